/*
 * Extends AgentShelveActivity with the wiring its annotations describe. During onCreate it injects
 * the agentClubActivity extra. Once a content view is set, it looks up the views, attaches click
 * listeners that route to handleClick, and finally calls initProgressDialog. The nested intent
 * builder starts the screen from a Context, a framework Fragment or a support Fragment and carries
 * the same extra key. onCreate runs init_ before setContentView, so the extra is in place when
 * initProgressDialog reads it.
 */
package cn.britenor.android.youban.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.britenor.android.youban.R;
import cn.britenor.android.youban.entity.AgentClubActivity;

import com.facebook.drawee.view.SimpleDraweeView;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AgentShelveActivity_ extends AgentShelveActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Key shared by injectExtras and withAgentClubActivity; it matches the extra name
     * AgentShelveActivity declares.
     */
    public final static String EXTRA_AGENT_CLUB_ACTIVITY = "agentClubActivity";
    /**
     * Each instance holds its own notifier, so view-changed callbacks reach only this activity.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped in so that registerOnViewChangedListener inside init_
        // registers with this instance's notifier; the previous notifier is restored after
        // super.onCreate so other screens are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout triggers notifyViewChanged, which runs onViewChanged and, through it,
        // initProgressDialog.
        setContentView(R.layout.activity_agent_shelve);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras();
    }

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

    public static AgentShelveActivity_.AgentShelveIntentBuilder createIntentBuilder(Context context) {
        return new AgentShelveActivity_.AgentShelveIntentBuilder(context);
    }

    public static AgentShelveActivity_.AgentShelveIntentBuilder createIntentBuilder(android.app.Fragment fragment) {
        return new AgentShelveActivity_.AgentShelveIntentBuilder(fragment);
    }

    public static AgentShelveActivity_.AgentShelveIntentBuilder createIntentBuilder(android.support.v4.app.Fragment supportFragment) {
        return new AgentShelveActivity_.AgentShelveIntentBuilder(supportFragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below platform version 5, a first, non-repeated back press is forwarded to
        // onBackPressed; the super call still runs afterwards in every case.
        if ((SdkVersionHelper.getSdkInt()< 5)&&(keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // findViewById returns null for an id missing from the layout, which leaves that field
        // null.
        iconView = ((SimpleDraweeView) hasViews.findViewById(R.id.svd_icon));
        shelveContainer = ((LinearLayout) hasViews.findViewById(R.id.ll_activity_shelve));
        gainView = ((TextView) hasViews.findViewById(R.id.tv_gain));
        titleView = ((TextView) hasViews.findViewById(R.id.tv_title));
        joinCountView = ((TextView) hasViews.findViewById(R.id.tv_activity_join));
        costView = ((TextView) hasViews.findViewById(R.id.tv_cost));
        leftCountView = ((TextView) hasViews.findViewById(R.id.tv_activity_left));
        priceView = ((TextView) hasViews.findViewById(R.id.tv_price));
        // The back row and the list button are not kept as fields; each gets a listener only if
        // found, and all three listeners call handleClick with the tapped view.
        View view = hasViews.findViewById(R.id.rl_back);
        if (view!= null) {
            view.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AgentShelveActivity_.this.handleClick(view);
                }

            }
            );
        }
        view = hasViews.findViewById(R.id.btn_goods_shelve);
        if (view!= null) {
            view.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AgentShelveActivity_.this.handleClick(view);
                }

            }
            );
        }
        if (priceView!= null) {
            priceView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AgentShelveActivity_.this.handleClick(view);
                }

            }
            );
        }
        // Called last, after every field and listener is set, because it fills the views and
        // builds the API client.
        initProgressDialog();
    }

    private void injectExtras() {
        // The field is overwritten only when the key is present; otherwise it keeps its previous
        // value, which is null on first creation.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(EXTRA_AGENT_CLUB_ACTIVITY)) {
                agentClubActivity = extras_.getParcelable(EXTRA_AGENT_CLUB_ACTIVITY);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-injecting makes the field follow a replacement intent.
        injectExtras();
    }

    public static class AgentShelveIntentBuilder
        extends ActivityIntentBuilder<AgentShelveActivity_.AgentShelveIntentBuilder>
    {

        private android.support.v4.app.Fragment supportFragment;
        private android.app.Fragment fragment;

        public AgentShelveIntentBuilder(Context context) {
            super(context, AgentShelveActivity_.class);
        }

        public AgentShelveIntentBuilder(android.app.Fragment fragment) {
            super(fragment.getActivity(), AgentShelveActivity_.class);
            this.fragment = fragment;
        }

        public AgentShelveIntentBuilder(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), AgentShelveActivity_.class);
            supportFragment = fragment;
        }

        /**
         * The launcher is chosen in this order: support fragment, framework fragment, Activity
         * context. A plain Context cannot receive results, so the activity is started without the
         * request code. Launch options are passed only on Jelly Bean and later, where the options
         * overloads exist.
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

        /**
         * Stores the parcelable under the key that injectExtras reads.
         */
        public AgentShelveActivity_.AgentShelveIntentBuilder withAgentClubActivity(AgentClubActivity agentClubActivity) {
            return super.extra(EXTRA_AGENT_CLUB_ACTIVITY, agentClubActivity);
        }

    }

}
