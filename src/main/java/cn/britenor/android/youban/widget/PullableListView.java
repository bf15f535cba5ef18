/*
 * Answers the two questions PullToRefreshLayout asks through Pullable, using only the list's
 * count, its visible positions and its child views' edges.
 */
package cn.britenor.android.youban.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * ListView for PullToRefreshLayout: pulls down when empty or showing its first row at the top,
 * and up when its last row is fully shown.
 */
public class PullableListView extends ListView implements Pullable {

    public PullableListView(Context context) {
        super(context);
    }

    public PullableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean canPullDown() {
        // An empty list counts as being at the top, so pulling down can still refresh it.
        if (getCount() == 0) {
            return true;
        }
        // The child count check covers a list with data but no laid-out children yet. A top of 0
        // or more means the first row is not scrolled partly out of view.
        return getFirstVisiblePosition() == 0 && getChildCount() > 0 && getChildAt(0).getTop() >= 0;
    }

    @Override
    public boolean canPullUp() {
        if (getCount() == 0 || getLastVisiblePosition() != getCount() - 1) {
            return false;
        }
        // Children hold only the visible rows, so the index is relative. For example, with rows 3
        // to 9 visible, row 9 is child 6.
        View last = getChildAt(getLastVisiblePosition() - getFirstVisiblePosition());
        return last != null && last.getBottom() <= getMeasuredHeight();
    }
}
