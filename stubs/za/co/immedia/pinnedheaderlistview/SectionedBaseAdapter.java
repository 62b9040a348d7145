/*
 * Stand-in for the pinned-header list library's SectionedBaseAdapter (za.co.immedia.pinnedheaderlistview),
 * which no registry serves. getItemView = item view, getSectionHeaderView = section header view,
 * getSectionCount = section count, getCountForSection = items in a section, getItem = item (-1 = the
 * section), getItemId = item id.
 */
package za.co.immedia.pinnedheaderlistview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/** Lays out each section as its header row followed by its item rows. */
public abstract class SectionedBaseAdapter extends BaseAdapter {

    /**
     * In this stub the item view gets no parent ViewGroup, and the header view below gets neither
     * a convertView nor a parent. In the library, getItemView and getSectionHeaderView both also
     * take a View convertView and a ViewGroup parent.
     */
    public abstract View getItemView(int section, int position, View convertView);

    public abstract View getSectionHeaderView(int section);

    public abstract int getSectionCount();

    public abstract int getCountForSection(int section);

    public abstract Object getItem(int section, int position);

    public abstract long getItemId(int section, int position);

    /** Section of a list position. */
    public final int getSectionForPosition(int position) {
        for (int section = 0; section < getSectionCount(); section++) {
            int size = getCountForSection(section) + 1;
            if (position < size) return section;
            position -= size;
        }
        return -1;
    }

    /** Index of a list position inside its section; -1 for the section header row. */
    public final int getPositionInSectionForPosition(int position) {
        for (int section = 0; section < getSectionCount(); section++) {
            int size = getCountForSection(section) + 1;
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
        for (int section = 0; section < getSectionCount(); section++) count += getCountForSection(section) + 1;
        return count;
    }

    @Override
    public final Object getItem(int position) {
        return getItem(getSectionForPosition(position), getPositionInSectionForPosition(position));
    }

    @Override
    public final long getItemId(int position) {
        return getItemId(getSectionForPosition(position), getPositionInSectionForPosition(position));
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        int section = getSectionForPosition(position);
        return isSectionHeader(position) ? getSectionHeaderView(section) : getItemView(section, getPositionInSectionForPosition(position), convertView);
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
