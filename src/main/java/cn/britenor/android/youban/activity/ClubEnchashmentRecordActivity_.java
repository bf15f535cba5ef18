/*
 * Binds ClubEnchashmentRecordActivity to its layout, which has no intent extras. onCreate
 * registers this instance on its own notifier, runs the parent's onCreate and sets the layout.
 * That fires onViewChanged, which finds the refresh layout and record list, routes the four
 * clickable ids and the list's item clicks to the parent's handlers, then runs the parent's
 * after-views setup. The nested IntentBuilder starts this subclass from a context, platform
 * fragment or support fragment.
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
 * Subclass that binds the refresh layout and the record list, registers the click and item-click
 * handlers and provides the intent builder. This is the class that must be started, not the parent.
 */
public final class ClubEnchashmentRecordActivity_
        extends ClubEnchashmentRecordActivity
        implements HasViews, OnViewChangedListener
{

    /**
     * Notifier owned by this instance; only the setContentView overrides below fire it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this instance's notifier just while init_ and the parent's onCreate run, so the
        // registration reaches it; the previous notifier is then restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout after super.onCreate is what triggers the view binding.
        setContentView(R.layout.activity_club_enchashment_record);
    }

    private void init_(Bundle savedInstanceState) {
        // Registration is the only setup step, since this screen reads no extras.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Any later setContentView rebinds the fields and listeners and runs initProgressDialog
        // again.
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
     * Callers start this screen through intentBuilder(...).start(), which targets this subclass.
     */
    public static IntentBuilder intentBuilder(Context context) {
        return new IntentBuilder(context);
    }

    public static IntentBuilder intentBuilder(Fragment fragment) {
        return new IntentBuilder(fragment);
    }

    public static IntentBuilder intentBuilder(android.support.v4.app.Fragment supportFragment) {
        return new IntentBuilder(supportFragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The manual back handling applies only below API level 5, and only on the first key event
        // (repeat count 0); super.onKeyDown always runs afterwards.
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
        // The cast assumes the refreshLayout id is a PullToRefreshLayout; a missing id leaves the
        // field null.
        refreshLayout = ((PullToRefreshLayout) hasViews.findViewById(R.id.refreshLayout));
        // The list field is bound to the layout's record list, the view the item clicks come from.
        listView = ((ListView) hasViews.findViewById(R.id.lv_club_enchashment_records));
        // All four ids go to onViewClicked; an id this layout lacks is skipped.
        View view_rl_back = hasViews.findViewById(R.id.rl_back);
        // Null checks make each binding optional, so a layout without one of these ids still
        // loads.
        if (view_rl_back!= null) {
            view_rl_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClubEnchashmentRecordActivity_.this.onViewClicked(view);
                }
            });
        }
        View view_rl_enchashment_record = hasViews.findViewById(R.id.rl_enchashment_record);
        if (view_rl_enchashment_record!= null) {
            view_rl_enchashment_record.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClubEnchashmentRecordActivity_.this.onViewClicked(view);
                }
            });
        }
        View view_ll_chose_enchashment_account = hasViews.findViewById(R.id.ll_chose_enchashment_account);
        if (view_ll_chose_enchashment_account!= null) {
            view_ll_chose_enchashment_account.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClubEnchashmentRecordActivity_.this.onViewClicked(view);
                }
            });
        }
        View view_btn_enchashment_now = hasViews.findViewById(R.id.btn_enchashment_now);
        if (view_btn_enchashment_now!= null) {
            view_btn_enchashment_now.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClubEnchashmentRecordActivity_.this.onViewClicked(view);
                }
            });
        }
        // Item clicks are wired only when the list was found.
        if (listView!= null) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Only the position is passed on; the row view and row id are dropped.
                    ClubEnchashmentRecordActivity_.this.onRecordItemClicked(position);
                }
            });
        }
        // Runs last, after the fields are bound, because setupRefresh uses refreshLayout at once.
        initProgressDialog();
    }

    /**
     * The intent and lastOptions come from ActivityIntentBuilder; every constructor targets this
     * subclass.
     */
    public static class IntentBuilder
            extends ActivityIntentBuilder<ClubEnchashmentRecordActivity_.IntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, ClubEnchashmentRecordActivity_.class);
        }

        /**
         * The fragment's activity is the context, so the fragment must be attached. The fragment
         * is kept so that startForResult can deliver through it.
         */
        public IntentBuilder(Fragment fragment) {
            super(fragment.getActivity(), ClubEnchashmentRecordActivity_.class);
            this.fragment = fragment;
        }

        public IntentBuilder(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ClubEnchashmentRecordActivity_.class);
            supportFragment = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // The support fragment takes precedence, and its call passes no options bundle.
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        fragment.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment.startActivityForResult(intent, requestCode);
                    }
                } else {
                    // An Activity context starts for a result through ActivityCompat, which
                    // handles the options across API levels.
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        // A non-Activity context cannot receive a result, so requestCode is
                        // ignored. Options are passed only from Jelly Bean on, where that overload
                        // exists.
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
