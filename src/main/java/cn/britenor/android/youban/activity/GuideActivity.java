/*
 * Runs the first-launch guide once the views are bound. A device that has already seen the guide
 * is sent on to the welcome screen. Otherwise three guide pages are inflated into a list that a
 * ViewPager shows through an adapter, and a page listener reveals the experience button only on
 * the last page. Tapping that button stores the guide flag and opens the welcome screen. The
 * pageViews list is shared by the adapter and the listener, so it is filled before the adapter is
 * set.
 */
package cn.britenor.android.youban.activity;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.britenor.android.youban.R;
import cn.britenor.android.youban.activity.base.BaseActivity;
import cn.britenor.android.youban.common.util.UserSession;
import cn.britenor.android.youban.util.LogUtils;

import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 引导页界面
 */
@EActivity(R.layout.activity_guide)
public class GuideActivity extends BaseActivity {


    /**
     * Assigned from the layout before initProgressDialog runs.
     */
    @ViewById
    ViewPager pager;

    @ViewById
    TextView experienceButton;

    /**
     * Holds the page views in display order; index 0 is the first page.
     */
    private ArrayList<View> pageViews;


    @AfterViews
    void initProgressDialog(){
        // 已设置引导标志则直接进入欢迎界面
        if (UserSession.isGuideFlag(this)) {
            // The push service is enabled here only on the path that skips the guide; the callback
            // just logs the registration id.
            PushAgent mPushAgent = PushAgent.getInstance(this);
            mPushAgent.enable(new IUmengRegisterCallback() {

                @Override
                public void onRegistered(String registrationId) {
                    LogUtils.debug("IUmengRegisterCallback:------------------"+registrationId);
                }
            });
            Intent welcomeIntent = new Intent(GuideActivity.this, WelcomeActivity_.class);
            // 如果launchBundle有值则传递给欢迎界面
            if (getIntent().getBundleExtra("launchBundle") != null) {
                welcomeIntent.putExtra("launchBundle", getIntent().getBundleExtra("launchBundle"));
            }
            startActivity(welcomeIntent);
            finish();
        }

        LayoutInflater inflater = getLayoutInflater();
        pageViews = new ArrayList<>();
        // Inflated without a parent because the adapter adds each view to the pager itself.
        View view1 = inflater.inflate(R.layout.guide_pager1, null);
        View view2 = inflater.inflate(R.layout.guide_pager2, null);
        View view3 = inflater.inflate(R.layout.guide_pager3, null);
        pageViews.add(view1);
        pageViews.add(view2);
        pageViews.add(view3);
        //设置适配器
        pager.setAdapter(new GuidePagerAdapter());
        //设置页面切换监听器
        pager.addOnPageChangeListener(new GuidePageChangeListener());
    }



    @Click(R.id.tv_experience)
    void onExperienceClick(View v) {
        switch (v.getId()) {
            case R.id.tv_experience:
                //设置引导标志
                UserSession.setGuideFlag(this, true);
                // Storing the flag first makes isGuideFlag true on the next launch, so
                // initProgressDialog goes straight to the welcome screen.
                WelcomeActivity_.builder(this).start();
                // Finishing removes the guide from the back stack, so back from the welcome screen
                // does not return here.
                finish();
                break;
        }
    }






    class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // With three pages the button shows only at position 2, and it is hidden again when
            // the user swipes back.
            if (position == pageViews.size() - 1) {
                experienceButton.setVisibility(View.VISIBLE);
            } else {
                experienceButton.setVisibility(View.GONE);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }


    /**
     * 引导页面适配器
     */
    class GuidePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Keys are the page views themselves, because instantiateItem returns the view it
            // added, so an identity comparison is enough.
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        /**
         * Removes the same view that instantiateItem added for this position; the view stays in
         * pageViews and is added again when the page returns.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(pageViews.get(position));
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(pageViews.get(position));
            return pageViews.get(position);
        }
    }
}
