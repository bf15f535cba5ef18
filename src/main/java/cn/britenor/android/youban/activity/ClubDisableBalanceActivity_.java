/*
 * Connects ClubDisableBalanceActivity to its layout. onCreate registers the activity with its own
 * notifier, runs the parent's onCreate and sets the balance layout, which triggers onViewChanged.
 * That method binds the refresh layout and the list, sends the back button to onBackClick and list
 * taps to onWaterNoClick with the tapped position, then calls initProgressDialog. IntentBuilder,
 * reached through intentBuilder(...), launches the screen from an activity or from either kind of
 * fragment.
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
import android.widget.ListView;

import cn.britenor.android.youban.R;
import cn.britenor.android.youban.widget.PullToRefreshLayout;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that binds the balance list and its refresh layout and wires the back click and the
 * item click of ClubDisableBalanceActivity; this screen takes no extras.
 */
public final class ClubDisableBalanceActivity_
    extends ClubDisableBalanceActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Collects registrations during onCreate and fires onViewChanged each time a content view is
     * set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Limits listener registration during init_ and super.onCreate to this activity's
        // notifier, and restores the earlier notifier once the parent's onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Binding happens here and not in super.onCreate, so the parent's onCreate must not use
        // refreshLayout or listView.
        setContentView(R.layout.activity_club_disable_balance);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // A content view set later also reruns binding and initProgressDialog.
        super.setContentView(layoutResID);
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
     * This screen's factory is named intentBuilder, not intent as on the other screens, so callers
     * must use this name.
     */
    public static ClubDisableBalanceActivity_.IntentBuilder intentBuilder(Context context) {
        return new ClubDisableBalanceActivity_.IntentBuilder(context);
    }

    public static ClubDisableBalanceActivity_.IntentBuilder intentBuilder(Fragment fragment) {
        return new ClubDisableBalanceActivity_.IntentBuilder(fragment);
    }

    public static ClubDisableBalanceActivity_.IntentBuilder intentBuilder(android.support.v4.app.Fragment supportFragment) {
        return new ClubDisableBalanceActivity_.IntentBuilder(supportFragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On platforms older than API 5, forwards the first Back press to onBackPressed;
        // super.onKeyDown still runs afterwards.
        if ((SdkVersionHelper.getSdkInt()< 5)&&(keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        refreshLayout = ((PullToRefreshLayout) hasViews.findViewById(R.id.refreshLayout));
        listView = ((ListView) hasViews.findViewById(R.id.listView));
        // A back view missing from the layout leaves the screen without a click handler for back.
        View view = hasViews.findViewById(R.id.rl_back);
        if (view!= null) {
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ClubDisableBalanceActivity_.this.onBackClick(view);
                }

            }
            );
        }
        // If the list is absent, no item listener is set. Only the position reaches
        // onWaterNoClick; the parent view, the row view and the row id are dropped.
        if (listView!= null) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ClubDisableBalanceActivity_.this.onWaterNoClick(position);
                }

            }
            );
        }
        // Runs after binding, since it sets the refresh listener and loads the first page.
        initProgressDialog();
    }

    public static class IntentBuilder
        extends ActivityIntentBuilder<ClubDisableBalanceActivity_.IntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, ClubDisableBalanceActivity_.class);
        }

        public IntentBuilder(Fragment fragment) {
            super(fragment.getActivity(), ClubDisableBalanceActivity_.class);
            this.fragment = fragment;
        }

        public IntentBuilder(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ClubDisableBalanceActivity_.class);
            supportFragment = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // Same dispatch as the other builders: support fragment, then platform fragment, then
            // Activity context, and otherwise a plain start with no result.
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    // lastOptions is passed only on API 16 and above, where this overload exists.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        fragment.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment.startActivityForResult(intent, requestCode);
                    }
                } else {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        // With a context that is not an Activity, requestCode cannot deliver a
                        // result and is ignored.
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
