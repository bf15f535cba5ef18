/*
 * Lets ClubActivityDetailActivity run with its extras, views and clicks already filled in.
 * onCreate makes this activity's notifier current, registers the activity as a listener and reads
 * the two extras, then runs the parent's onCreate and sets the detail layout. Setting the layout
 * fires onViewChanged, which binds each field, attaches one shared click handler to every action
 * view and finally calls initProgressDialog. Because every setContentView overload notifies,
 * initProgressDialog always finds the layout bound and the extras read. IntentBuilder launches the
 * screen from an activity, a platform fragment or a support fragment.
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
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.britenor.android.youban.R;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that injects the activity and page type, binds the shared detail layout and sends
 * every action view to handleClick. Fields whose name is no id of the shared layout are bound to
 * the view that plays their part.
 */
public final class ClubActivityDetailActivity_
    extends ClubActivityDetailActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Intent extra keys. A caller must put the Parcelable and the int under exactly these strings,
     * or injectExtras leaves the fields at their defaults.
     */
    public final static String EXTRA_CLUB_ACTIVITY_OR_SEARCH = "clubActivityOrSearch";
    public final static String EXTRA_TYPE = "type";
    /**
     * Owned by this instance: it collects the listeners registered during init_ and is told about
     * each new content view.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // While init_ and super.onCreate run, this notifier is the current one, so any listener
        // registered in that window attaches here; afterwards the previous notifier is put back so
        // that other components see no change.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after super.onCreate. The parent's onCreate therefore runs with every bound field
        // still null, while the extras are already injected by the time onViewChanged and
        // initProgressDialog run.
        setContentView(R.layout.activity_club_activity_detail);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Every overload notifies after the view is set. Calling any setContentView again rebinds
        // all fields and runs initProgressDialog a second time.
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
     * Launch entry points. Each returns a builder tied to the given caller, and that caller later
     * decides how startForResult dispatches.
     */
    public static ClubActivityDetailActivity_.IntentBuilder intent(Context context) {
        return new ClubActivityDetailActivity_.IntentBuilder(context);
    }

    public static ClubActivityDetailActivity_.IntentBuilder intent(Fragment fragment) {
        return new ClubActivityDetailActivity_.IntentBuilder(fragment);
    }

    public static ClubActivityDetailActivity_.IntentBuilder intent(android.support.v4.app.Fragment supportFragment) {
        return new ClubActivityDetailActivity_.IntentBuilder(supportFragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Before API level 5 the platform does not send Back to onBackPressed, so the first,
        // non-repeated Back press is forwarded by hand. super.onKeyDown still runs afterwards.
        if ((SdkVersionHelper.getSdkInt()< 5)&&(keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup yields null when the id is missing from the inflated layout, so the field
        // becomes null instead of failing here.
        contentLayout = ((LinearLayout) hasViews.findViewById(R.id.contentLayout));
        webView = ((WebView) hasViews.findViewById(R.id.webView));
        progressBar = ((ProgressBar) hasViews.findViewById(R.id.progressBar));
        agentLayout = ((LinearLayout) hasViews.findViewById(R.id.agentLayout));
        onSaleButton = ((Button) hasViews.findViewById(R.id.btn_club_onsale));
        offSaleButton = ((Button) hasViews.findViewById(R.id.btn_club_offsale));
        spreadButton = ((Button) hasViews.findViewById(R.id.btn_club_spread));
        clubLayout = ((LinearLayout) hasViews.findViewById(R.id.clubLayout));
        titleText = ((TextView) hasViews.findViewById(R.id.titleText));
        agentOnSaleTitle = ((TextView) hasViews.findViewById(R.id.tv_agent_on_sale));
        agentSpreadText = ((TextView) hasViews.findViewById(R.id.tv_agent_spread));
        agentDeleteText = ((TextView) hasViews.findViewById(R.id.tv_agent_delete));
        agentEditText = ((TextView) hasViews.findViewById(R.id.tv_agent_edit));
        // The single button below the rows; hidden for every type but 105.
        goodsShelveButton = ((Button) hasViews.findViewById(R.id.btn_goods_shelve));
        // All action views share handleClick, which has to tell them apart by the clicked view's
        // id. A view that is absent from the layout gets no listener and raises no error.
        View view = hasViews.findViewById(R.id.rl_back);
        if (view!= null) {
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ClubActivityDetailActivity_.this.handleClick(view);
                }

            }
            );
        }
        view = hasViews.findViewById(R.id.btn_club_onsale);
        if (view!= null) {
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ClubActivityDetailActivity_.this.handleClick(view);
                }

            }
            );
        }
        view = hasViews.findViewById(R.id.btn_club_offsale);
        if (view!= null) {
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ClubActivityDetailActivity_.this.handleClick(view);
                }

            }
            );
        }
        view = hasViews.findViewById(R.id.btn_club_spread);
        if (view!= null) {
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ClubActivityDetailActivity_.this.handleClick(view);
                }

            }
            );
        }
        view = hasViews.findViewById(R.id.tv_agent_delete);
        if (view!= null) {
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ClubActivityDetailActivity_.this.handleClick(view);
                }

            }
            );
        }
        view = hasViews.findViewById(R.id.tv_agent_on_sale);
        if (view!= null) {
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ClubActivityDetailActivity_.this.handleClick(view);
                }

            }
            );
        }
        view = hasViews.findViewById(R.id.tv_agent_off_sale);
        if (view!= null) {
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ClubActivityDetailActivity_.this.handleClick(view);
                }

            }
            );
        }
        view = hasViews.findViewById(R.id.tv_agent_edit);
        if (view!= null) {
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ClubActivityDetailActivity_.this.handleClick(view);
                }

            }
            );
        }
        view = hasViews.findViewById(R.id.tv_agent_spread);
        if (view!= null) {
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ClubActivityDetailActivity_.this.handleClick(view);
                }

            }
            );
        }
        view = hasViews.findViewById(R.id.btn_onsale);
        if (view!= null) {
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ClubActivityDetailActivity_.this.handleClick(view);
                }

            }
            );
        }
        // Runs after binding, as it hides the controls chosen by type and loads the page.
        initProgressDialog();
    }

    /**
     * A missing extra leaves its field as it was: null and 0 on first launch.
     */
    private void injectExtras() {
        // getExtras returns null when the intent carries no extras at all, which is why the outer
        // check is needed.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(EXTRA_CLUB_ACTIVITY_OR_SEARCH)) {
                // getParcelable is generic, so its result is cast to the field's type. A
                // Parcelable of another class stored under this key would throw ClassCastException
                // here.
                clubActivityOrSearch = extras_.getParcelable(EXTRA_CLUB_ACTIVITY_OR_SEARCH);
            }
            if (extras_.containsKey(EXTRA_TYPE)) {
                type = extras_.getInt(EXTRA_TYPE);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads the extras when the activity's intent is replaced. The fields change, but views
        // that are already shown are not refreshed here.
        super.setIntent(newIntent);
        injectExtras();
    }

    /**
     * Builds the launch intent for ClubActivityDetailActivity_ and remembers which kind of caller
     * created it, so that a result can be returned to that caller.
     */
    public static class IntentBuilder
        extends ActivityIntentBuilder<ClubActivityDetailActivity_.IntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, ClubActivityDetailActivity_.class);
        }

        public IntentBuilder(Fragment fragment) {
            // The fragment's host activity serves as the context, and getActivity returns null for
            // a fragment that is not attached.
            super(fragment.getActivity(), ClubActivityDetailActivity_.class);
            this.fragment = fragment;
        }

        public IntentBuilder(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ClubActivityDetailActivity_.class);
            supportFragment = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // Dispatch order is support fragment, then platform fragment, then an Activity
            // context. Only the first branch that matches runs, so the result goes to whichever
            // caller built the builder.
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    // The overload that takes options exists only from API 16 (Jelly Bean), so on
                    // earlier versions lastOptions is dropped.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        fragment.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment.startActivityForResult(intent, requestCode);
                    }
                } else {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        // ActivityCompat applies lastOptions where the platform supports them and
                        // falls back to a plain start otherwise.
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        // A context that is not an Activity cannot receive a result. requestCode
                        // goes unused here, and the screen is simply started.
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
