/*
 * Binds ClubEnchashmentRecordDetailActivity to its layout. onCreate points the shared notifier at
 * this instance, reads the "waterid" extra, runs the parent's onCreate and sets the layout. That
 * triggers onViewChanged, which finds the seven labels, attaches the back listener and then starts
 * the load through the after-views method. Extras are read again when a new intent is set.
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
import android.widget.TextView;

import cn.britenor.android.youban.R;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that injects the "waterid" extra, binds the record views and the back button; start it
 * through intentBuilder().
 */
public final class ClubEnchashmentRecordDetailActivity_
    extends ClubEnchashmentRecordDetailActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Notifier owned by this instance; only the setContentView overrides below fire it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap makes the registration in init_ reach this instance's notifier; the earlier
        // notifier is restored once the parent's onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout last triggers onViewChanged, and with it the record request.
        setContentView(R.layout.activity_club_enchashment_record_detail);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Extras are read before super.onCreate, so they are set before the views are bound.
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies, so any later setContentView call rebinds the labels and fetches
        // the record again.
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
     * Callers must start the record through these builders so that this subclass, which reads the
     * extra, is created.
     */
    public static ClubEnchashmentRecordDetailIntentBuilder intentBuilder(Context context) {
        return new ClubEnchashmentRecordDetailIntentBuilder(context);
    }

    public static ClubEnchashmentRecordDetailIntentBuilder intentBuilder(Fragment fragment) {
        return new ClubEnchashmentRecordDetailIntentBuilder(fragment);
    }

    public static ClubEnchashmentRecordDetailIntentBuilder intentBuilder(android.support.v4.app.Fragment supportFragment) {
        return new ClubEnchashmentRecordDetailIntentBuilder(supportFragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below API level 5 the first back press, with repeat count 0, calls onBackPressed;
        // super.onKeyDown still runs in every case.
        if (((SdkVersionHelper.getSdkInt()< 5)&&(keyCode == KeyEvent.KEYCODE_BACK))&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each label is looked up by its own id and cast to TextView; an id missing from the
        // layout leaves that field null.
        moneyText = ((TextView) hasViews.findViewById(R.id.tv_money));
        bankNameText = ((TextView) hasViews.findViewById(R.id.tv_bank_name));
        bankNumberText = ((TextView) hasViews.findViewById(R.id.tv_bank_number));
        bankAccountText = ((TextView) hasViews.findViewById(R.id.tv_bank_account));
        stateText = ((TextView) hasViews.findViewById(R.id.tv_state));
        noteText = ((TextView) hasViews.findViewById(R.id.tv_note));
        timeText = ((TextView) hasViews.findViewById(R.id.tv_time));
        {
            // The back listener is attached only if rl_back exists, and it calls onBackClick.
            View view = hasViews.findViewById(R.id.rl_back);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ClubEnchashmentRecordDetailActivity_.this.onBackClick(view);
                    }

                }
                );
            }
        }
        // The load starts only after all seven labels are assigned, because showWaterDetails
        // writes to them.
        initProgressDialog();
    }

    /**
     * Without an extras bundle, or without the "waterid" key, waterId keeps its current value.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("waterid")) {
                waterId = extras_.getString("waterid");
            }
        }
    }

    /**
     * A new intent updates waterId but does not fetch again, so the shown record stays until the
     * views are rebound.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Builds intents aimed at this subclass; the intent and lastOptions come from
     * ActivityIntentBuilder.
     */
    public static class ClubEnchashmentRecordDetailIntentBuilder
        extends ActivityIntentBuilder<ClubEnchashmentRecordDetailIntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public ClubEnchashmentRecordDetailIntentBuilder(Context context) {
            super(context, ClubEnchashmentRecordDetailActivity_.class);
        }

        /**
         * fragment.getActivity() is the context, so the fragment must be attached when the builder
         * is made.
         */
        public ClubEnchashmentRecordDetailIntentBuilder(Fragment fragment) {
            super(fragment.getActivity(), ClubEnchashmentRecordDetailActivity_.class);
            this.fragment = fragment;
        }

        public ClubEnchashmentRecordDetailIntentBuilder(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ClubEnchashmentRecordDetailActivity_.class);
            supportFragment = fragment;
        }

        /**
         * Dispatch order: support fragment, then platform fragment, then an Activity context, then
         * a plain context that cannot return a result.
         */
        @Override
        public void startForResult(int requestCode) {
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    // The options overload on fragments requires Jelly Bean; older versions start
                    // without lastOptions.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        fragment.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment.startActivityForResult(intent, requestCode);
                    }
                } else {
                    // A non-Activity context drops requestCode and starts the screen normally,
                    // with options only from Jelly Bean on.
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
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
