/*
 * Subclass of ClubAddOrModifyEvaluateBackTempletActivity that reads the "isAdd" and "quickComment"
 * extras into fields before super.onCreate, sets the layout, binds the title and content views and
 * the back and confirm clicks, and then calls initProgressDialog. The extras are read again
 * whenever setIntent is called. Its intent builder writes the same two keys through setAdd and
 * setQuickComment and can start the screen from a Context, a framework Fragment or a support
 * Fragment.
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
import android.widget.TextView;

import cn.britenor.android.youban.R;
import cn.britenor.android.youban.entity.QuickComment;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ClubAddOrModifyEvaluateBackTempletActivity_
    extends ClubAddOrModifyEvaluateBackTempletActivity
    implements HasViews, OnViewChangedListener
{

    public static final String EXTRA_QUICK_COMMENT = "quickComment";
    public static final String EXTRA_IS_ADD = "isAdd";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so the extras are already in the fields when the base
        // class starts.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This call triggers onViewChanged through the notifier, which binds the views and then
        // runs initProgressDialog, the step that reads adding and quickComment.
        setContentView(R.layout.activity_club_addormodify_evaluate_back_templet);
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

    public static ClubAddOrModifyIntentBuilder intentBuilder(Context context) {
        return new ClubAddOrModifyIntentBuilder(context);
    }

    public static ClubAddOrModifyIntentBuilder intentBuilder(Fragment fragment) {
        return new ClubAddOrModifyIntentBuilder(fragment);
    }

    public static ClubAddOrModifyIntentBuilder intentBuilder(android.support.v4.app.Fragment supportFragment) {
        return new ClubAddOrModifyIntentBuilder(supportFragment);
    }

    /**
     * Only on SDK levels below 5 does a first back-key press call onBackPressed directly; the key
     * then always goes to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (((SdkVersionHelper.getSdkInt()< 5)&&(keyCode == KeyEvent.KEYCODE_BACK))&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Looks up the two text views, then routes both the back and confirm areas to onButtonClick;
     * an id with no matching view gets no listener.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        contentEditText = (EditText) hasViews.findViewById(R.id.et_content);
        titleView = (TextView) hasViews.findViewById(R.id.tv_title);
        {
            View view = hasViews.findViewById(R.id.rl_back);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ClubAddOrModifyEvaluateBackTempletActivity_.this.onButtonClick(view);
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.rl_confirm);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ClubAddOrModifyEvaluateBackTempletActivity_.this.onButtonClick(view);
                    }

                }
                );
            }
        }
        initProgressDialog();
    }

    /**
     * Each field is overwritten only when its key is present, so an intent without "isAdd" leaves
     * adding false and one without "quickComment" leaves quickComment unchanged, null on first
     * launch. The comment is read with getParcelable, so it must have been stored as a Parcelable.
     */
    private void injectExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(EXTRA_QUICK_COMMENT)) {
                quickComment = (QuickComment) extras_.getParcelable(EXTRA_QUICK_COMMENT);
            }
            if (extras_.containsKey(EXTRA_IS_ADD)) {
                adding = extras_.getBoolean(EXTRA_IS_ADD);
            }
        }
    }

    /**
     * Re-reads the extras so a replacement intent updates adding and quickComment; views already
     * showing the old values are not refilled here.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras();
    }

    /**
     * Collects extras into the launch intent; the constructor used decides who starts the activity
     * in startForResult.
     */
    public static class ClubAddOrModifyIntentBuilder
        extends ActivityIntentBuilder<ClubAddOrModifyIntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public ClubAddOrModifyIntentBuilder(Context context) {
            super(context, ClubAddOrModifyEvaluateBackTempletActivity_.class);
        }

        /**
         * The fragment constructors take their context from getActivity(), so the fragment must be
         * attached when the builder is created.
         */
        public ClubAddOrModifyIntentBuilder(Fragment fragment) {
            super(fragment.getActivity(), ClubAddOrModifyEvaluateBackTempletActivity_.class);
            this.fragment = fragment;
        }

        public ClubAddOrModifyIntentBuilder(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ClubAddOrModifyEvaluateBackTempletActivity_.class);
            supportFragment = fragment;
        }

        /**
         * Priority is support fragment, then framework fragment, then context. From API 16 on,
         * lastOptions is passed where the call accepts it. A plain Context cannot receive a
         * result, so it falls back to startActivity and the request code goes unused.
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

        /**
         * Stores the comment under "quickComment"; edit mode, the default when setAdd(true) is not
         * called, reads it.
         */
        public ClubAddOrModifyIntentBuilder setQuickComment(QuickComment quickComment) {
            return super.extra("quickComment", quickComment);
        }

        /**
         * Stores the mode flag under "isAdd"; true opens an empty add form.
         */
        public ClubAddOrModifyIntentBuilder setAdd(boolean isAdd) {
            return super.extra("isAdd", isAdd);
        }

    }

}
