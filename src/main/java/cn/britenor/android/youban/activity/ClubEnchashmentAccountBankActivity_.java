/*
 * Prepares ClubEnchashmentAccountBankActivity before it runs. onCreate reads the modify flag and
 * the bank account from the intent, calls the parent's onCreate, then sets the bank-account
 * layout. The notification this causes binds the bank name, the area, the code button and four
 * inputs. It then attaches handleClick to back, bank choice, area choice, code and done, and
 * finally calls initProgressDialog. Both extras are therefore in place before any bound field is
 * used. The nested IntentBuilder, reached through intent(...), launches the form from an activity
 * or from either kind of fragment.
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
import android.widget.TextView;

import cn.britenor.android.youban.R;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that injects the modify flag and the account, binds the bank form and sends its
 * clicks to handleClick of ClubEnchashmentAccountBankActivity.
 */
public final class ClubEnchashmentAccountBankActivity_
    extends ClubEnchashmentAccountBankActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Keys the launcher must use for the boolean and the Parcelable; a value stored under any
     * other key is never read.
     */
    public final static String EXTRA_IS_MODIFY = "isModify";
    public final static String EXTRA_BANK_ACCOUNT = "bankAccount";
    /**
     * Holds the listeners registered during init_ and tells them about each content view set on
     * this activity.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // While the parent's onCreate runs, this notifier is current, so listeners land here; the
        // previous one is restored right after.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called after super.onCreate, so the parent's onCreate runs with every bound field still
        // null.
        setContentView(R.layout.activity_club_enchashment_account_bank);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Each overload notifies, so setting a content view again rebinds every field and reruns
        // initProgressDialog.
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
     * Entry points for launching the form; the caller passed in decides how the builder starts it.
     */
    public static ClubEnchashmentAccountBankActivity_.IntentBuilder intent(Context context) {
        return new ClubEnchashmentAccountBankActivity_.IntentBuilder(context);
    }

    public static ClubEnchashmentAccountBankActivity_.IntentBuilder intent(Fragment fragment) {
        return new ClubEnchashmentAccountBankActivity_.IntentBuilder(fragment);
    }

    public static ClubEnchashmentAccountBankActivity_.IntentBuilder intent(android.support.v4.app.Fragment supportFragment) {
        return new ClubEnchashmentAccountBankActivity_.IntentBuilder(supportFragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Before API 5, forwards the first, non-repeated Back press to onBackPressed;
        // super.onKeyDown still runs afterwards.
        if ((SdkVersionHelper.getSdkInt()< 5)&&(keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup leaves its field null when the id is not in the inflated layout.
        bankNameView = ((TextView) hasViews.findViewById(R.id.bankNameView));
        // The code button is the view its click is bound to.
        verifyButton = ((TextView) hasViews.findViewById(R.id.tv_verify));
        cardNumberInput = ((EditText) hasViews.findViewById(R.id.cardNumberInput));
        holderNameInput = ((EditText) hasViews.findViewById(R.id.holderNameInput));
        phoneInput = ((EditText) hasViews.findViewById(R.id.phoneInput));
        verifyCodeInput = ((EditText) hasViews.findViewById(R.id.verifyCodeInput));
        areaView = ((TextView) hasViews.findViewById(R.id.areaView));
        // Five views share handleClick, which has to branch on the clicked view's id. tv_verify is
        // both a bound field and a click source.
        View view = hasViews.findViewById(R.id.rl_back);
        if (view!= null) {
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ClubEnchashmentAccountBankActivity_.this.handleClick(view);
                }

            }
            );
        }
        view = hasViews.findViewById(R.id.ll_chose_bank);
        if (view!= null) {
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ClubEnchashmentAccountBankActivity_.this.handleClick(view);
                }

            }
            );
        }
        view = hasViews.findViewById(R.id.ll_chose_area);
        if (view!= null) {
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ClubEnchashmentAccountBankActivity_.this.handleClick(view);
                }

            }
            );
        }
        view = hasViews.findViewById(R.id.tv_verify);
        if (view!= null) {
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ClubEnchashmentAccountBankActivity_.this.handleClick(view);
                }

            }
            );
        }
        view = hasViews.findViewById(R.id.btn_done);
        if (view!= null) {
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ClubEnchashmentAccountBankActivity_.this.handleClick(view);
                }

            }
            );
        }
        // Runs after binding, because fillForm writes into the fields bound above.
        initProgressDialog();
    }

    /**
     * A missing extra leaves its field as it was: false and null on first launch.
     */
    private void injectExtras() {
        // getExtras is null when the intent carries no extras, and then both fields keep their
        // values.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(EXTRA_IS_MODIFY)) {
                modify = extras_.getBoolean(EXTRA_IS_MODIFY);
            }
            if (extras_.containsKey(EXTRA_BANK_ACCOUNT)) {
                // getParcelable is generic, so a Parcelable of another class stored under this key
                // would throw ClassCastException on assignment.
                bankAccount = extras_.getParcelable(EXTRA_BANK_ACCOUNT);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // With a replacement intent, only the extras it contains overwrite the fields; a missing
        // key keeps the earlier value.
        super.setIntent(newIntent);
        injectExtras();
    }

    /**
     * Builds the launch intent and remembers the fragment that created it, so that results can go
     * back to it.
     */
    public static class IntentBuilder
        extends ActivityIntentBuilder<ClubEnchashmentAccountBankActivity_.IntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, ClubEnchashmentAccountBankActivity_.class);
        }

        public IntentBuilder(Fragment fragment) {
            // The fragment's host activity is the context, and getActivity returns null for a
            // fragment that is not attached.
            super(fragment.getActivity(), ClubEnchashmentAccountBankActivity_.class);
            this.fragment = fragment;
        }

        public IntentBuilder(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ClubEnchashmentAccountBankActivity_.class);
            supportFragment = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // The support fragment is tried first, then the platform fragment, then an Activity
            // context, and otherwise a plain start.
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    // Fragments gained the options overload in API 16, so older versions start
                    // without lastOptions.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        fragment.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment.startActivityForResult(intent, requestCode);
                    }
                } else {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        // ActivityCompat passes lastOptions where the platform supports them.
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        // A context that is not an Activity cannot receive a result, so
                        // requestCode is not used.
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
