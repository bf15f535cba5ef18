/*
 * Drives a small state machine from touch events. onInterceptTouchEvent claims a vertical drag
 * once it passes the touch slop with the content at an edge. onTouchEvent turns the drag into
 * pullY and moves every child by it; releasing past threshold fires the listener and parks the
 * header or footer in view. state and pullY are shared by the touch handlers, toRest and offset,
 * and only refreshFinish or loadmoreFinish bring REFRESHING or LOADING back to INIT.
 */
package cn.britenor.android.youban.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Holds one content view (a Pullable, or any view that can scroll). Pulling down at the top
 * refreshes and pulling up at the bottom loads more, through the OnRefreshListener; the screen
 * ends either with refreshFinish/loadmoreFinish (0 succeeded, 1 failed), which puts the content
 * back at rest.
 */
public class PullToRefreshLayout extends ViewGroup {
    /**
     * INIT covers both resting and dragging short of threshold. RELEASE_TO_REFRESH and
     * RELEASE_TO_LOAD mean the drag has passed it. REFRESHING and LOADING last until the matching
     * finish call.
     */
    private static final int INIT = 0;
    private static final int RELEASE_TO_REFRESH = 1;
    private static final int REFRESHING = 2;
    private static final int RELEASE_TO_LOAD = 3;
    private static final int LOADING = 4;
    /** The finger moves twice as far as the content. */
    private static final float RATIO = 2;

    private int state = INIT;
    private OnRefreshListener listener;
    /**
     * When false, canPullUp always refuses, so pulling up never starts a load.
     */
    private boolean canLoadMore = true;
    private TextView header, footer;
    /**
     * 60 dp is both the header and footer height and the pull distance that arms a refresh or
     * load; at density 2 it is 120 pixels.
     */
    private final int threshold;
    /**
     * Minimum finger travel before the layout takes the gesture from the content, so taps and
     * small jitters still reach the content.
     */
    private final int touchSlop;
    /**
     * downY marks where the gesture started, for the slop test; lastY is the previous move point,
     * from which onTouchEvent measures each step.
     */
    private float downY, lastY;
    /** Content offset: positive while pulled down, negative while pulled up. */
    private float pullY;

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        threshold = (int) (60 * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Header and footer are children 0 and 1; the content from the layout comes after them.
        header = addIndicator(context, "下拉刷新");
        footer = addIndicator(context, "上拉加载更多");
    }

    private TextView addIndicator(Context context, String text) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(0xff999999);
        view.setText(text);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, threshold));
        return view;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
    }

    /** Ends a refresh started by pulling down; result 0 succeeded, 1 failed. */
    public void refreshFinish(int result) {
        // Does nothing unless a refresh is running, so a late call cannot snap back a load in
        // progress.
        if (state == REFRESHING) {
            toRest();
        }
    }

    /** Ends a load started by pulling up; result 0 succeeded, 1 failed. */
    public void loadmoreFinish(int result) {
        if (state == LOADING) {
            toRest();
        }
    }

    private View content() {
        // Null until the layout holds a child of its own beyond the header and footer.
        return getChildCount() > 2 ? getChildAt(2) : null;
    }

    private boolean canPullDown() {
        View content = content();
        if (content instanceof Pullable) {
            return ((Pullable) content).canPullDown();
        }
        // canScrollVertically(-1) is false when the content is already at its top, which is when a
        // pull down may begin.
        return content != null && !content.canScrollVertically(-1);
    }

    private boolean canPullUp() {
        View content = content();
        if (!canLoadMore || content == null) {
            return false;
        }
        if (content instanceof Pullable) {
            return ((Pullable) content).canPullUp();
        }
        return !content.canScrollVertically(1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // measureChildren still honours each child's LayoutParams, so the header and footer come
        // out threshold tall while a match_parent content fills the layout.
        measureChildren(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // At rest the header sits just above the top and the footer just below the bottom, both
        // clipped; pulling moves all three by the same translation.
        int width = r - l;
        int height = b - t;
        // Placed entirely above the layout, so a translation of pullY reveals exactly pullY pixels
        // of header.
        header.layout(0, -header.getMeasuredHeight(), width, 0);
        View content = content();
        if (content != null) {
            content.layout(0, 0, width, height);
        }
        footer.layout(0, height, width, height + footer.getMeasuredHeight());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The down itself is never intercepted, leaving taps to the content.
                downY = lastY = ev.getY();
                return false;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                // Moves within the touch slop, and any gesture while not at rest, are left to the
                // content.
                if (state != INIT || Math.abs(dy) <= touchSlop) {
                    return false;
                }
                // A drag down is claimed only at the top, a drag up only at the bottom.
                return dy > 0 ? canPullDown() : canPullUp();
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                // Reached when no child consumed the down; accepting it at rest lets the rest of
                // the gesture arrive here.
                return state == INIT;
            case MotionEvent.ACTION_MOVE:
                // Finger travel is halved: a 40 pixel move shifts the content 20 pixels.
                float dy = (ev.getY() - lastY) / RATIO;
                lastY = ev.getY();
                // While refreshing or loading, further drags are refused and the content stays
                // parked.
                if (state == REFRESHING || state == LOADING) {
                    return false;
                }
                // A pull in progress keeps being handled even when the finger reverses, and
                // Math.max stops it at 0, so one gesture cannot cross from pulling down into
                // pulling up. With threshold 120, pullY reaching 130 arms the refresh.
                if (pullY > 0 || pullY == 0 && dy > 0 && canPullDown()) {
                    pullY = Math.max(0, pullY + dy);
                    state = pullY >= threshold ? RELEASE_TO_REFRESH : INIT;
                    header.setText(state == RELEASE_TO_REFRESH ? "释放立即刷新" : "下拉刷新");
                } else if (pullY < 0 || dy < 0 && canPullUp()) {
                    // Mirror of the pull-down branch with a negative pullY; Math.min keeps it from
                    // turning positive.
                    pullY = Math.min(0, pullY + dy);
                    state = -pullY >= threshold ? RELEASE_TO_LOAD : INIT;
                    footer.setText(state == RELEASE_TO_LOAD ? "释放立即加载" : "上拉加载更多");
                }
                // Also runs when neither branch moved pullY, which leaves the translation
                // unchanged.
                offset();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (state == RELEASE_TO_REFRESH) {
                    // The header stays in view until refreshFinish.
                    state = REFRESHING;
                    // Snaps the offset to exactly threshold, so the header is fully in view
                    // however far past it the finger went.
                    pullY = threshold;
                    header.setText("正在刷新...");
                    offset();
                    if (listener != null) {
                        listener.onRefresh(this);
                    }
                } else if (state == RELEASE_TO_LOAD) {
                    state = LOADING;
                    // Same parking for the footer, at minus threshold.
                    pullY = -threshold;
                    footer.setText("正在加载...");
                    offset();
                    if (listener != null) {
                        listener.onLoadMore(this);
                    }
                } else if (state == INIT) {
                    toRest();
                }
                return true;
        }
        return false;
    }

    private void toRest() {
        // Resets both indicator texts, since either may have changed during the gesture.
        state = INIT;
        pullY = 0;
        header.setText("下拉刷新");
        footer.setText("上拉加载更多");
        offset();
    }

    private void offset() {
        // Moves header, footer and content together, keeping the header attached to the content's
        // top edge and the footer to its bottom.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTranslationY(pullY);
        }
    }

    /**
     * Called once per release past threshold; the receiver must later call refreshFinish or
     * loadmoreFinish on the layout passed in, or the layout stays busy.
     */
    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }
}
