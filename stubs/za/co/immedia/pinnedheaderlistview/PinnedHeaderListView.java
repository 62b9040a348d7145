/*
 * Stand-in for the pinned-header list library's PinnedHeaderListView (za.co.immedia.pinnedheaderlistview),
 * which no registry serves: a ListView over a sectioned adapter (SectionedBaseAdapter) that keeps the
 * current section's header drawn at the top. Its click listener reports item clicks in section terms:
 * OnItemClickListener.onItemClick(section, position).
 */
package za.co.immedia.pinnedheaderlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PinnedHeaderListView extends ListView {

    /** Item click in section terms; clicks on section headers and footers are not passed on. */
    public abstract static class OnItemClickListener implements AdapterView.OnItemClickListener {
        /**
         * Only the section and the index within it reach this callback in this stub. The library's
         * callback also receives the AdapterView, the clicked View and the row id, and it reports
         * header clicks through a separate onSectionClick callback.
         */
        public abstract void onItemClick(int section, int position);

        @Override
        public final void onItemClick(AdapterView<?> parent, View view, int rawPosition, long id) {
            SectionedBaseAdapter adapter = ((PinnedHeaderListView) parent).sectionedAdapter;
            int position = rawPosition - ((PinnedHeaderListView) parent).getHeaderViewsCount();
            if (adapter != null && position >= 0 && position < adapter.getCount() && !adapter.isSectionHeader(position)) {
                onItemClick(adapter.getSectionForPosition(position), adapter.getPositionInSectionForPosition(position));
            }
        }
    }

    SectionedBaseAdapter sectionedAdapter;
    private View pinnedHeader;
    private int pinnedSection = -1;

    public PinnedHeaderListView(Context context) {
        super(context);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        sectionedAdapter = adapter instanceof SectionedBaseAdapter ? (SectionedBaseAdapter) adapter : null;
        pinnedSection = -1;
        super.setAdapter(adapter);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int first = getFirstVisiblePosition() - getHeaderViewsCount();
        if (sectionedAdapter == null || getChildCount() == 0 || first < 0 || first >= sectionedAdapter.getCount()) return;
        int section = sectionedAdapter.getSectionForPosition(first);
        if (section != pinnedSection || pinnedHeader == null) {
            pinnedHeader = sectionedAdapter.getSectionHeaderView(section);
            pinnedSection = section;
        }
        ViewGroup.LayoutParams lp = pinnedHeader.getLayoutParams();
        int heightSpec = lp != null && lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        pinnedHeader.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY), heightSpec);
        pinnedHeader.layout(0, 0, getWidth(), pinnedHeader.getMeasuredHeight());
        // the next section's header pushes the pinned one up
        int top = 0;
        if (getChildCount() > 1 && first + 1 < sectionedAdapter.getCount() && sectionedAdapter.isSectionHeader(first + 1)) {
            top = Math.min(0, getChildAt(1).getTop() - pinnedHeader.getMeasuredHeight());
        }
        canvas.save();
        canvas.translate(0, top);
        pinnedHeader.draw(canvas);
        canvas.restore();
    }
}
