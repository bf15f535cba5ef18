/*
 * Subclass that wires up the province screen at runtime and provides a builder for starting it.
 * onCreate swaps in this instance's view notifier and registers itself before the parent's
 * onCreate runs, then restores the previous notifier and sets the layout. Setting the layout fires
 * onViewChanged, which binds the list view, attaches the back and item-click listeners and then
 * calls initProgressDialog to start loading. No extras are read, because this screen needs no
 * input.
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
import android.widget.AdapterView;
import android.widget.ListView;

import cn.britenor.android.youban.R;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChoseAreaProvinceActivity_ extends ChoseAreaProvinceActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap makes the registration in init_ go to this instance's notifier, and restoring
        // it afterwards leaves the previously active notifier in place for others.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This call runs through the overridden setContentView, which triggers the view binding
        // and, in turn, the province request.
        setContentView(R.layout.activity_chose_area);
    }

    private void init_(Bundle savedInstanceState) {
        // This only registers a listener, because this screen has no extras to inject.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Each overload notifies listeners, so binding happens no matter which form is used.
        super.setContentView(layoutResID);
        viewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewChangedNotifier_.notifyViewChanged(this);
    }

    public static ProvinceIntentBuilder createBuilder(Context context) {
        return new ProvinceIntentBuilder(context);
    }

    public static ProvinceIntentBuilder createBuilder(android.app.Fragment fragment) {
        return new ProvinceIntentBuilder(fragment);
    }

    public static ProvinceIntentBuilder createBuilder(android.support.v4.app.Fragment supportFragment) {
        return new ProvinceIntentBuilder(supportFragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below API 5 the platform does not call onBackPressed for the back key, so a first,
        // non-repeated press is forwarded by hand.
        if (SdkVersionHelper.getSdkInt() <5) {
            if (keyCode == KeyEvent.KEYCODE_BACK
                &&event.getRepeatCount() == 0) {
                onBackPressed();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Bound by the id lv_area rather than by the field's name.
        areaListView = ((ListView) hasViews.findViewById(R.id.lv_area));
        View view = hasViews.findViewById(R.id.rl_back);
        // Null checks let a layout without these views skip the listener instead of failing.
        if (view!= null) {
            view.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onBackClick(view);
                }

            }
            );
        }
        if (areaListView!= null) {
            areaListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    onProvinceClick(position);
                }

            }
            );
        }
        // Runs after the views and listeners are set, so the request's handler can safely use the
        // list view.
        initProgressDialog();
    }

    public static class ProvinceIntentBuilder
        extends ActivityIntentBuilder<ProvinceIntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public ProvinceIntentBuilder(Context context) {
            super(context, ChoseAreaProvinceActivity_.class);
        }

        public ProvinceIntentBuilder(Fragment fragment) {
            super(fragment.getActivity(), ChoseAreaProvinceActivity_.class);
            this.fragment = fragment;
        }

        public ProvinceIntentBuilder(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ChoseAreaProvinceActivity_.class);
            supportFragment = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    if (Build.VERSION.SDK_INT >= 16) {
                        fragment.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment.startActivityForResult(intent, requestCode);
                    }
                } else {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        if (Build.VERSION.SDK_INT >= 16) {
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
