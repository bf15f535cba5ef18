/*
 * Shows seven order-list fragments in a ViewPager under a horizontally scrolling row of seven tab
 * layouts, and keeps the current page, the tab highlight and the row's scroll position in step.
 * setupPager builds the fragment list, subscribes each fragment to the default EventBus, measures
 * tab offsets and may jump to a page chosen by the status extra; onDestroy unsubscribes the same
 * fragments. A tab click only sets the pager page, and the page-change listener then scrolls the
 * row and restyles the tabs. Back, from the header button or the key, starts a main screen picked
 * by the user's role only when a stored push flag is set, clears the flag and finishes.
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

/**
 * Views, the status extra and click handlers are bound by the AgentOrderManageActivity_ subclass,
 * so these fields stay unset until its onViewChanged runs, and setupPager must not run before
 * that.
 */
@EActivity(R.layout.activity_agent_order_manage)
public class AgentOrderManageActivity extends BaseActivity { // 订单管理Activity
	
	/**
	 * Pages in display order; index i here matches tab i, case i in onPageSelected and the page
	 * set by each tab click.
	 */
	private ArrayList<Fragment> fragments;
	/**
	 * Horizontal scroll position for each tab, filled by measureTabOffsets and indexed by page
	 * number, so it must hold seven entries before any page is selected.
	 */
	private ArrayList<Integer> tabOffsets;
	private OrderPagerAdapter pagerAdapter;
	/**
	 * Static handle to the latest instance, assigned in setupPager.
	 */
	public static AgentOrderManageActivity instance = null;

	
    @ViewById
    LinearLayout allOrderLayout;
    
    @ViewById
    LinearLayout unpayOrderLayout;
    
    @ViewById
    LinearLayout unverifyOrderLayout;
    
    @ViewById
    LinearLayout goingonOrderLayout;
    
    @ViewById
    LinearLayout finishedOrderLayout;
    
    @ViewById
    LinearLayout closedOrderLayout;

    @ViewById
    LinearLayout refundOrderLayout;
    
    @ViewById
    TextView allOrderText;
    
    @ViewById
    TextView unpayOrderText;
    
    @ViewById
    TextView unverifyOrderText;
    
    @ViewById
    TextView goingonOrderText;
    
    @ViewById
    TextView finishedOrderText;
    
    @ViewById
    TextView closedOrderText;

    @ViewById
    TextView refundOrderText;
    
    @ViewById
    ImageView allOrderIcon;
    
    @ViewById
    ImageView unpayOrderIcon;
    
    @ViewById
    ImageView unverifyOrderIcon;
    
    @ViewById
    ImageView goingonOrderIcon;
    
    @ViewById
    ImageView finishedOrderIcon;
    
    @ViewById
    ImageView closedOrderIcon;

    @ViewById
    ImageView refundOrderIcon;
    
    @ViewById
    HorizontalScrollView scrollView;
    
    @ViewById
    ViewPager viewPager;
    
    @ViewById
    PagerTabStrip pagerTabStrip;
    
    /**
     * Holds the intent's "status" extra, read before views are bound; setupPager compares it
     * against two literals to pick the first page, and null or any other value leaves page 0.
     */
    @Extra("status")
    String status;
    
    /**
     * These instances live as long as the activity; getItem hands back exactly these objects, and
     * setupPager and onDestroy subscribe and unsubscribe exactly these seven.
     */
    private ClubAllOrderFragment allOrderFragment = new ClubAllOrderFragment_();
    private ClubUnPayOrderFragment unpayOrderFragment = new ClubUnPayOrderFragment_();
    private ClubUnVerifyOrderFragment unverifyOrderFragment = new ClubUnVerifyOrderFragment_();
    private ClubGoingonOrderFragment goingonOrderFragment = new ClubGoingonOrderFragment_();
    private ClubFinishedOrderFragment finishedOrderFragment = new ClubFinishedOrderFragment_();
    private ClubClosedOrderFragment closedOrderFragment = new ClubClosedOrderFragment_();
    private ClubRefundOrderFragment refundOrderFragment = new ClubRefundOrderFragment_();
    
    /**
     * Runs once views are bound and only delegates to setupPager.
     */
    @AfterViews
    void initProgressDialog() {
        setupPager();    
    }
    
    /**
     * Order matters here: the list and offsets must exist before the adapter and listener are set,
     * and the listener must be set before the status jump so that jump gets highlighted.
     */
    private void setupPager() {
    	instance = this;
        fragments = new ArrayList<>();
        tabOffsets = new ArrayList<>();
        pagerAdapter = new OrderPagerAdapter(getSupportFragmentManager());
        fragments.add(allOrderFragment);
        fragments.add(unpayOrderFragment);
        fragments.add(unverifyOrderFragment);
        fragments.add(goingonOrderFragment);
        fragments.add(finishedOrderFragment);
        fragments.add(closedOrderFragment);
        fragments.add(refundOrderFragment);
        // Fragments are subscribed as plain objects before the pager attaches them, so they get
        // events even while not on screen; onDestroy has to unsubscribe the same seven.
        EventBus.getDefault().register(allOrderFragment);
        EventBus.getDefault().register(unpayOrderFragment);
        EventBus.getDefault().register(unverifyOrderFragment);
        EventBus.getDefault().register(goingonOrderFragment);
        EventBus.getDefault().register(finishedOrderFragment);
        EventBus.getDefault().register(closedOrderFragment);
        EventBus.getDefault().register(refundOrderFragment);
        // Offsets must be filled before any onPageSelected call, because the listener reads
        // tabOffsets.get(i) with no bounds check.
        measureTabOffsets();
        pagerAdapter.setFragments(fragments);
        viewPager.setAdapter(pagerAdapter);
        // A limit of seven keeps all pages attached next to the current one, so swiping does not
        // destroy and rebuild fragment views.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int i, float v, int i2) {
            }

            @Override
            public void onPageSelected(int i) {
                // Scrolls so the selected tab's left edge sits at the row's left edge; with
                // offsets 0, 120, 220, selecting page 2 scrolls to x = 220.
                scrollView.scrollTo(tabOffsets.get(i), 0);
                switch (i){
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
            public void onPageScrollStateChanged(int i) {
            }
        });
        // 根据传入的状态判断是否直接跳转到对应状态的订单页
        if ("退款中".equals(status)){
        	// The listener is already set and the pager starts on page 0, so this jump fires
        	// onPageSelected, which scrolls and highlights the tab; with no match, highlightTab is
        	// not called by this code.
        	viewPager.setCurrentItem(6);
        } else if ("待审核".equals(status)){
        	viewPager.setCurrentItem(2);
        }
    }
    
    /**
     * scrollView.scrollTo 需要准确数值
     */
    private void measureTabOffsets() {
        // Each offset is the running sum of the widths of the tabs before it: with tab widths 120,
        // 100 and 90 the first offsets are 0, 120, 220 and 310. The refund tab's own width is
        // never needed because no tab comes after it.
        for (int i = 0; i < 7; i ++) {
            if (i == 0) {
                tabOffsets.add(0);
            } else {
                // UNSPECIFIED specs make each layout report its natural content width, which does
                // not depend on a layout pass having placed the row.
                int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                int measuredWidth = 0;
                if (i == 1) {
                    allOrderLayout.measure(w, h);
                    measuredWidth = allOrderLayout.getMeasuredWidth();
                } else if (i == 2) {
                    unpayOrderLayout.measure(w, h);
                    measuredWidth = unpayOrderLayout.getMeasuredWidth();
                } else if (i == 3) {
                    unverifyOrderLayout.measure(w, h);
                    measuredWidth = unverifyOrderLayout.getMeasuredWidth();
                } else if (i == 4) {
                    goingonOrderLayout.measure(w, h);
                    measuredWidth = goingonOrderLayout.getMeasuredWidth();
                } else if (i == 5){
                	finishedOrderLayout.measure(w, h);
                	measuredWidth = finishedOrderLayout.getMeasuredWidth();
                } else if (i == 6) {
                    closedOrderLayout.measure(w, h);
                    measuredWidth = closedOrderLayout.getMeasuredWidth();
                } 
                
                // Adds the previous tab's width to the last offset so the list stays cumulative.
                tabOffsets.add(tabOffsets.get(tabOffsets.size() - 1) + measuredWidth);
            }
        }
    }
    
    /**
     * Every bound click target lands here; the view id decides between leaving, opening search, or
     * changing the page, and a page change then drives scrolling and highlighting through
     * onPageSelected.
     */
    @Click({R.id.rl_back, R.id.rl_search, R.id.ll_all_order, R.id.ll_unpay_order, R.id.ll_unverify_order, R.id.ll_goingon_order, 
    	     R.id.ll_finished_order, R.id.ll_closed_order, R.id.ll_refund_order})
    void onOrderTabClick(View v) {
        switch (v.getId()) {
        	case R.id.rl_back:
        		// The role check picks which main screen to start: MainActivity_ when it is true,
        		// AgentMainActivity_ otherwise, in both cases only when the push flag is set.
        		if (UserSession.isClubRale(this)){
        			if (SharedPrefs.getBoolean(this, "isfrompush")){
        				MainActivity_.intentFor(this).start();
                	}
        			// The flag is cleared whether or not a screen was started, so a later normal
        			// open of this screen does not start one.
        			SharedPrefs.putBoolean(this, "isfrompush", false);
        		} else {
        			if (SharedPrefs.getBoolean(this, "isfrompush")){
        				AgentMainActivity_.intentFor(this).start();
                	}
        			SharedPrefs.putBoolean(this, "isfrompush", false);
        		}
        		finish();
        		break;
        		
            case R.id.rl_search:
            	// The "type" extra makes the search screen load the user order list.
            	OrderSearchActivity_.intent(this).extra("type", OrderSearchActivity.TYPE_ORDER_LIST).start();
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
                
            default:
                break;
        }
    }


    /**
     * Resets all seven tab backgrounds and label colors to the normal look and then styles only
     * the given pair, so exactly one tab looks selected; the icons are not touched.
     */
    private void highlightTab(LinearLayout selectLayout, TextView selectTextView) {
    	allOrderLayout.setBackgroundResource(R.drawable.layer_list_tv_bottom_noborder);
        unpayOrderLayout.setBackgroundResource(R.drawable.layer_list_tv_bottom_noborder);
        unverifyOrderLayout.setBackgroundResource(R.drawable.layer_list_tv_bottom_noborder);
        goingonOrderLayout.setBackgroundResource(R.drawable.layer_list_tv_bottom_noborder);
        finishedOrderLayout.setBackgroundResource(R.drawable.layer_list_tv_bottom_noborder);
        closedOrderLayout.setBackgroundResource(R.drawable.layer_list_tv_bottom_noborder);
        refundOrderLayout.setBackgroundResource(R.drawable.layer_list_tv_bottom_noborder);
        
        allOrderText.setTextColor(getResources().getColor(R.color.color_font_normal));
        unpayOrderText.setTextColor(getResources().getColor(R.color.color_font_normal));
        unverifyOrderText.setTextColor(getResources().getColor(R.color.color_font_normal));
        goingonOrderText.setTextColor(getResources().getColor(R.color.color_font_normal));
        finishedOrderText.setTextColor(getResources().getColor(R.color.color_font_normal));
        closedOrderText.setTextColor(getResources().getColor(R.color.color_font_normal));
        refundOrderText.setTextColor(getResources().getColor(R.color.color_font_normal));
        
        selectLayout.setBackgroundResource(R.drawable.layer_list_tv_bottom_borde_yellow);
        selectTextView.setTextColor(getResources().getColor(R.color.color_title));

    }

    /**
     * Serves the prebuilt fragment list; setFragments must be called before the adapter is given
     * to the pager, because getItem and getCount read fragmentList directly.
     */
    class OrderPagerAdapter extends FragmentStatePagerAdapter {

        private ArrayList<Fragment> fragmentList;

        public OrderPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void setFragments(ArrayList<Fragment> fragments) {
            this.fragmentList = fragments;
        }

        @Override
        public Fragment getItem(int i) {
            // Returns the same stored instance for a position each time instead of making a new
            // one.
            return fragmentList.get(i);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }
    }
    
    /**
     * This repeats the push-flag check from the back handlers when the screen finishes. Because the
     * flag is cleared there before finish(), the main screen is started at most once per
     * push-opened session. A rotation or the system rebuilding the screen keeps the flag.
     */
    @Override
    protected void onDestroy() {
    	super.onDestroy();
		// Unsubscribes the seven fragments subscribed in setupPager, whether or not the screen is
		// finishing.
		EventBus.getDefault().unregister(allOrderFragment);
		EventBus.getDefault().unregister(unpayOrderFragment);
		EventBus.getDefault().unregister(unverifyOrderFragment);
		EventBus.getDefault().unregister(goingonOrderFragment);
		EventBus.getDefault().unregister(finishedOrderFragment);
		EventBus.getDefault().unregister(closedOrderFragment);
		EventBus.getDefault().unregister(refundOrderFragment);
		if (!isFinishing()) {
			return;
		}
		
		if (UserSession.isClubRale(this)){
			if (SharedPrefs.getBoolean(this, "isfrompush")){
				MainActivity_.intentFor(this).start();
        	}
			SharedPrefs.putBoolean(this, "isfrompush", false);
		} else {
			if (SharedPrefs.getBoolean(this, "isfrompush")){
				AgentMainActivity_.intentFor(this).start();
        	}
			SharedPrefs.putBoolean(this, "isfrompush", false);
		}
    }
    
	/**
	 * The back key runs the same role and push-flag steps as the header back button and finishes,
	 * and the method then returns false; any other key returns the superclass result.
	 */
	@Override   
    public boolean onKeyDown(int keyCode, KeyEvent event){   
		boolean flag = false;
        switch(keyCode){ 
        case KeyEvent.KEYCODE_BACK:
        	if (UserSession.isClubRale(this)){
        		if (SharedPrefs.getBoolean(this, "isfrompush")){
        			MainActivity_.intentFor(this).start();
            	}
        		SharedPrefs.putBoolean(this, "isfrompush", false);
        	} else {
        		if (SharedPrefs.getBoolean(this, "isfrompush")){
        			AgentMainActivity_.intentFor(this).start();
            	}
        		SharedPrefs.putBoolean(this, "isfrompush", false);
        	}
        	finish();
        	break;
        default : 
        	flag = super.onKeyDown(keyCode, event);  
        }
        return flag;   
    } 
}
