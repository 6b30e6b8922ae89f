/*
 * Orders objects for sorting, with one comparator class covering many unrelated element types. The
 * constructor's int picks which comparison compare() runs, and each case casts both arguments to
 * the type that case expects. A mismatched argument type therefore throws ClassCastException
 * rather than returning a result. Several cases pass the work to a static helper of the element's
 * own library. Cases 9 and 13 build fresh instances of this class with types 12 and 13 to rank
 * track candidates.
 */
package app.core;

import android.net.wifi.ScanResult;

import androidx.camera.core.impl.Config;
import androidx.camera.core.impl.OptionsBundle;
import androidx.media3.common.Format;
import androidx.media3.datasource.cache.CacheSpan;
import androidx.media3.datasource.cache.LeastRecentlyUsedCacheEvictor;
import androidx.media3.exoplayer.dash.BaseUrlExclusionList;
import androidx.media3.exoplayer.dash.manifest.BaseUrl;
import androidx.media3.exoplayer.hls.playlist.HlsMediaPlaylist;
import androidx.media3.exoplayer.trackselection.BaseTrackSelection;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;
import androidx.media3.extractor.metadata.mp4.SlowMotionData;

import com.google.firebase.crashlytics.internal.common.SessionReportingCoordinator;
import com.google.firebase.crashlytics.internal.model.CrashlyticsReport;
import com.google.firebase.crashlytics.internal.persistence.CrashlyticsReportPersistence;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class ComparatorSwitch implements Comparator {
    /**
     * Selects the comparison branch: 0 to 28 have their own cases, and any other value, negative
     * ones included, falls to the default branch.
     */
    public final int type;

    public ComparatorSwitch(int i) {
        this.type = i;
    }

    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        // Defaults to 1 so that cases 6 and 14 only have to overwrite it for the "less" and
        // "equal" outcomes.
        int i = 1;
        switch (this.type) {
            case 0:
                // Subtracts the first rank from the second, so higher ranks sort first; ranks 5
                // and 2 give 2 - 5 = -3, placing rank 5 ahead.
                return ((MediaSourceInfo) obj2).rank - ((MediaSourceInfo) obj).rank;
            case 1:
                return BaseTrackSelection.a((Format) obj, (Format) obj2);
            case 2:
                return BaseUrlExclusionList.a((BaseUrl) obj, (BaseUrl) obj2);
            case 3:
                ScoredItem item = (ScoredItem) obj;
                ScoredItem item2 = (ScoredItem) obj2;
                // The arguments are swapped, so items sort by descending score.
                return Integer.compare(item2.score, item.score);
            case 4:
                return CrashlyticsReportPersistence.d((File) obj, (File) obj2);
            case 5:
                return CrashlyticsReportPersistence.c((File) obj, (File) obj2);
            case 6:
                Integer num = (Integer) obj;
                Integer num2 = (Integer) obj2;
                // Treats -1 as lower than every other value, so -1 entries sort first. (-1, 4)
                // gives -1, (4, -1) keeps the default 1, and two -1s give 0. Any other pair
                // returns their difference, so (3, 7) gives -4.
                if (num.intValue() == -1) {
                    if (num2.intValue() == -1) {
                        i = 0;
                    } else {
                        i = -1;
                    }
                } else if (num2.intValue() != -1) {
                    i = num.intValue() - num2.intValue();
                }
                return i;
            case 7:
                return DefaultTrackSelector.e((Integer) obj, (Integer) obj2);
            case 8:
                Integer num3 = (Integer) obj;
                Integer num4 = (Integer) obj2;
                com.google.common.collect.b0 ordering = TrackOrderings.FORMAT_VALUE_ORDERING;
                return 0;
            case 9:
                List list = (List) obj;
                List list2 = (List) obj2;
                // Compares two lists of candidates in three steps, each used only on a tie: first
                // each list's best candidate under comparator 12, then the list sizes, then each
                // list's best candidate under comparator 13. Collections.max throws
                // NoSuchElementException on an empty list.
                return ComparisonResults.fromSign(TrackCandidate.compareQuality((TrackCandidate) Collections.max(list, new ComparatorSwitch(12)), (TrackCandidate) Collections.max(list2, new ComparatorSwitch(12)))).compareInts(list.size(), list2.size()).compareWith((TrackCandidate) Collections.max(list, new ComparatorSwitch(13)), (TrackCandidate) Collections.max(list2, new ComparatorSwitch(13)), new ComparatorSwitch(13)).getResult();
            case 10:
                List list3 = (List) obj;
                List list4 = (List) obj2;
                // Each list is reduced to its largest element by the score type's natural
                // ordering, and only those two maxima are compared, so neither list may be empty.
                return ((AudioTrackScore) Collections.max(list3)).compareScore((AudioTrackScore) Collections.max(list4));
            case 11:
                List list5 = (List) obj;
                List list6 = (List) obj2;
                // Only the first element of each list is compared, so each list is expected to be
                // already sorted and must not be empty.
                return ((TextTrackScore) list5.get(0)).compareScore((TextTrackScore) list6.get(0));
            case 12:
                return TrackCandidate.compareQuality((TrackCandidate) obj, (TrackCandidate) obj2);
            case 13:
                TrackCandidate candidate = (TrackCandidate) obj;
                TrackCandidate candidate2 = (TrackCandidate) obj2;
                boolean z = candidate.isWithinMaxConstraints;
                // When the first candidate is outside its max constraints or its renderer
                // capabilities, the value ordering is reversed, so lower pixel counts and bitrates
                // win.
                com.google.common.collect.b0 valueOrdering = !z || !candidate.isWithinRendererCapabilities ? TrackOrderings.FORMAT_VALUE_ORDERING.g() : TrackOrderings.FORMAT_VALUE_ORDERING;
                // Bitrate is compared first only when the lowest bitrate is forced, and then in
                // reversed order; otherwise that step ties. Pixel count and then bitrate follow
                // under the ordering chosen above.
                return ComparisonResult.START.compareWith(candidate.bitrate, candidate2.bitrate, candidate.parameters.forceLowestBitrate ? TrackOrderings.FORMAT_VALUE_ORDERING.g() : TrackOrderings.NO_ORDER).compareWith(candidate.pixelCount, candidate2.pixelCount, valueOrdering).compareWith(candidate.bitrate, candidate2.bitrate, valueOrdering).getResult();
            case 14:
                TimedEntry entry = (TimedEntry) obj;
                TimedEntry entry2 = (TimedEntry) obj2;
                long j = entry.timeUs;
                long j2 = entry2.timeUs;
                int i3 = BinarySearch.SDK_INT;
                // Ascending by timeUs: earlier entries come first, equal times give 0, and later
                // ones keep the default 1.
                if (j < j2) {
                    return -1;
                }
                if (j == j2) {
                    i = 0;
                }
                return i;
            case 15:
                return HlsMediaPlaylist.Interstitial.a((HlsMediaPlaylist.ClientDefinedAttribute) obj, (HlsMediaPlaylist.ClientDefinedAttribute) obj2);
            case 16:
                return LeastRecentlyUsedCacheEvictor.a((CacheSpan) obj, (CacheSpan) obj2);
            case 17:
                return OptionsBundle.b((Config.Option) obj, (Config.Option) obj2);
            case 18:
                return SessionReportingCoordinator.a((CrashlyticsReport.CustomAttribute) obj, (CrashlyticsReport.CustomAttribute) obj2);
            case 19:
                // Ascending width by subtraction, so widths 640 and 1280 give -640.
                return ((Progress) obj).width - ((Progress) obj2).width;
            case 20:
                return Float.compare(((Progress) obj).pixelAspectRatio, ((Progress) obj2).pixelAspectRatio);
            case 21:
                return SlowMotionData.Segment.a((SlowMotionData.Segment) obj, (SlowMotionData.Segment) obj2);
            case 22:
                return ((Double) obj).compareTo((Double) obj2);
            case 23:
                return Integer.compare(((RankedEntry) obj).item.priority, ((RankedEntry) obj2).item.priority);
            case 24:
                return Long.compare(((TimestampedEntry) obj).timestamp, ((TimestampedEntry) obj2).timestamp);
            case 25:
                return com.my.tracker.obfuscated.e0.b((ScanResult) obj, (ScanResult) obj2);
            case 26:
                return com.applovin.impl.f2.b((com.applovin.impl.f9) obj, (com.applovin.impl.f9) obj2);
            case 27:
                return com.my.target.ha.a((com.my.target.y7) obj, (com.my.target.y7) obj2);
            case 28:
                return com.my.target.ha.a((com.my.target.f8) obj, (com.my.target.f8) obj2);
            // Reached for every type outside 0 to 28, so an unlisted type still compares and never
            // throws for being unknown.
            default:
                return com.applovin.impl.jk.b.b((com.applovin.impl.jk.b) obj, (com.applovin.impl.jk.b) obj2);
        }
    }
}
