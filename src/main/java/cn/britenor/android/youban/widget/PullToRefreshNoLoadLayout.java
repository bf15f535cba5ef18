/*
 * Turns loading more off when built, so only pulling down refreshes. Listeners are wrapped so
 * callbacks receive this subclass. loadmoreFinish is routed to refreshFinish.
 */
package cn.britenor.android.youban.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * PullToRefreshLayout without loading more: only pulling down works, and the screens end the
 * refresh with loadmoreFinish (0 succeeded, 1 failed).
 */
public class PullToRefreshNoLoadLayout extends PullToRefreshLayout {

    public PullToRefreshNoLoadLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshNoLoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The one-argument constructor delegates here, so every way of building the layout turns
        // loading more off.
        setCanLoadMore(false);
    }

    public void setOnRefreshListener(final OnRefreshListener listener) {
        // Adapts the caller's listener to the base type and passes this subclass in place of the
        // base layout. onLoadMore is still forwarded even though loading more is off.
        super.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                listener.onRefresh(PullToRefreshNoLoadLayout.this);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                listener.onLoadMore(PullToRefreshNoLoadLayout.this);
            }
        });
    }

    @Override
    public void loadmoreFinish(int result) {
        // A screen that ends its work with loadmoreFinish therefore ends the pull-down refresh,
        // because no load-more state is ever entered.
        refreshFinish(result);
    }

    public interface OnRefreshListener {
        void onRefresh(PullToRefreshNoLoadLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshNoLoadLayout pullToRefreshLayout);
    }
}
