/*
 * Hosts two swipeable pages of the agent's activities under two tabs: on sale at index 0 and off
 * sale at index 1. The tab colours follow both tab clicks and swipes, and both paths go through
 * updateTabColors. initViews builds the page list, registers the activity and both pages on the
 * default EventBus and wires the ViewPager; onDestroy undoes those registrations. The pages post
 * Beans.SaleCount events that set the tab numbers. Share results arriving in onActivityResult are
 * passed on to UMShareAPI. The static instance field is set in onCreate, and only that same
 * instance clears it on destroy.
 */
package cn.britenor.android.youban.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.britenor.android.youban.R;
import cn.britenor.android.youban.activity.base.BaseActivity;
import cn.britenor.android.youban.event.Beans;
import cn.britenor.android.youban.fragment.AgentActivityManageOffSaleFragment;
import cn.britenor.android.youban.fragment.AgentActivityManageOffSaleFragment_;
import cn.britenor.android.youban.fragment.AgentActivityManageOnSaleFragment;
import cn.britenor.android.youban.fragment.AgentActivityManageOnSaleFragment_;

import com.umeng.socialize.UMShareAPI;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * The agent's activity management: an on-sale and an off-sale page, each tab showing the count
 * its page posts. The agent counterpart of ClubActivityManageActivity.
 */
@EActivity(R.layout.activity_agent_activity_manage)
public class AgentActivityManageActivity extends BaseActivity {

    /**
     * The live instance, so that the pages can close this screen; null once it is destroyed.
     */
    public static AgentActivityManageActivity instance;
    /**
     * Tab selectors passed to updateTabColors. Only ON_SALE_TYPE is tested there, so any other
     * value highlights the off-sale tab.
     */
    private static final int ON_SALE_TYPE = 101;
    private static final int OFF_SALE_TYPE = 102;
    /**
     * The "type" extra of the search screen that selects the agent's activities.
     */
    private static final int AGENT_SEARCH_TYPE = 102;

    @ViewById(R.id.ll_activity_manage) LinearLayout manageLayout;
    /**
     * These are the parts of the on-sale and off-sale tabs. updateTabColors recolours the text
     * views and swaps the layouts' bottom-border backgrounds, and the count views show the numbers
     * from Beans.SaleCount.
     */
    @ViewById(R.id.tv_on_sale1) TextView onSaleLabel;
    @ViewById(R.id.tv_on_sale2) TextView onSaleTitle;
    @ViewById(R.id.tv_off_sale1) TextView offSaleLabel;
    @ViewById(R.id.tv_off_sale2) TextView offSaleTitle;
    @ViewById(R.id.tv_on_sale_num) TextView onSaleCount;
    @ViewById(R.id.tv_off_sale_num) TextView offSaleCount;
    @ViewById(R.id.ll_on_sale) LinearLayout onSaleLayout;
    @ViewById(R.id.ll_off_sale) LinearLayout offSaleLayout;

    @ViewById(R.id.vp_club_activity_manage) ViewPager viewPager;

    /**
     * Created once in initViews and kept so that onDestroy can unregister the same objects from
     * EventBus.
     */
    private AgentActivityManageOnSaleFragment onSaleFragment;
    private AgentActivityManageOffSaleFragment offSaleFragment;

    /**
     * SalePagerAdapter holds this same list object, so the list order is the page order.
     */
    private List<Fragment> fragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
    }

    @AfterViews
    void initViews() {
        // Registering the activity is what delivers the Beans.SaleCount events to
        // onEventMainThread below.
        EventBus.getDefault().register(this);

        // Index 0 is on sale and index 1 off sale, which the tabs and the page listener rely on.
        if (onSaleFragment == null) {
            onSaleFragment = new AgentActivityManageOnSaleFragment_();
        }
        if (offSaleFragment == null) {
            offSaleFragment = new AgentActivityManageOffSaleFragment_();
        }
        fragments.add(onSaleFragment);
        fragments.add(offSaleFragment);

        // The pages receive the list-change events through this activity's registration.
        EventBus.getDefault().register(onSaleFragment);
        EventBus.getDefault().register(offSaleFragment);

        viewPager.setAdapter(new SalePagerAdapter(getSupportFragmentManager(), fragments));
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // A swipe only moves the page, so the tab colours are set here from the new
                // position. Position 0 gives the on-sale highlight and any other position the
                // off-sale one.
                updateTabColors(position == 0 ? ON_SALE_TYPE : OFF_SALE_TYPE);
            }

            // Scroll progress and scroll state are not used; only the settled page matters.
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Click({R.id.rl_back, R.id.rl_search, R.id.ll_on_sale, R.id.ll_off_sale})
    void handleClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back: // 返回
                finish();
                break;
            case R.id.rl_search: // 查询
                ActivitySearchActivity_.intentBuilder(this).extra("type", AGENT_SEARCH_TYPE).start();
                break;
            case R.id.ll_on_sale: // 已上架
                // A tab click repaints at once. The guard skips the page change when that page is
                // already showing. When the page does change, onPageSelected repaints the same tab
                // again.
                updateTabColors(ON_SALE_TYPE);
                if (viewPager.getCurrentItem() != 0) {
                    viewPager.setCurrentItem(0);
                }
                break;
            case R.id.ll_off_sale: // 已下架
                updateTabColors(OFF_SALE_TYPE);
                if (viewPager.getCurrentItem() != 1) {
                    viewPager.setCurrentItem(1);
                }
                break;
        }
    }

    /**
     * Paints both tabs normal, then the chosen one highlighted.
     */
    private void updateTabColors(int type) {
        // Both colours are read fresh and all eight properties are set on every call, so the
        // result depends only on type and never on the previous highlight.
        int normal = getResources().getColor(R.color.color_font_normal);
        int selected = getResources().getColor(R.color.color_title);
        boolean onSale = type == ON_SALE_TYPE;
        onSaleLabel.setTextColor(onSale ? selected : normal);
        onSaleTitle.setTextColor(onSale ? selected : normal);
        onSaleCount.setTextColor(onSale ? selected : normal);
        onSaleLayout.setBackgroundResource(onSale ? R.drawable.layer_list_tv_bottom_borde_yellow
                : R.drawable.layer_list_tv_bottom_noborder);
        offSaleLabel.setTextColor(onSale ? normal : selected);
        offSaleTitle.setTextColor(onSale ? normal : selected);
        offSaleCount.setTextColor(onSale ? normal : selected);
        offSaleLayout.setBackgroundResource(onSale ? R.drawable.layer_list_tv_bottom_noborder
                : R.drawable.layer_list_tv_bottom_borde_yellow);
    }

    /**
     * Pages come straight from the shared list, so getItem(1) returns offSaleFragment.
     * FragmentPagerAdapter asks getItem only for a page that the fragment manager does not already
     * hold.
     */
    public class SalePagerAdapter extends FragmentPagerAdapter {

        private List<Fragment> fragments;

        public SalePagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
            super(fm);
            // Keeps the caller's list object rather than a copy, so getCount follows later changes
            // to that list.
            fragments = fragmentList;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    /**
     * A count of -1 leaves that tab's number as it is; each page posts only its own.
     */
    public void onEventMainThread(Beans.SaleCount saleCount) {
        // Worked example: SaleCount(on 7, off -1) sets the on-sale number to "7" and leaves the
        // off-sale number as it is. The "" + prefix turns the int into text, because setText with
        // an int is read as a string resource ID.
        if (saleCount.getOnSaleCount() != -1)
            onSaleCount.setText("" + saleCount.getOnSaleCount());
        if (saleCount.getOffSaleCount() != -1)
            offSaleCount.setText("" + saleCount.getOffSaleCount());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only this instance clears the handle, so a newer screen already stored there keeps it.
        if (instance == this) {
            instance = null;
        }
        // Unregisters the same three subscribers that initViews registered.
        EventBus.getDefault().unregister(this);
        if (onSaleFragment != null)
            EventBus.getDefault().unregister(onSaleFragment);
        if (offSaleFragment != null)
            EventBus.getDefault().unregister(offSaleFragment);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The pages' share results come back here and are handed to the share SDK.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
