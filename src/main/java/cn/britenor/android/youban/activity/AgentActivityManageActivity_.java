/*
 * Extends the agent activity management screen to bind its views and click handlers. During
 * onCreate it makes its own notifier current while the superclass creates, then inflates the
 * layout. Each setContentView overload fires onViewChanged, which looks up every view field by id,
 * sends the back, search, on-sale and off-sale clicks to handleClick, and calls initViews last.
 * The static intent methods return a builder that can start the screen from a context, a framework
 * fragment or a support fragment.
 */
package cn.britenor.android.youban.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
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

public final class AgentActivityManageActivity_
    extends AgentActivityManageActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier; every setContentView overload fires it so onViewChanged rebinds the
     * fields against the current content.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This notifier stays current only while super.onCreate runs, so listeners that register
        // in that window attach to it; the previous notifier is restored right after.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        registerViewListener(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is inflated after super.onCreate returns, so the view fields are still null
        // inside the superclass's onCreate.
        setContentView(R.layout.activity_agent_activity_manage);
    }

    private void registerViewListener(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * Notifying after super.setContentView means views are looked up only once they exist in the
     * new content.
     */
    @Override
    public void setContentView(int layoutResID) {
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
     * Each intent overload wraps its caller in a builder; start or startForResult then launches
     * this subclass, not the plain activity.
     */
    public static AgentActivityManageActivity_ .AgentActivityManageIntentBuilder intent(Context context) {
        return new AgentActivityManageActivity_ .AgentActivityManageIntentBuilder(context);
    }

    public static AgentActivityManageActivity_ .AgentActivityManageIntentBuilder intent(Fragment fragment) {
        return new AgentActivityManageActivity_ .AgentActivityManageIntentBuilder(fragment);
    }

    public static AgentActivityManageActivity_ .AgentActivityManageIntentBuilder intent(android.support.v4.app.Fragment supportFragment) {
        return new AgentActivityManageActivity_ .AgentActivityManageIntentBuilder(supportFragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On SDK levels below 5, the first press of Back (repeat count 0) calls onBackPressed, and
        // the event still goes on to super.onKeyDown.
        if ((SdkVersionHelper.getSdkInt()< 5)&&(keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing id gives null, which is stored as is; only the click wiring below checks for
        // null.
        onSaleLayout = ((LinearLayout) hasViews.findViewById(R.id.ll_on_sale));
        onSaleCount = ((TextView) hasViews.findViewById(R.id.tv_on_sale_num));
        manageLayout = ((LinearLayout) hasViews.findViewById(R.id.ll_activity_manage));
        offSaleCount = ((TextView) hasViews.findViewById(R.id.tv_off_sale_num));
        onSaleTitle = ((TextView) hasViews.findViewById(R.id.tv_on_sale2));
        offSaleLayout = ((LinearLayout) hasViews.findViewById(R.id.ll_off_sale));
        offSaleTitle = ((TextView) hasViews.findViewById(R.id.tv_off_sale2));
        viewPager = ((ViewPager) hasViews.findViewById(R.id.vp_club_activity_manage));
        offSaleLabel = ((TextView) hasViews.findViewById(R.id.tv_off_sale1));
        onSaleLabel = ((TextView) hasViews.findViewById(R.id.tv_on_sale1));
        {
            // The back and search views have no fields, so they are looked up locally and skipped
            // when absent.
            View view = hasViews.findViewById(R.id.rl_back);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        // All four listeners call the same handleClick, which has to tell the
                        // views apart by id.
                        AgentActivityManageActivity_ .this.handleClick(view);
                    }

                }
                );
            }
        }
        if (onSaleLayout!= null) {
            onSaleLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AgentActivityManageActivity_ .this.handleClick(view);
                }

            }
            );
        }
        if (offSaleLayout!= null) {
            offSaleLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AgentActivityManageActivity_ .this.handleClick(view);
                }

            }
            );
        }
        {
            View view = hasViews.findViewById(R.id.rl_search);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        AgentActivityManageActivity_ .this.handleClick(view);
                    }

                }
                );
            }
        }
        // initViews runs last, after every field and listener has been set.
        initViews();
    }

    /**
     * At most one of fragment and fragmentSupport is set; the context constructor sets neither.
     */
    public static class AgentActivityManageIntentBuilder
        extends ActivityIntentBuilder<AgentActivityManageActivity_ .AgentActivityManageIntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment fragmentSupport;

        public AgentActivityManageIntentBuilder(Context context) {
            super(context, AgentActivityManageActivity_.class);
        }

        public AgentActivityManageIntentBuilder(Fragment fragment) {
            // The fragment's activity is the launch context, so the fragment should be attached
            // when the builder is made.
            super(fragment.getActivity(), AgentActivityManageActivity_.class);
            this.fragment = fragment;
        }

        public AgentActivityManageIntentBuilder(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), AgentActivityManageActivity_.class);
            fragmentSupport = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // Support fragment first, then framework fragment, then the context, so the result
            // goes back to whichever caller built the intent.
            if (fragmentSupport!= null) {
                fragmentSupport.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    // Launch options are passed only from Jelly Bean on; older devices start
                    // without them.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        fragment.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment.startActivityForResult(intent, requestCode);
                    }
                } else {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        // ActivityCompat lets the options travel on an Activity context regardless
                        // of SDK level.
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        // A context that is not an Activity cannot receive a result, so
                        // requestCode is dropped and a plain start is used.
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
