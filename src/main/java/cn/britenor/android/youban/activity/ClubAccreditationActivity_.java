/*
 * Starts and wires ClubAccreditationActivity. onCreate registers this instance with its own
 * OnViewChangedNotifier while the parent's onCreate runs, and then sets the layout. Each
 * setContentView call fires onViewChanged, which binds personalTab and companyTab and attaches
 * onTabClick to the back button and both tabs. It then runs initProgressDialog to set up the
 * fragments. The static intentBuilder methods return a ClubAccreditationIntentBuilder aimed at
 * this subclass, so opening the screen through them guarantees this wiring.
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
import android.widget.TextView;

import cn.britenor.android.youban.R;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that binds the two tab views and the click handlers of ClubAccreditationActivity;
 * start it through intentBuilder().
 */
public final class ClubAccreditationActivity_
    extends ClubAccreditationActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * This notifier belongs to one instance and is fired from each setContentView override. It
     * reaches this activity because init_ registers it while the notifier is current.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The current notifier is swapped out only for the duration of init_ and super.onCreate,
        // and the previous one is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout here triggers onViewChanged through the override below. The fragment
        // setup in initProgressDialog therefore runs during onCreate.
        setContentView(R.layout.activity_club_accreditation);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The notification comes after inflation, so the lookups in onViewChanged find real views.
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
     * Each overload records where the launch comes from, which decides how startForResult delivers
     * a result.
     */
    public static ClubAccreditationIntentBuilder intentBuilder(Context context) {
        return new ClubAccreditationIntentBuilder(context);
    }

    public static ClubAccreditationIntentBuilder intentBuilder(Fragment fragment) {
        return new ClubAccreditationIntentBuilder(fragment);
    }

    public static ClubAccreditationIntentBuilder intentBuilder(android.support.v4.app.Fragment supportFragment) {
        return new ClubAccreditationIntentBuilder(supportFragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On SDK levels below 5, a first back key press (repeat count 0) calls onBackPressed. The
        // event always continues to super.onKeyDown.
        if (((SdkVersionHelper.getSdkInt()< 5)&&(keyCode == KeyEvent.KEYCODE_BACK))&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The tab fields are bound to the same ids that onTabClick switches on, so the clicked
        // view and the recoloured view match.
        personalTab = ((TextView) hasViews.findViewById(R.id.tv_personal_accreditation));
        companyTab = ((TextView) hasViews.findViewById(R.id.tv_company_accreditation));
        {
            // All three views share one handler. onTabClick tells them apart by the clicked view's
            // id, and a missing view simply gets no listener.
            View view = hasViews.findViewById(R.id.rl_back);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ClubAccreditationActivity_.this.onTabClick(view);
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.tv_personal_accreditation);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ClubAccreditationActivity_.this.onTabClick(view);
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.tv_company_accreditation);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ClubAccreditationActivity_.this.onTabClick(view);
                    }

                }
                );
            }
        }
        // Runs after the tab fields and listeners are set, so the fragments are added or restored
        // only once the layout exists.
        initProgressDialog();
    }

    public static class ClubAccreditationIntentBuilder
        extends ActivityIntentBuilder<ClubAccreditationIntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public ClubAccreditationIntentBuilder(Context context) {
            super(context, ClubAccreditationActivity_.class);
        }

        public ClubAccreditationIntentBuilder(Fragment fragment) {
            // The fragment's activity becomes the context, so the fragment must be attached when
            // the builder is created.
            super(fragment.getActivity(), ClubAccreditationActivity_.class);
            this.fragment = fragment;
        }

        public ClubAccreditationIntentBuilder(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ClubAccreditationActivity_.class);
            supportFragment = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // The support fragment is checked first, then the platform fragment, with options only
            // on Jelly Bean and later. A context that is not an Activity gets a plain
            // startActivity, so no result is delivered.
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
