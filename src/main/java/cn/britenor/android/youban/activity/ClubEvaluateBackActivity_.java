/*
 * Wires the single-review reply screen into the AndroidAnnotations lifecycle. onCreate installs
 * its own view-change notifier, then reads the int extra and derives the string id, all before the
 * parent's onCreate runs. It then sets the layout, which fires onViewChanged. That call binds the
 * list, text box and rating bar, attaches the three click handlers and calls initViews. Any later
 * content change repeats that binding and initViews. IntentBuilder_ builds the start intent and
 * picks the launcher from whatever it was made with.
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
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;

import cn.britenor.android.youban.R;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that injects the one review's int "commentsId" extra, binds the reply views and
 * registers the back, confirm and add-template click handlers.
 */
public final class ClubEvaluateBackActivity_
        extends ClubEvaluateBackActivity
        implements HasViews, OnViewChangedListener
{

    public static final String COMMENTS_ID_EXTRA = "commentsId";
    /**
     * Collects the listeners registered while it is the current notifier; notifyViewChanged calls
     * each of them with this activity.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this notifier current so init_ registers this activity with it; the previous one
        // is put back right after super.onCreate, so the swap stays local to this creation.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras are read before super.onCreate, so commentsId is already set when the parent's
        // setup runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after the restore and still reaches onViewChanged, because the
        // override notifies onViewChangedNotifier_ directly.
        setContentView(R.layout.activity_club_evaluate_back);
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

    public static IntentBuilder_ intentBuilder(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intentBuilder(Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intentBuilder(android.support.v4.app.Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // onBackPressed only exists from API level 5, so older devices call it here on the first
        // press (repeat count 0). Held-key repeats are ignored, and the key still goes on to
        // super.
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
        // A missing id leaves its field null, and a view of another type throws
        // ClassCastException.
        quickCommentList = ((ListView) hasViews.findViewById(R.id.lv_quick_comment));
        contentEditText = ((EditText) hasViews.findViewById(R.id.et_content));
        starBar = ((RatingBar) hasViews.findViewById(R.id.rb_star));
        // The three views share onButtonClick, which switches on the view id.
        View view_rl_back = hasViews.findViewById(R.id.rl_back);
        if (view_rl_back!= null) {
            view_rl_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClubEvaluateBackActivity_.this.onButtonClick(view);
                }
            });
        }
        View view_rl_confirm = hasViews.findViewById(R.id.rl_confirm);
        if (view_rl_confirm!= null) {
            view_rl_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClubEvaluateBackActivity_.this.onButtonClick(view);
                }
            });
        }
        View view_tv_add_templet = hasViews.findViewById(R.id.tv_add_templet);
        if (view_tv_add_templet!= null) {
            view_tv_add_templet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClubEvaluateBackActivity_.this.onButtonClick(view);
                }
            });
        }
        // Called only after the fields above are bound, since initViews sets the adapter on
        // quickCommentList.
        initViews();
    }

    private void injectExtras() {
        // getExtras is null when the intent carries none; commentId then keeps its current value.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(COMMENTS_ID_EXTRA)) {
                // Read as an int. Bundle.getInt returns 0 when the key holds another type, such as
                // the comma-joined string the parent screen takes, and the id then becomes "0".
                commentId = extras_.getInt(COMMENTS_ID_EXTRA);
            }
        }
        // Runs whether or not the key was present, so commentsId is always rewritten from
        // commentId; for example, an extra of 42 gives "42".
        takeCommentId();
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads the id for the new intent; the template list and views are not reloaded.
        injectExtras();
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<ClubEvaluateBackActivity_.IntentBuilder_>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder_(Context context) {
            super(context, ClubEvaluateBackActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // Uses the fragment's activity as the context, so the fragment must be attached; the
            // fragment is kept so a result returns to it.
            super(fragment.getActivity(), ClubEvaluateBackActivity_.class);
            this.fragment = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ClubEvaluateBackActivity_.class);
            supportFragment = fragment;
        }

        /**
         * Launch order is support fragment, then platform fragment, then an Activity context; the
         * result goes back to whichever started it.
         */
        @Override
        public void startForResult(int requestCode) {
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    // The platform Fragment only takes launch options from JELLY_BEAN (API 16), so
                    // older devices drop the options set on the builder.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        fragment.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment.startActivityForResult(intent, requestCode);
                    }
                } else {
                    // A plain Context cannot receive a result, so the request code is dropped and
                    // the activity is simply started.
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
