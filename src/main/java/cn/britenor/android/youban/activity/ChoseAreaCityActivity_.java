/*
 * Subclass that wires up the city screen at runtime and offers a builder for starting it. onCreate
 * installs this instance's view notifier, registers itself as a listener and copies provinceId and
 * provinceName out of the intent before the parent's onCreate runs. It then restores the previous
 * notifier and sets the layout. Every setContentView overload fires onViewChanged, which binds the
 * list view, attaches the back and item-click listeners and finally calls initProgressDialog to
 * start the load. CityIntentBuilder stores the same extra keys and picks a launch path based on
 * whether it was built from a support fragment, a platform fragment or a context.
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
import android.widget.ListView;

import cn.britenor.android.youban.R;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChoseAreaCityActivity_ extends ChoseAreaCityActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * These keys match the names read in injectExtras_ and written by the builder's with methods.
     */
    public static final String PROVINCE_ID_EXTRA = "provinceId";
    public static final String PROVINCE_NAME_EXTRA = "provinceName";
    private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped around the parent's onCreate, so the listener registered in
        // init_ goes to this instance's notifier and not to whichever one was active before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier_);
        // Extras are injected before the parent's onCreate, so the fields already hold their
        // values by the time any base class code runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout goes through the overridden setContentView, which triggers
        // onViewChanged and, through it, the first load.
        setContentView(R.layout.activity_chose_area);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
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

    /**
     * The overload chosen here decides which launch path startForResult takes.
     */
    public static CityIntentBuilder createBuilder(Context context) {
        return new CityIntentBuilder(context);
    }

    public static CityIntentBuilder createBuilder(android.app.Fragment fragment) {
        return new CityIntentBuilder(fragment);
    }

    public static CityIntentBuilder createBuilder(android.support.v4.app.Fragment supportFragment) {
        return new CityIntentBuilder(supportFragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Platforms below API 5 do not route the back key to onBackPressed, so a first,
        // non-repeated press is forwarded here. Later versions just fall through to the parent.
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
        // The field is bound to the view with id lv_area, not to a view named after the field.
        areaListView = ((ListView) hasViews.findViewById(R.id.lv_area));
        View view = hasViews.findViewById(R.id.rl_back);
        // Listeners are attached only when the layout contains the view, so a missing view is
        // skipped rather than causing a crash.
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
                    onCityClick(position);
                }

            }
            );
        }
        // Called last, so the request starts only after the list view and listeners are in place.
        initProgressDialog();
    }

    /**
     * A missing key leaves its field unchanged, which means provinceId stays 0 and provinceName
     * stays null on a first launch without extras.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey("provinceId")) {
                provinceId = extras_.getInt("provinceId");
            }
            if (extras_.containsKey("provinceName")) {
                provinceName = extras_.getString("provinceName");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reading the extras keeps the fields in step with an intent that replaces the
        // original.
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static class CityIntentBuilder
        extends ActivityIntentBuilder<CityIntentBuilder>
    {

        /**
         * At most one of these is set, depending on which constructor was used.
         */
        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public CityIntentBuilder(Context context) {
            super(context, ChoseAreaCityActivity_.class);
        }

        public CityIntentBuilder(Fragment fragment) {
            super(fragment.getActivity(), ChoseAreaCityActivity_.class);
            this.fragment = fragment;
        }

        public CityIntentBuilder(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ChoseAreaCityActivity_.class);
            supportFragment = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // The support fragment takes priority, then the platform fragment, and launch options
            // are passed only on API 16 and above. An activity context uses ActivityCompat with
            // options. A plain context calls startActivity with no request code, so no result
            // comes back on that path.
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

        /**
         * Stores the value under the key that injectExtras_ reads on the new screen.
         */
        public CityIntentBuilder withProvinceId(int provinceId) {
            return super.extra("provinceId", provinceId);
        }

        public CityIntentBuilder withProvinceName(String provinceName) {
            return super.extra("provinceName", provinceName);
        }

    }

}
