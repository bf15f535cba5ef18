/*
 * Subclass of ClubEnchashmentActivity that reads its intent extras, binds its views, attaches
 * click listeners and then calls initProgressDialog; it also provides an intent builder that
 * starts it. onCreate installs its own OnViewChangedNotifier around super.onCreate so that
 * listener registration and extra injection attach to this instance. setContentView then inflates
 * the layout and triggers onViewChanged through the notifier. onViewChanged looks up each view by
 * id and routes clicks on five ids to onViewClicked. It calls initProgressDialog only after every
 * field is set, because that method reads them. Extras are injected again whenever setIntent is
 * called.
 */
package cn.britenor.android.youban.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.britenor.android.youban.R;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ClubEnchashmentActivity_
    extends ClubEnchashmentActivity
    implements HasViews, OnViewChangedListener
{

    public final static String EXTRA_AVAILABLE_MONEY = "availableMoeny";
    public final static String EXTRA_TOKEN_KEY = "tokenKey";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the previous notifier, which is restored after super.onCreate so
        // objects created later are not attached to this one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras are injected before super.onCreate, so availableMoney and tokenKey are set before
        // onViewChanged and initProgressDialog run.
        registerViewListener(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Goes through the overridden setContentView, which calls notifyViewChanged and, in turn,
        // onViewChanged.
        setContentView(R.layout.activity_club_enchashment);
    }

    private void registerViewListener(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView overload notifies, so views are rebound whichever overload is used.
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

    public static ClubEnchashmentActivity_.ClubEnchashmentActivityIntentBuilder_ intentBuilder(Context context) {
        return new ClubEnchashmentActivity_.ClubEnchashmentActivityIntentBuilder_(context);
    }

    public static ClubEnchashmentActivity_.ClubEnchashmentActivityIntentBuilder_ intentBuilder(Fragment fragment) {
        return new ClubEnchashmentActivity_.ClubEnchashmentActivityIntentBuilder_(fragment);
    }

    public static ClubEnchashmentActivity_.ClubEnchashmentActivityIntentBuilder_ intentBuilder(android.support.v4.app.Fragment supportFragment) {
        return new ClubEnchashmentActivity_.ClubEnchashmentActivityIntentBuilder_(supportFragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only below ECLAIR does a first, non-repeated back key press call onBackPressed here; on
        // newer versions handling is left to super.onKeyDown.
        if ((SdkVersionHelper.getSdkInt()< android.os.Build.VERSION_CODES.ECLAIR)&&(keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Layout ids differ from field names, for example chargeText is tv_enchashment_charge; a
        // missing id leaves the field null.
        chargeText = ((TextView) hasViews.findViewById(R.id.tv_enchashment_charge));
        accountText = ((TextView) hasViews.findViewById(R.id.tv_enchashment_account));
        actualMoneyText = ((TextView) hasViews.findViewById(R.id.tv_actual_money));
        backLayout = ((RelativeLayout) hasViews.findViewById(R.id.rl_back));
        moneyInput = ((EditText) hasViews.findViewById(R.id.et_enchashment_money));
        availableMoneyText = ((EditText) hasViews.findViewById(R.id.et_can_enchashment_money));
        // rl_back is bound both as a field and as a click target, so its click reaches
        // onViewClicked, which finishes the screen.
        if (backLayout!= null) {
            backLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ClubEnchashmentActivity_.this.onViewClicked(view);
                }

            }
            );
        }
        {
            // Each block looks up one id and attaches a listener only if the view exists, routing
            // the click to the shared onViewClicked switch.
            View view = hasViews.findViewById(R.id.rl_enchashment_record);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ClubEnchashmentActivity_.this.onViewClicked(view);
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.ll_chose_enchashment_account);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ClubEnchashmentActivity_.this.onViewClicked(view);
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.btn_enchashment_now);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ClubEnchashmentActivity_.this.onViewClicked(view);
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.iv_explain);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ClubEnchashmentActivity_.this.onViewClicked(view);
                    }

                }
                );
            }
        }
        // Called last because initProgressDialog uses moneyInput, availableMoneyText and the other
        // bound views.
        initProgressDialog();
    }

    private void injectExtras() {
        // Missing extras leave the defaults: 0 for availableMoney and null for tokenKey. With 0
        // available, validateInput refuses every amount of 100 or more.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(EXTRA_AVAILABLE_MONEY)) {
                availableMoney = extras_.getFloat(EXTRA_AVAILABLE_MONEY);
            }
            if (extras_.containsKey(EXTRA_TOKEN_KEY)) {
                tokenKey = extras_.getString(EXTRA_TOKEN_KEY);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Reinjecting keeps availableMoney and tokenKey in line with the new intent; the balance
        // text set during init is not reformatted here.
        injectExtras();
    }

    /**
     * Builds the Intent for ClubEnchashmentActivity_ and starts it from a context, a platform
     * fragment or a support fragment.
     */
    public static class ClubEnchashmentActivityIntentBuilder_
        extends ActivityIntentBuilder<ClubEnchashmentActivity_.ClubEnchashmentActivityIntentBuilder_>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public ClubEnchashmentActivityIntentBuilder_(Context context) {
            super(context, ClubEnchashmentActivity_.class);
        }

        /**
         * Uses the fragment's activity as the context and keeps the fragment, so startForResult
         * can deliver the result back to it.
         */
        public ClubEnchashmentActivityIntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ClubEnchashmentActivity_.class);
            this.fragment = fragment;
        }

        public ClubEnchashmentActivityIntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ClubEnchashmentActivity_.class);
            supportFragment = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // Tries a support fragment first, then a platform fragment, then an activity context;
            // for any other context the request code is dropped and the screen starts normally.
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    // The options Bundle is passed only on JELLY_BEAN or later, because the
                    // overload that accepts it is not available earlier.
                    if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.JELLY_BEAN) {
                        fragment.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment.startActivityForResult(intent, requestCode);
                    }
                } else {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.JELLY_BEAN) {
                            context.startActivity(intent, lastOptions);
                        } else {
                            context.startActivity(intent);
                        }
                    }
                }
            }
        }

        /**
         * Stored under the same key that injectExtras reads into availableMoney.
         */
        public ClubEnchashmentActivity_.ClubEnchashmentActivityIntentBuilder_ availableMoney(float availableMoney) {
            return super.extra(EXTRA_AVAILABLE_MONEY, availableMoney);
        }

        public ClubEnchashmentActivity_.ClubEnchashmentActivityIntentBuilder_ tokenKey(String tokenKey) {
            return super.extra(EXTRA_TOKEN_KEY, tokenKey);
        }

    }

}
