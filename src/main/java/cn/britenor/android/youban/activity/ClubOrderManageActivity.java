/*
 * Hosts seven club order-list pages in a ViewPager, with a horizontally scrolling row of tab
 * layouts above it that both follows the pager and drives it. Once the views are bound, setupPager
 * builds the fragment list and registers each fragment with the default EventBus. It then computes
 * each tab's scroll offset and attaches the adapter, plus a page listener that scrolls the tab row
 * and recolours the tabs. The status extra can open the pager on page 2 or 6. The back view, the
 * back key and the screen finishing all read and clear a shared push flag, and may start a
 * role-specific main screen first.
 */
package cn.britenor.android.youban.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.britenor.android.youban.R;
import cn.britenor.android.youban.activity.base.BaseActivity;
import cn.britenor.android.youban.common.util.SharedPrefs;
import cn.britenor.android.youban.common.util.UserSession;
import cn.britenor.android.youban.fragment.ClubAllOrderFragment;
import cn.britenor.android.youban.fragment.ClubAllOrderFragment_;
import cn.britenor.android.youban.fragment.ClubClosedOrderFragment;
import cn.britenor.android.youban.fragment.ClubClosedOrderFragment_;
import cn.britenor.android.youban.fragment.ClubFinishedOrderFragment;
import cn.britenor.android.youban.fragment.ClubFinishedOrderFragment_;
import cn.britenor.android.youban.fragment.ClubGoingonOrderFragment;
import cn.britenor.android.youban.fragment.ClubGoingonOrderFragment_;
import cn.britenor.android.youban.fragment.ClubRefundOrderFragment;
import cn.britenor.android.youban.fragment.ClubRefundOrderFragment_;
import cn.britenor.android.youban.fragment.ClubUnPayOrderFragment;
import cn.britenor.android.youban.fragment.ClubUnPayOrderFragment_;
import cn.britenor.android.youban.fragment.ClubUnVerifyOrderFragment;
import cn.britenor.android.youban.fragment.ClubUnVerifyOrderFragment_;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_club_order_manage)
public class ClubOrderManageActivity extends BaseActivity {
    
    /**
     * Static handle to the most recently set-up instance; setupPager assigns it and nothing in
     * this class resets it, so it can still point at a destroyed instance.
     */
    public static ClubOrderManageActivity activeInstance = null;
    
    // tab layout
    @ViewById
    LinearLayout allOrderLayout, unpayOrderLayout, unverifyOrderLayout, goingonOrderLayout, finishedOrderLayout, closedOrderLayout, refundOrderLayout;
    @ViewById
    TextView allOrderText, unpayOrderText, unverifyOrderText, goingonOrderText, finishedOrderText, closedOrderText, refundOrderText;
    @ViewById
    ImageView allOrderIcon, unpayOrderIcon, unverifyOrderIcon, goingonOrderIcon, finishedOrderIcon, closedOrderIcon, refundOrderIcon;
    @ViewById
    HorizontalScrollView orderTabScroll;
    @ViewById
    ViewPager viewPager;
    @ViewById
    PagerTabStrip pagerTabStrip;

    private ArrayList<Fragment> fragments;
    private OrderPagerAdapter pagerAdapter;
    /**
     * Horizontal scroll position of each page's tab, indexed by page position; filled by
     * measureTabOffsets and read in onPageSelected.
     */
    private ArrayList<Integer> tabOffsets;

    /**
     * Compared only against two literal status strings in setupPager; null or any other value
     * leaves the pager on page 0.
     */
    @Extra("status")
    String status;
    /**
     * Each page fragment is created once along with the activity instance. These same references
     * are added to the adapter, registered on EventBus in setupPager and unregistered in
     * onDestroy, so all three places must stay in step.
     */
    private ClubAllOrderFragment allFragment = new ClubAllOrderFragment_();
    private ClubUnPayOrderFragment unpayFragment = new ClubUnPayOrderFragment_();
    private ClubUnVerifyOrderFragment unverifyFragment = new ClubUnVerifyOrderFragment_();
    private ClubGoingonOrderFragment goingonFragment = new ClubGoingonOrderFragment_();
    private ClubFinishedOrderFragment finishedFragment = new ClubFinishedOrderFragment_();
    private ClubClosedOrderFragment closedFragment = new ClubClosedOrderFragment_();
    private ClubRefundOrderFragment refundFragment = new ClubRefundOrderFragment_();

    /**
     * Runs once the views are bound; its only work is setupPager.
     */
    @AfterViews
    void initProgressDialog() {
        setupPager();
    }

    private void setupPager() {
        activeInstance = this;
        fragments = new ArrayList<>();
        tabOffsets = new ArrayList<>();
        pagerAdapter = new OrderPagerAdapter(getSupportFragmentManager());

        // The add order fixes the page indexes 0 to 6, which the onPageSelected switch, onTabClick
        // and the status check at the end of this method all assume.
        fragments.add(allFragment);
        fragments.add(unpayFragment);
        fragments.add(unverifyFragment);
        fragments.add(goingonFragment);
        fragments.add(finishedFragment);
        fragments.add(closedFragment);
        fragments.add(refundFragment);

        EventBus.getDefault().register(allFragment);
        EventBus.getDefault().register(unpayFragment);
        EventBus.getDefault().register(unverifyFragment);
        EventBus.getDefault().register(goingonFragment);
        EventBus.getDefault().register(finishedFragment);
        EventBus.getDefault().register(closedFragment);
        EventBus.getDefault().register(refundFragment);

        // Offsets are computed before the adapter is attached so that tabOffsets holds all seven
        // entries before any onPageSelected call can read it.
        measureTabOffsets();
        // setFragments must come before setAdapter, because the adapter's getCount reads the list
        // as soon as it is attached.
        pagerAdapter.setFragments(fragments);
        viewPager.setAdapter(pagerAdapter);
        // A limit equal to the page count keeps every fragment alive, not just the neighbours of
        // the current page, so switching tabs does not let the state adapter destroy and rebuild
        // pages.
        viewPager.setOffscreenPageLimit(fragments.size());

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Scrolls the tab row so the selected tab sits at its left edge; for example, with
                // the first two tabs measured at 80 and 90 pixels, page 2 scrolls to 170.
                orderTabScroll.scrollTo(tabOffsets.get(position), 0);

                // Only the tab background and text colour change; icons are left as they are, and
                // positions outside 0 to 6 do nothing.
                switch (position) {
                case 0:
                    highlightTab(allOrderLayout, allOrderText);
                    break;
                case 1:
                    highlightTab(unpayOrderLayout, unpayOrderText);
                    break;
                case 2:
                    highlightTab(unverifyOrderLayout, unverifyOrderText);
                    break;
                case 3:
                    highlightTab(goingonOrderLayout, goingonOrderText);
                    break;
                case 4:
                    highlightTab(finishedOrderLayout, finishedOrderText);
                    break;
                case 5:
                    highlightTab(closedOrderLayout, closedOrderText);
                    break;
                case 6:
                    highlightTab(refundOrderLayout, refundOrderText);
                    break;
                default:
                    break;

                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // The listener is attached before this jump, so selecting page 6 or 2 here also scrolls
        // and highlights its tab; calling equals on the literal means a null status simply fails
        // both checks.
        if ("退款中".equals(status)) {
            viewPager.setCurrentItem(6);
        } else if ("待审核".equals(status)) {
            viewPager.setCurrentItem(2);
        }
    }

    /**
     * Builds cumulative offsets: entry i is the sum of the measured widths of tabs 0 to i-1, so
     * entry 0 is 0 and the refund tab's own width is never needed. With widths 80, 90 and 100 for
     * the first three tabs, entries 0 to 3 come out as 0, 80, 170 and 270.
     */
    private void measureTabOffsets() {
        int width = 0;
        for (int i = 0; i < 7; i++) {
            if (i == 0) {
                tabOffsets.add(width);
                continue;
            }
            // An UNSPECIFIED spec with size 0 lets each layout report its natural width, which
            // works even before the window has been laid out.
            int w = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED); // 或者具体的值
            int h = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED); // 或者具体的值

            if (i == 1) {
                allOrderLayout.measure(w, h);
                width = allOrderLayout.getMeasuredWidth();
            } else if (i == 2) {
                unpayOrderLayout.measure(w, h);
                width = unpayOrderLayout.getMeasuredWidth();
            } else if (i == 3) {
                unverifyOrderLayout.measure(w, h);
                width = unverifyOrderLayout.getMeasuredWidth();
            } else if (i == 4) {
                goingonOrderLayout.measure(w, h);
                width = goingonOrderLayout.getMeasuredWidth();
            } else if (i == 5) {
                finishedOrderLayout.measure(w, h);
                width = finishedOrderLayout.getMeasuredWidth();
            } else if (i == 6) {
                closedOrderLayout.measure(w, h);
                width = closedOrderLayout.getMeasuredWidth();
            }

            // Adds the width just measured to the last offset, keeping exactly one entry per page.
            tabOffsets.add(tabOffsets.get(tabOffsets.size() - 1) + width);
        }
    }

    /**
     * Shared handler for the back view, the seven tab layouts and the search view. Tab clicks only
     * move the pager, and the page listener then does the scrolling and highlighting.
     */
    @Click({ R.id.rl_back, R.id.ll_all_order, R.id.ll_unpay_order, R.id.ll_unverify_order,
            R.id.ll_goingon_order, R.id.ll_finished_order, R.id.ll_closed_order,
            R.id.ll_refund_order, R.id.rl_search })
    void onTabClick(View view) {
        switch (view.getId()) {
        case R.id.rl_back:
            // When the push flag is set, the main screen for the user's role is started before
            // this screen finishes. The flag is cleared in either case, so it acts only once.
            if(UserSession.isClubRale(this)) {
                if(SharedPrefs.getBoolean(this,"isfrompush")){
                    MainActivity_.intentFor(this).start();
                }
                SharedPrefs.putBoolean(this,"isfrompush",false);
            } else {
                if(SharedPrefs.getBoolean(this,"isfrompush")){
                    AgentMainActivity_.intentFor(this).start();
                }
                SharedPrefs.putBoolean(this,"isfrompush",false);
            }
            finish();
            break;
        case R.id.ll_all_order:
            viewPager.setCurrentItem(0);
            break;
        case R.id.ll_unpay_order:
            viewPager.setCurrentItem(1);
            break;
        case R.id.ll_unverify_order:
            viewPager.setCurrentItem(2);
            break;
        case R.id.ll_goingon_order:
            viewPager.setCurrentItem(3);
            break;
        case R.id.ll_finished_order:
            viewPager.setCurrentItem(4);
            break;
        case R.id.ll_closed_order:
            viewPager.setCurrentItem(5);
            break;
        case R.id.ll_refund_order:
            viewPager.setCurrentItem(6);
            break;
        case R.id.rl_search:
            // Opens the order search screen with the club-order type so it searches this kind of
            // order.
            OrderSearchActivity_.intent(this).extra("type", OrderSearchActivity.TYPE_CLUB_ORDER).start();
            break;
        default:
            break;
        }

    }

    /**
     * Resets all seven tabs to the plain background and the normal text colour, then styles the
     * chosen one. The reset must come first, because the chosen tab is among the seven and would
     * otherwise be cleared again.
     */
    private void highlightTab(LinearLayout selectLayout, TextView selectTextView) {
        allOrderLayout.setBackgroundResource(R.drawable.layer_list_tv_bottom_noborder);
        unpayOrderLayout.setBackgroundResource(R.drawable.layer_list_tv_bottom_noborder);
        unverifyOrderLayout.setBackgroundResource(R.drawable.layer_list_tv_bottom_noborder);
        goingonOrderLayout.setBackgroundResource(R.drawable.layer_list_tv_bottom_noborder);
        finishedOrderLayout.setBackgroundResource(R.drawable.layer_list_tv_bottom_noborder);
        closedOrderLayout.setBackgroundResource(R.drawable.layer_list_tv_bottom_noborder);
        refundOrderLayout.setBackgroundResource(R.drawable.layer_list_tv_bottom_noborder);
        allOrderText.setTextColor(
                getResources().getColor(R.color.color_font_normal));
        unpayOrderText.setTextColor(
                getResources().getColor(R.color.color_font_normal));
        unverifyOrderText.setTextColor(
                getResources().getColor(R.color.color_font_normal));
        goingonOrderText.setTextColor(
                getResources().getColor(R.color.color_font_normal));
        finishedOrderText.setTextColor(
                getResources().getColor(R.color.color_font_normal));
        closedOrderText.setTextColor(
                getResources().getColor(R.color.color_font_normal));
        refundOrderText.setTextColor(
                getResources().getColor(R.color.color_font_normal));

        selectLayout.setBackgroundResource(R.drawable.layer_list_tv_bottom_borde_yellow);
        selectTextView.setTextColor(getResources().getColor(R.color.color_title));
    }

    /**
     * The push-flag handling here repeats the back-button logic when the screen finishes; because
     * the flag is cleared on the first pass, a back press followed by destroy starts the main screen
     * only once. A rotation or the system rebuilding the screen keeps the flag.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering runs on every destroy, including a rebuild, because the replacement
        // instance creates and registers its own new fragments.
        EventBus.getDefault().unregister(allFragment);
        EventBus.getDefault().unregister(unpayFragment);
        EventBus.getDefault().unregister(unverifyFragment);
        EventBus.getDefault().unregister(goingonFragment);
        EventBus.getDefault().unregister(finishedFragment);
        EventBus.getDefault().unregister(closedFragment);
        EventBus.getDefault().unregister(refundFragment);
        if (!isFinishing()) {
            return;
        }
        if(UserSession.isClubRale(this)) {
            if(SharedPrefs.getBoolean(this,"isfrompush")){
                MainActivity_.intentFor(this).start();
            }
            SharedPrefs.putBoolean(this,"isfrompush",false);
        } else {
            if(SharedPrefs.getBoolean(this,"isfrompush")){
                AgentMainActivity_.intentFor(this).start();
            }
            SharedPrefs.putBoolean(this,"isfrompush",false);
        }
    }

    /**
     * Serves the fixed fragment list set from outside instead of creating pages, so getItem
     * returns the same stored instances. The list must be set before the adapter is attached, or
     * getCount fails on null.
     */
    class OrderPagerAdapter extends FragmentStatePagerAdapter {
        private ArrayList<Fragment> fragmentList;

        public OrderPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void setFragments(ArrayList<Fragment> list) {
            this.fragmentList = list;
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }
    }

    /**
     * The back key gets the same push-flag handling and finish as the back view, and ret stays
     * false for it; every other key goes to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            if(UserSession.isClubRale(this)) {
                if(SharedPrefs.getBoolean(this,"isfrompush")){
                    MainActivity_.intentFor(this).start();
                }
                SharedPrefs.putBoolean(this,"isfrompush",false);
            } else {
                if(SharedPrefs.getBoolean(this,"isfrompush")){
                    AgentMainActivity_.intentFor(this).start();
                }
                SharedPrefs.putBoolean(this,"isfrompush",false);
            }
            finish();
            break;
        default:
            ret = super.onKeyDown(keyCode, event);
            break;
        }
        return ret;
    }
}
