/*
 * Binds the shop-choosing screen to its layout. onCreate makes its notifier current while this
 * activity registers, restores the previous one after super.onCreate, and sets the layout, which
 * triggers onViewChanged. That method fills the refresh layout, the two list views and the
 * current-club avatar, name and info block. It routes rl_back and ll_club clicks to onViewClick
 * and agent row clicks to onAgentItemClick, then calls initProgressDialog. No intent extras are
 * read, so the screen starts from its layout alone. IntentBuilder picks the launcher from the
 * context or fragment it was made with.
 */
package cn.britenor.android.youban.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.britenor.android.youban.R;
import cn.britenor.android.youban.widget.PullToRefreshNoLoadLayout;
import com.facebook.drawee.view.SimpleDraweeView;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that binds the switch lists, the current club block and the refresh layout, registers
 * the click and agent item-click handlers and provides the intent builder.
 */
public final class ClubLoginChoseShopActivity_
        extends ClubLoginChoseShopActivity
        implements HasViews, OnViewChangedListener
{

    /**
     * Current from before init_ until super.onCreate returns, so this activity's registration
     * lands on it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is kept and restored below, so the swap does not outlive this
        // creation.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_club_login_chose_shop);
    }

    private void init_(Bundle savedInstanceState) {
        // Nothing is injected here; registering the view listener is the only setup before
        // super.onCreate.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView call reruns onViewChanged, which rebinds the views and calls
        // initProgressDialog again.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Returns a builder for this subclass, the class that must be started for these bindings to
     * happen.
     */
    public static IntentBuilder intent(Context context) {
        return new IntentBuilder(context);
    }

    public static IntentBuilder intent(Fragment fragment) {
        return new IntentBuilder(fragment);
    }

    public static IntentBuilder intent(android.support.v4.app.Fragment supportFragment) {
        return new IntentBuilder(supportFragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below API level 5 the first back press (repeat count 0) calls onBackPressed; the key is
        // still passed to super.
        if ((SdkVersionHelper.getSdkInt() < 5) && (keyCode == KeyEvent.KEYCODE_BACK))
        {
            if (event.getRepeatCount() == 0) {
                onBackPressed();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing id leaves its field null, and a view of another type throws
        // ClassCastException.
        refreshLayout = ((PullToRefreshNoLoadLayout) hasViews.findViewById(R.id.refreshLayout));
        // The club list gets no listener in this method.
        clubListView = ((ListView) hasViews.findViewById(R.id.clubListView));
        // The agent list field is the view that @ItemClick(R.id.agent_listview) names.
        agentListView = ((ListView) hasViews.findViewById(R.id.agent_listview));
        avatar = ((SimpleDraweeView) hasViews.findViewById(R.id.avatar));
        clubNameText = ((TextView) hasViews.findViewById(R.id.clubNameText));
        clubInfoLayout = ((LinearLayout) hasViews.findViewById(R.id.clubInfoLayout));
        // Both the back view and the club block pass the clicked view to the same onViewClick.
        View view_rl_back = hasViews.findViewById(R.id.rl_back);
        if (view_rl_back!= null) {
            view_rl_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClubLoginChoseShopActivity_.this.onViewClick(view);
                }
            });
        }
        View view_ll_club = hasViews.findViewById(R.id.ll_club);
        if (view_ll_club!= null) {
            view_ll_club.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClubLoginChoseShopActivity_.this.onViewClick(view);
                }
            });
        }
        // If the layout has no agent list, no item listener is set and its rows never reach
        // onAgentItemClick.
        if (agentListView!= null) {
            agentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Only the row position is passed on; the parent, row view and row id are
                    // dropped.
                    ClubLoginChoseShopActivity_.this.onAgentItemClick(position);
                }
            });
        }
        // Runs last, because it attaches listeners to the bound views and starts the first load.
        initProgressDialog();
    }

    public static class IntentBuilder
            extends ActivityIntentBuilder<ClubLoginChoseShopActivity_.IntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, ClubLoginChoseShopActivity_.class);
        }

        /**
         * Uses fragment.getActivity as the context, so the fragment must be attached; it is kept
         * so a result returns to it.
         */
        public IntentBuilder(Fragment fragment) {
            super(fragment.getActivity(), ClubLoginChoseShopActivity_.class);
            this.fragment = fragment;
        }

        public IntentBuilder(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ClubLoginChoseShopActivity_.class);
            supportFragment = fragment;
        }

        /**
         * Tries the support fragment first, then the platform fragment, then an Activity context.
         */
        @Override
        public void startForResult(int requestCode) {
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    // The platform Fragment takes launch options only from JELLY_BEAN (API 16), so
                    // older devices drop them.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        fragment.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment.startActivityForResult(intent, requestCode);
                    }
                } else {
                    // A non-Activity context cannot get a result, so requestCode is ignored and
                    // the screen is simply started.
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            context.startActivity(intent, lastOptions);
                        } else {
                            context.startActivity(intent);
                        }
                    }
                }
            }
        }

    }

}
