/*
 * Extends the keyword search screen to bind its views, clicks and list taps. onCreate makes this
 * instance's notifier current while the superclass creates, then inflates the search layout. Each
 * setContentView overload fires onViewChanged, which assigns the refresh layout, input and list
 * fields by id. It routes back and search clicks to handleClick and row taps to
 * openActivityDetail, then calls initProgressDialog last. The intent builder launches the screen
 * from a context, a framework fragment or a support fragment, and picks how to start for a result
 * from what it was built with.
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
import android.widget.EditText;
import android.widget.ListView;

import cn.britenor.android.youban.R;
import cn.britenor.android.youban.widget.PullToRefreshLayout;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AgentClubActivitySearchActivity_
    extends AgentClubActivitySearchActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * The setContentView overrides fire this notifier, so the fields are rebound each time the
     * content changes.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Listeners that register while super.onCreate runs attach to this notifier; the previous
        // one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        registerViewListener(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflation happens after super.onCreate, so the superclass cannot use the view fields
        // during its own onCreate.
        setContentView(R.layout.activity_search);
    }

    private void registerViewListener(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * Notifying only after the superclass has set the content lets findViewById see the new views.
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
     * Each overload returns a builder for this subclass; callers then call start or startForResult
     * on it.
     */
    public static AgentClubActivitySearchActivity_ .AgentClubActivitySearchIntentBuilder intent(Context context) {
        return new AgentClubActivitySearchActivity_ .AgentClubActivitySearchIntentBuilder(context);
    }

    public static AgentClubActivitySearchActivity_ .AgentClubActivitySearchIntentBuilder intent(Fragment fragment) {
        return new AgentClubActivitySearchActivity_ .AgentClubActivitySearchIntentBuilder(fragment);
    }

    public static AgentClubActivitySearchActivity_ .AgentClubActivitySearchIntentBuilder intent(android.support.v4.app.Fragment supportFragment) {
        return new AgentClubActivitySearchActivity_ .AgentClubActivitySearchIntentBuilder(supportFragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On SDK levels below 5, only the first Back event of a press calls onBackPressed, and the
        // key still goes to super.
        if ((SdkVersionHelper.getSdkInt()< 5)&&(keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Fields are filled by explicit ids; a missing id leaves the field null, and later code
        // that uses it without a check would fail.
        refreshLayout = ((PullToRefreshLayout) hasViews.findViewById(R.id.prl_refresh));
        searchInput = ((EditText) hasViews.findViewById(R.id.et_search));
        resultList = ((ListView) hasViews.findViewById(R.id.lv_search));
        {
            // Back and search have no fields, so each is looked up locally and wired only if
            // present.
            View view = hasViews.findViewById(R.id.rl_back);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        AgentClubActivitySearchActivity_ .this.handleClick(view);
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
                        AgentClubActivitySearchActivity_ .this.handleClick(view);
                    }

                }
                );
            }
        }
        // Row taps are wired only when the list exists; the tapped position goes to
        // openActivityDetail unchanged.
        if (resultList!= null) {
            resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    AgentClubActivitySearchActivity_ .this.openActivityDetail(position);
                }

            }
            );
        }
        // initProgressDialog runs after the fields are set, because it registers for events and
        // installs the refresh listener on refreshLayout.
        initProgressDialog();
    }

    /**
     * The fragment fields stay null unless the matching constructor was used, which decides the
     * branch in startForResult.
     */
    public static class AgentClubActivitySearchIntentBuilder
        extends ActivityIntentBuilder<AgentClubActivitySearchActivity_ .AgentClubActivitySearchIntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment fragmentSupport;

        public AgentClubActivitySearchIntentBuilder(Context context) {
            super(context, AgentClubActivitySearchActivity_.class);
        }

        public AgentClubActivitySearchIntentBuilder(Fragment fragment) {
            // The fragment's activity serves as the launch context, so the fragment should be
            // attached at this point.
            super(fragment.getActivity(), AgentClubActivitySearchActivity_.class);
            this.fragment = fragment;
        }

        public AgentClubActivitySearchIntentBuilder(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), AgentClubActivitySearchActivity_.class);
            fragmentSupport = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // A support fragment wins, then a framework fragment, then the plain context; the
            // result returns to whichever one started it.
            if (fragmentSupport!= null) {
                fragmentSupport.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    // Options go with the fragment start only from Jelly Bean, where that overload
                    // exists.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        fragment.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment.startActivityForResult(intent, requestCode);
                    }
                } else {
                    // Only an Activity context can take a result; otherwise the request code is
                    // ignored and a normal start is made.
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

    }

}
