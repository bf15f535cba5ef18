/*
 * Opens the shelve detail screen for one AgentClubActivity and builds the intents that start it.
 * onCreate puts this instance's notifier in place, registers the screen and reads the extras
 * before the parent onCreate runs. It then restores the earlier notifier and sets the layout.
 * Every setContentView form notifies the listener, so onViewChanged binds the fields and click
 * handlers against the current content and then calls initProgressDialog. setIntent reads the
 * extras again, and IntentBuilder writes the same two keys and starts the screen from a context, a
 * platform fragment or a support fragment.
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
import cn.britenor.android.youban.entity.AgentClubActivity;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that injects the agentClubActivity and type extras, binds the detail screen's views
 * and registers the action click handlers. The layout is shared with the other detail screens:
 * the shelve group is agentLayout, the on/off-sale group is clubLayout with its two sale texts.
 */
public final class ClubShelveActivityDetailActivity_
        extends ClubShelveActivityDetailActivity
        implements HasViews, OnViewChangedListener
{

    /**
     * Key for the Parcelable AgentClubActivity that is read into clubActivity; withClubActivity
     * writes under this same constant, so the sender and the reader cannot drift apart.
     */
    public static final String EXTRA_AGENT_CLUB_ACTIVITY = "agentClubActivity";
    /**
     * Key for the int that is read into type; withType writes it, and an intent without it leaves
     * type as it was.
     */
    public static final String EXTRA_TYPE = "type";
    /**
     * Notifier owned by this instance; init_ registers the screen on it, and each setContentView
     * form tells it that the content changed.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes this instance's notifier the current one and returns the one
        // before it, so the registration in init_ lands on this screen's own notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // The extras are injected before super.onCreate, so clubActivity and type are already set
        // while the parent's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // The earlier notifier is put back once registration is done, which keeps the swap
        // confined to this call.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout after super.onCreate fires onViewChanged, so view binding and
        // initProgressDialog run only once the parent's onCreate has finished.
        setContentView(R.layout.activity_club_activity_detail);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView form notifies, so replacing the content rebinds the view fields and
        // attaches the click handlers again.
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
     * Entry point for starting this screen: chain withClubActivity and withType, then call start
     * or startForResult.
     */
    public static IntentBuilder intent(Context context) {
        return new IntentBuilder(context);
    }

    public static IntentBuilder intent(Fragment fragment) {
        return new IntentBuilder(fragment);
    }

    /**
     * A support fragment passed here later receives the result through startForResult.
     */
    public static IntentBuilder intent(android.support.v4.app.Fragment supportFragment) {
        return new IntentBuilder(supportFragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below SDK level 5 a back key press is not routed to onBackPressed, so the first press
        // (repeat count 0) calls it here and held-key repeats are ignored; super.onKeyDown still
        // runs in every case.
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
        // findViewById gives null for an id that is missing from the layout; the fields take
        // whatever it returns, and only the click registrations below check for null.
        contentLayout = ((LinearLayout) hasViews.findViewById(R.id.contentLayout));
        webView = ((WebView) hasViews.findViewById(R.id.webView));
        progressBar = ((ProgressBar) hasViews.findViewById(R.id.progressBar));
        shelveLayout = ((LinearLayout) hasViews.findViewById(R.id.agentLayout));
        goodsShelveButton = ((Button) hasViews.findViewById(R.id.btn_goods_shelve));
        clubSpreadButton = ((Button) hasViews.findViewById(R.id.btn_club_spread));
        // Both spread fields are hidden and shown together, so they share the one spread button.
        spreadButton = ((Button) hasViews.findViewById(R.id.btn_club_spread));
        offSaleLayout = ((LinearLayout) hasViews.findViewById(R.id.clubLayout));
        titleText = ((TextView) hasViews.findViewById(R.id.titleText));
        clubOnSaleText = ((TextView) hasViews.findViewById(R.id.tv_agent_on_sale));
        clubOffSaleText = ((TextView) hasViews.findViewById(R.id.tv_agent_off_sale));
        priceText = ((TextView) hasViews.findViewById(R.id.priceText));
        stockText = ((TextView) hasViews.findViewById(R.id.stockText));
        deleteButton = ((Button) hasViews.findViewById(R.id.deleteButton));
        // Every action id goes to handleClick, which switches on the view id.
        View view_rl_back = hasViews.findViewById(R.id.rl_back);
        // A listener is attached only when the id exists in the current content, so a layout
        // without one of these actions simply skips it.
        if (view_rl_back!= null) {
            view_rl_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClubShelveActivityDetailActivity_.this.handleClick(view);
                }
            });
        }
        View view_btn_goods_shelve = hasViews.findViewById(R.id.btn_goods_shelve);
        if (view_btn_goods_shelve!= null) {
            view_btn_goods_shelve.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClubShelveActivityDetailActivity_.this.handleClick(view);
                }
            });
        }
        View view_btn_club_onsale = hasViews.findViewById(R.id.btn_club_onsale);
        if (view_btn_club_onsale!= null) {
            view_btn_club_onsale.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClubShelveActivityDetailActivity_.this.handleClick(view);
                }
            });
        }
        View view_btn_club_offsale = hasViews.findViewById(R.id.btn_club_offsale);
        if (view_btn_club_offsale!= null) {
            view_btn_club_offsale.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClubShelveActivityDetailActivity_.this.handleClick(view);
                }
            });
        }
        // This is the same view that is bound to both clubSpreadButton and spreadButton, so one
        // handler serves both.
        View view_btn_club_spread = hasViews.findViewById(R.id.btn_club_spread);
        if (view_btn_club_spread!= null) {
            view_btn_club_spread.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClubShelveActivityDetailActivity_.this.handleClick(view);
                }
            });
        }
        View view_tv_agent_delete = hasViews.findViewById(R.id.tv_agent_delete);
        if (view_tv_agent_delete!= null) {
            view_tv_agent_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClubShelveActivityDetailActivity_.this.handleClick(view);
                }
            });
        }
        // The on-sale and off-sale texts bound above as clubOnSaleText and clubOffSaleText are
        // also click targets, passed to handleClick with their own ids.
        View view_tv_agent_on_sale = hasViews.findViewById(R.id.tv_agent_on_sale);
        if (view_tv_agent_on_sale!= null) {
            view_tv_agent_on_sale.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClubShelveActivityDetailActivity_.this.handleClick(view);
                }
            });
        }
        View view_tv_agent_off_sale = hasViews.findViewById(R.id.tv_agent_off_sale);
        if (view_tv_agent_off_sale!= null) {
            view_tv_agent_off_sale.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClubShelveActivityDetailActivity_.this.handleClick(view);
                }
            });
        }
        View view_tv_agent_spread = hasViews.findViewById(R.id.tv_agent_spread);
        if (view_tv_agent_spread!= null) {
            view_tv_agent_spread.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClubShelveActivityDetailActivity_.this.handleClick(view);
                }
            });
        }
        View view_rl_share_parent = hasViews.findViewById(R.id.rl_share_parent);
        if (view_rl_share_parent!= null) {
            view_rl_share_parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClubShelveActivityDetailActivity_.this.handleClick(view);
                }
            });
        }
        View view_deleteButton = hasViews.findViewById(R.id.deleteButton);
        if (view_deleteButton!= null) {
            view_deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClubShelveActivityDetailActivity_.this.handleClick(view);
                }
            });
        }
        // Runs last: the type switch hides bound views, then the page for the injected activity loads.
        initProgressDialog();
    }

    /**
     * Called from init_ and from setIntent; it reads the intent the activity currently holds.
     */
    private void injectExtras() {
        Bundle extras_ = getIntent().getExtras();
        // With no extras bundle, or a missing key, a field keeps its current value.
        if (extras_!= null) {
            if (extras_.containsKey(EXTRA_AGENT_CLUB_ACTIVITY)) {
                // A key that is present but holds null sets clubActivity to null, because
                // containsKey is true for a null value.
                clubActivity = extras_.getParcelable(EXTRA_AGENT_CLUB_ACTIVITY);
            }
            if (extras_.containsKey(EXTRA_TYPE)) {
                // If the key holds a value that is not an int, Bundle.getInt returns 0.
                type = extras_.getInt(EXTRA_TYPE);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Only the two fields are refreshed; views are not bound again and nothing is reloaded
        // here.
        injectExtras();
    }

    /**
     * Holds the intent under construction and, when one was given, the fragment that will receive
     * the result.
     */
    public static class IntentBuilder
            extends ActivityIntentBuilder<ClubShelveActivityDetailActivity_.IntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, ClubShelveActivityDetailActivity_.class);
        }

        public IntentBuilder(Fragment fragment) {
            // The fragment's activity serves as the context, so the fragment must already be
            // attached when the builder is made.
            super(fragment.getActivity(), ClubShelveActivityDetailActivity_.class);
            this.fragment = fragment;
        }

        public IntentBuilder(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ClubShelveActivityDetailActivity_.class);
            supportFragment = fragment;
        }

        /**
         * The starter is chosen in this order: support fragment, then platform fragment, then an
         * Activity context; a context that is not an Activity cannot get a result back, so it only
         * starts the screen and requestCode goes unused.
         */
        @Override
        public void startForResult(int requestCode) {
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    // An options Bundle is accepted from JELLY_BEAN (API 16) on, so lastOptions is
                    // passed only at that level and above.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        fragment.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment.startActivityForResult(intent, requestCode);
                    }
                } else {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        // ActivityCompat takes the options on every SDK level and drops them where
                        // the platform cannot use them.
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

        public ClubShelveActivityDetailActivity_.IntentBuilder withClubActivity(AgentClubActivity clubActivity) {
            // The entity is stored under agentClubActivity, where injectExtras reads it back with
            // getParcelable.
            return super.extra(EXTRA_AGENT_CLUB_ACTIVITY, clubActivity);
        }

        public ClubShelveActivityDetailActivity_.IntentBuilder withType(int type) {
            // For example, withType(2) makes injectExtras set type to 2 when the screen starts.
            return super.extra(EXTRA_TYPE, type);
        }

    }

}
