/*
 * Subclass that performs the view binding, click wiring and intent building declared by
 * annotations on ClubEnchashmentAccountActivity. onCreate registers this instance for view-change
 * notices and then sets the layout. Setting the layout makes onViewChanged look up the views by
 * id, attach the click listeners and finally call initProgressDialog. IntentBuilder starts this
 * screen from a context, a framework fragment or a support fragment.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.britenor.android.youban.R;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ClubEnchashmentAccountActivity_
        extends ClubEnchashmentAccountActivity
        implements HasViews, OnViewChangedListener {

    /**
     * Per-instance notifier. setContentView reports to it, and it calls onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this instance's notifier so that the registration made in init_ lands on it,
        // then restores the previous one after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout here triggers the binding path that ends in initProgressDialog.
        setContentView(R.layout.activity_club_enchashment_account);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView overload notifies listeners, so the binding in onViewChanged runs
        // again on every call.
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
     * The three intentFor overloads only choose which IntentBuilder constructor is used.
     */
    public static ClubEnchashmentAccountActivity_.IntentBuilder intentFor(Context context) {
        return new ClubEnchashmentAccountActivity_.IntentBuilder(context);
    }

    public static ClubEnchashmentAccountActivity_.IntentBuilder intentFor(Fragment fragment) {
        return new ClubEnchashmentAccountActivity_.IntentBuilder(fragment);
    }

    public static ClubEnchashmentAccountActivity_.IntentBuilder intentFor(android.support.v4.app.Fragment supportFragment) {
        return new ClubEnchashmentAccountActivity_.IntentBuilder(supportFragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only on SDK levels below 5 is a first press of the back key routed to onBackPressed by
        // hand; later levels handle it themselves.
        if ((SdkVersionHelper.getSdkInt() < 5) && (keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // These ids decide which views fill the fields: ll_parent goes to parentLayout,
        // tv_bank_account to bankAccountView and tv_wechat_account to wechatAccountView. A missing
        // id leaves the field null.
        parentLayout = ((LinearLayout) hasViews.findViewById(R.id.ll_parent));
        bankAccountView = ((TextView) hasViews.findViewById(R.id.tv_bank_account));
        wechatAccountView = ((TextView) hasViews.findViewById(R.id.tv_wechat_account));
        View view_rl_back = hasViews.findViewById(R.id.rl_back);
        // A listener is attached only when the view exists, so a layout without one of these ids
        // just has no handler for it.
        if (view_rl_back != null) {
            // All three listeners send the view to handleClick, which switches on the view's id.
            view_rl_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClubEnchashmentAccountActivity_.this.handleClick(view);
                }
            });
        }
        View view_ll_bank_account = hasViews.findViewById(R.id.ll_bank_account);
        if (view_ll_bank_account != null) {
            view_ll_bank_account.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClubEnchashmentAccountActivity_.this.handleClick(view);
                }
            });
        }
        View view_ll_wechat_account = hasViews.findViewById(R.id.ll_wechat_account);
        if (view_ll_wechat_account != null) {
            view_ll_wechat_account.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClubEnchashmentAccountActivity_.this.handleClick(view);
                }
            });
        }
        // Called last, so the fields it and loadBankAccount use are already bound.
        initProgressDialog();
    }

    /**
     * Records the fragment, if any, that started the screen so that results return to it.
     */
    public static class IntentBuilder
            extends ActivityIntentBuilder<ClubEnchashmentAccountActivity_.IntentBuilder> {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, ClubEnchashmentAccountActivity_.class);
        }

        public IntentBuilder(Fragment fragment) {
            // The fragment's activity is the context for the intent. A fragment not attached to an
            // activity gives a null context here.
            super(fragment.getActivity(), ClubEnchashmentAccountActivity_.class);
            this.fragment = fragment;
        }

        public IntentBuilder(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ClubEnchashmentAccountActivity_.class);
            supportFragment = fragment;
        }

        /**
         * Starters are tried in order: support fragment, then framework fragment, then activity
         * context. lastOptions is passed to framework fragments and plain contexts only on
         * JELLY_BEAN and above. A context that is not an activity starts the screen without a
         * result, and requestCode is ignored.
         */
        @Override
        public void startForResult(int requestCode) {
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
