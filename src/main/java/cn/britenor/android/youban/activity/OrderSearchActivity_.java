/*
 * Subclass of OrderSearchActivity that wires it up at runtime. It reads the type extra into
 * orderType, binds the list, refresh layout and search box by id, attaches the click handlers, and
 * then calls the after-views method. onCreate registers this activity on its own
 * OnViewChangedNotifier, and each setContentView call notifies it, which triggers onViewChanged.
 * IntentBuilder starts the activity from a context or from either kind of fragment, and setType
 * writes the type extra.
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
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import cn.britenor.android.youban.R;
import cn.britenor.android.youban.widget.PullToRefreshLayout;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class OrderSearchActivity_
    extends OrderSearchActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Receives this activity as listener during onCreate; calling notifyViewChanged on it drives
     * onViewChanged.
     */
    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

    public static final String EXTRA_TYPE = "type";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes notifier the current one during registration and super.onCreate, so listeners
        // register on this activity's notifier, then restores the previous one. Extras are
        // injected during registration, before the layout, so orderType is set before the
        // after-views method runs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier);
        registerViewListener(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout here fires onViewChanged, so views are bound and the after-views
        // method runs inside onCreate.
        setContentView(R.layout.activity_search);
    }

    private void registerViewListener(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView overload notifies, so setting a new layout binds the views again
        // and runs the after-views method again.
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

    public static OrderSearchActivity_.IntentBuilder intent(Context context) {
        return new OrderSearchActivity_.IntentBuilder(context);
    }

    public static OrderSearchActivity_.IntentBuilder intent(Fragment fragment) {
        return new OrderSearchActivity_.IntentBuilder(fragment);
    }

    public static OrderSearchActivity_.IntentBuilder intent(android.support.v4.app.Fragment supportFragment) {
        return new OrderSearchActivity_.IntentBuilder(supportFragment);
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
        // findViewById results are stored as returned, even null; the listeners below are attached
        // only to views that exist.
        listView = ((ListView) hasViews.findViewById(R.id.lv_search));
        refreshLayout = ((PullToRefreshLayout) hasViews.findViewById(R.id.prl_refresh));
        searchInput = ((EditText) hasViews.findViewById(R.id.et_search));
        {
            View view = hasViews.findViewById(R.id.rl_back);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        OrderSearchActivity_.this.onViewClick(view);
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.rl_search);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        OrderSearchActivity_.this.onViewClick(view);
                    }

                }
                );
            }
        }
        if (listView!= null) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    OrderSearchActivity_.this.onOrderItemClick(i);
                }

            }
            );
        }
        // Called last, once the fields and listeners are in place.
        initProgressDialog();
    }

    private void injectExtras() {
        // With no extras or no type key, orderType keeps its prior value, which is 0 on first
        // creation.
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(EXTRA_TYPE)) {
                orderType = extras_.getInt(EXTRA_TYPE);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Rereads the extras so that a replacement intent updates orderType.
        super.setIntent(newIntent);
        injectExtras();
    }

    public static class IntentBuilder
        extends ActivityIntentBuilder<OrderSearchActivity_.IntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, OrderSearchActivity_.class);
        }

        public IntentBuilder(Fragment fragment) {
            super(fragment.getActivity(), OrderSearchActivity_.class);
            this.fragment = fragment;
        }

        public IntentBuilder(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), OrderSearchActivity_.class);
            supportFragment = fragment;
        }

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
                        // A context that is not an activity cannot get a result back, so this path
                        // only starts the activity and requestCode is not used.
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
         * Stores the value under the same key that injectExtras reads.
         */
        public OrderSearchActivity_.IntentBuilder setType(int type) {
            return super.extra(EXTRA_TYPE, type);
        }

    }

}
