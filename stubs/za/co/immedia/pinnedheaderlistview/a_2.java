/*
 * Stand-in for the pinned-header list library's SectionedBaseAdapter (za.co.immedia.pinnedheaderlistview),
 * which no registry serves. Named as MenuFragment names it: do__4 = item view, do__2 = section header
 * view, do__3 = section count, if__3 = items in a section, if__4 = item (-1 = the section), do__5 = item id.
 */
package za.co.immedia.pinnedheaderlistview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/** Lays out each section as its header row followed by its item rows. */
public abstract class a_2 extends BaseAdapter {

    public abstract View do__4(int section, int position, View convertView);

    public abstract View do__2(int section);

    public abstract int do__3();

    public abstract int if__3(int section);

    public abstract Object if__4(int section, int position);

    public abstract long do__5(int section, int position);

    /** Section of a list position. */
    public final int getSectionForPosition(int position) {
        for (int section = 0; section < do__3(); section++) {
            int size = if__3(section) + 1;
            if (position < size) return section;
            position -= size;
        }
        return -1;
    }

    /** Index of a list position inside its section; -1 for the section header row. */
    public final int getPositionInSectionForPosition(int position) {
        for (int section = 0; section < do__3(); section++) {
            int size = if__3(section) + 1;
            if (position < size) return position - 1;
            position -= size;
        }
        return -1;
    }

    public final boolean isSectionHeader(int position) {
        return getPositionInSectionForPosition(position) == -1;
    }

    @Override
    public final int getCount() {
        int count = 0;
        for (int section = 0; section < do__3(); section++) count += if__3(section) + 1;
        return count;
    }

    @Override
    public final Object getItem(int position) {
        return if__4(getSectionForPosition(position), getPositionInSectionForPosition(position));
    }

    @Override
    public final long getItemId(int position) {
        return do__5(getSectionForPosition(position), getPositionInSectionForPosition(position));
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        int section = getSectionForPosition(position);
        return isSectionHeader(position) ? do__2(section) : do__4(section, getPositionInSectionForPosition(position), convertView);
    }

    @Override
    public final int getViewTypeCount() {
        return 2;
    }

    @Override
    public final int getItemViewType(int position) {
        return isSectionHeader(position) ? 0 : 1;
    }

    @Override
    public final boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public final boolean isEnabled(int position) {
        return !isSectionHeader(position);
    }
}
