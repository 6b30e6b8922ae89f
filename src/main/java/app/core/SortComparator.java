/*
 * Packs many fixed orderings into one Comparator selected by the kind given at construction. One
 * class covers strings, levelled items, scheduled events, posts, notifications, record files,
 * plain files and Android Messages. Cases that pass the second argument first sort descending, so
 * the newest or highest comes first; the others sort ascending. Each case casts both arguments, so
 * mixing element types throws ClassCastException.
 */
package app.core;

import android.os.Message;

import com.example.baseproject.model.RecordInfo;

import java.io.File;
import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;
import kotlin.jvm.internal.Intrinsics;

public final class SortComparator implements Comparator {
    /**
     * Valid values are 0 through 21 and 24; any other value, including 22 and 23, throws only when
     * compare is first called.
     */
    public final int kind;

    public SortComparator(
            int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(
            Object first, Object second) {
        switch (this.kind) {
            case 0:
                String firstText = (String) first;
                String secondText = (String) second;
                // Null-safe string order with nulls first: both null, or equal, give 0; (null,
                // "a") gives -1; ("a", null) gives 1.
                return Intrinsics.areEqual(firstText, secondText)
                        ? 0
                        : firstText == null
                        ? -1
                        : secondText == null ? 1 : firstText.compareTo(secondText);
            case 1:
                // Arguments are reversed, so higher levels come first; kind 14 uses the same
                // ordering.
                return ComparisonsKt.compareValues(
                        ((LevelItem) second).getLevel(), ((LevelItem)
                                first).getLevel());
            case 2:
                // Earliest fire time first; kinds 3, 4, 7, 8 and 10 use this identical ordering.
                return ComparisonsKt.compareValues(
                        ((ScheduledInteractionEvent) first).getFireAtMillis(),
                        ((ScheduledInteractionEvent) second).getFireAtMillis());
            case 3:
                return ComparisonsKt.compareValues(
                        ((ScheduledInteractionEvent) first).getFireAtMillis(),
                        ((ScheduledInteractionEvent) second).getFireAtMillis());
            case 4:
                return ComparisonsKt.compareValues(
                        ((ScheduledInteractionEvent) first).getFireAtMillis(),
                        ((ScheduledInteractionEvent) second).getFireAtMillis());
            case 5:
                // Second before first puts the newest post first; kind 6 is the same.
                return ComparisonsKt.compareValues(
                        ((PostEntry) second).getCreatedAtMillis(),
                        ((PostEntry) first).getCreatedAtMillis());
            case 6:
                return ComparisonsKt.compareValues(
                        ((PostEntry) second).getCreatedAtMillis(),
                        ((PostEntry) first).getCreatedAtMillis());
            case 7:
                return ComparisonsKt.compareValues(
                        ((ScheduledInteractionEvent) first).getFireAtMillis(),
                        ((ScheduledInteractionEvent) second).getFireAtMillis());
            case 8:
                return ComparisonsKt.compareValues(
                        ((ScheduledInteractionEvent) first).getFireAtMillis(),
                        ((ScheduledInteractionEvent) second).getFireAtMillis());
            case 9:
                // Oldest notification payload first.
                return ComparisonsKt.compareValues(
                        ((SystemNotificationPayload) first).getCreatedAtMillis(),
                        ((SystemNotificationPayload) second).getCreatedAtMillis());
            case 10:
                return ComparisonsKt.compareValues(
                        ((ScheduledInteractionEvent) first).getFireAtMillis(),
                        ((ScheduledInteractionEvent) second).getFireAtMillis());
            case 11:
                // Most recent lastAt first; kinds 12, 13 and 18 repeat this ordering.
                return ComparisonsKt.compareValues(
                        ((NotificationAggregate) second).getLastAtMillis(),
                        ((NotificationAggregate) first).getLastAtMillis());
            case 12:
                return ComparisonsKt.compareValues(
                        ((NotificationAggregate) second).getLastAtMillis(),
                        ((NotificationAggregate) first).getLastAtMillis());
            case 13:
                return ComparisonsKt.compareValues(
                        ((NotificationAggregate) second).getLastAtMillis(),
                        ((NotificationAggregate) first).getLastAtMillis());
            case 14:
                return ComparisonsKt.compareValues(
                        ((LevelItem) second).getLevel(), ((LevelItem)
                                first).getLevel());
            case 15:
                // Natural order of the elements themselves; kind 16 is the same and throws if an
                // element is not Comparable.
                return ((Comparable) first).compareTo((Comparable) second);
            case 16:
                return ((Comparable) first).compareTo((Comparable) second);
            case 17:
                // compareValues treats null as smaller than any value, so a tile with a null delay
                // sorts first here, as it does in the other compareValues cases.
                return ComparisonsKt.compareValues(
                        ((SmokeTile) first).getDelay(), ((SmokeTile) second).getDelay());
            case 18:
                return ComparisonsKt.compareValues(
                        ((NotificationAggregate) second).getLastAtMillis(),
                        ((NotificationAggregate) first).getLastAtMillis());
            case 19:
                return ComparisonsKt.compareValues(
                        ((RecordInfo) second).getFile().lastModified(),
                        ((RecordInfo) first).getFile().lastModified());
            case 20:
                // Earliest Message when time first.
                return ComparisonsKt.compareValues(
                        ((Message) first).getWhen(), ((Message)
                                second).getWhen());
            case 21:
                File file = (File) first;
                File file2 = (File) second;
                // Newest file first by the sign of the difference: first modified at 1000 and
                // second at 3000 give 2000, so the result is 1 and first sorts after second.
                long lastModified = file2.lastModified() - file.lastModified();
                if (lastModified == 0) {
                    return 0;
                }
                return lastModified < 0 ? -1 : 1;
            case 24:
                // Oldest file first, the reverse of kind 21.
                return Long.valueOf(((File) first).lastModified()).compareTo(Long.valueOf(((File) second).lastModified()));
            default:
                throw new IllegalArgumentException("kind " + kind);
        }
    }
}
