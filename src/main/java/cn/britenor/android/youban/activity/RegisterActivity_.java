/*
 * Subclass of RegisterActivity that binds its five views by id, routes clicks on the back, verify,
 * agreement and next views to onViewClick, and then calls the after-views method. onCreate
 * registers this activity on its own OnViewChangedNotifier, and setContentView fires that
 * notifier. No intent extras are read. IntentBuilder starts the activity from a context or from
 * either kind of fragment.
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.britenor.android.youban.R;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RegisterActivity_
    extends RegisterActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Receives this activity as listener during onCreate; each setContentView notifies it.
     */
    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes notifier the current one during registration and super.onCreate, so this activity
        // registers on its own notifier, then restores the previous one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier);
        registerViewListener(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout here triggers onViewChanged, so views are bound and
        // initProgressDialog runs inside onCreate.
        setContentView(R.layout.activity_register);
    }

    private void registerViewListener(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Every setContentView overload notifies, so setting a new layout binds the views again
        // and runs the after-views method again.
        super.setContentView(layoutResID);
        notifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        notifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        notifier.notifyViewChanged(this);
    }

    public static RegisterActivity_.IntentBuilder intent(Context context) {
        return new RegisterActivity_.IntentBuilder(context);
    }

    public static RegisterActivity_.IntentBuilder intent(Fragment fragment) {
        return new RegisterActivity_.IntentBuilder(fragment);
    }

    public static RegisterActivity_.IntentBuilder intent(android.support.v4.app.Fragment supportFragment) {
        return new RegisterActivity_.IntentBuilder(supportFragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only below ECLAIR does a first back press (repeat count 0) call onBackPressed here; the
        // key still goes to super in every case.
        if (SdkVersionHelper.getSdkInt() < Build.VERSION_CODES.ECLAIR) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    if (event.getRepeatCount() == 0) {
                        onBackPressed();
                    }
                    break;
                default:
                    break;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // All five lookups are stored as returned, even null. The back, agreement and next views
        // have no fields and are looked up locally below.
        verifyButton = ((TextView) hasViews.findViewById(R.id.tv_verify));
        verifyCodeInput = ((EditText) hasViews.findViewById(R.id.et_identify_code));
        phoneInput = ((EditText) hasViews.findViewById(R.id.et_phone));
        passwordInput = ((EditText) hasViews.findViewById(R.id.et_password));
        agreementCheck = ((CheckBox) hasViews.findViewById(R.id.cb_agreement));
        {
            View view = hasViews.findViewById(R.id.rl_back);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        RegisterActivity_.this.onViewClick(view);
                    }

                }
                );
            }
        }
        // The verify view is the one stored in verifyButton, so its listener is attached through
        // that field.
        if (verifyButton!= null) {
            verifyButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RegisterActivity_.this.onViewClick(view);
                }

            }
            );
        }
        {
            View view = hasViews.findViewById(R.id.rl_regisrer_agreement);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        RegisterActivity_.this.onViewClick(view);
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.btn_next);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        RegisterActivity_.this.onViewClick(view);
                    }

                }
                );
            }
        }
        // Runs after every view and listener is set, which also points RegisterActivity.instance
        // at this activity.
        initProgressDialog();
    }

    public static class IntentBuilder
        extends ActivityIntentBuilder<RegisterActivity_.IntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, RegisterActivity_.class);
        }

        public IntentBuilder(Fragment fragment) {
            super(fragment.getActivity(), RegisterActivity_.class);
            this.fragment = fragment;
        }

        public IntentBuilder(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), RegisterActivity_.class);
            supportFragment = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // Picks the starter in this order: support fragment, platform fragment, activity
            // context, then any other context. A fragment builder uses the fragment's host
            // activity as context.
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
                        // A context that is not an activity cannot get a result back, so
                        // requestCode is not used here; lastOptions is passed only on JELLY_BEAN
                        // and later.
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
