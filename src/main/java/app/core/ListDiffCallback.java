/*
 * Feeds DiffUtil an old and a new list of ListItem2 entries so it can work out the edits between
 * them. Item identity comes from the supplied comparator, while content equality uses the items'
 * own equals. A changed item gets a payload that wraps the old entry.
 */
package app.core;

import androidx.recyclerview.widget.DiffUtil;

import java.util.ArrayList;
import java.util.List;

public final class ListDiffCallback extends DiffUtil.Callback {
    public final List newList;
    public final ArrayList oldList;
    public final ItemComparator itemCallback;

    public ListDiffCallback(ArrayList arrayList, List list, ItemComparator itemComparator) {
        this.oldList = arrayList;
        this.newList = list;
        this.itemCallback = itemComparator;
    }

    @Override
    public final boolean areContentsTheSame(int oldIndex, int newIndex) {
        ListItem2 listItem2 = (ListItem2) this.oldList.get(oldIndex);
        ListItem2 listItem22 = (ListItem2) this.newList.get(newIndex);
        // The comparator is not consulted; getClass only forces a null check on it, and the answer
        // comes from equals alone.
        this.itemCallback.getClass();
        return listItem2.equals(listItem22);
    }

    @Override
    public final boolean areItemsTheSame(int oldIndex, int newIndex) {
        ListItem2 listItem2 = (ListItem2) this.oldList.get(oldIndex);
        ListItem2 listItem22 = (ListItem2) this.newList.get(newIndex);
        return this.itemCallback.areItemsTheSame(listItem2, listItem22);
    }

    @Override
    public final Object getChangePayload(int oldIndex, int newIndex) {
        ListItem2 listItem2 = (ListItem2) this.oldList.get(oldIndex);
        ListItem2 listItem22 = (ListItem2) this.newList.get(newIndex);
        this.itemCallback.getClass();
        // Payload carries the old item, not the new one, and the comparator is again only
        // null-checked.
        return new ChangePayload(listItem2);
    }

    @Override
    public final int getNewListSize() {
        return this.newList.size();
    }

    @Override
    public final int getOldListSize() {
        return this.oldList.size();
    }
}
