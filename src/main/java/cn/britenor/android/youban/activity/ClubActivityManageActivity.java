/*
 * Shows a club's activities in two swipeable pages, on-sale first and off-sale second, under a
 * pair of tabs whose colours follow the selected page. After the views are bound,
 * initProgressDialog puts both fragments into the shared fragments list, registers the activity
 * and both fragments with EventBus, and posts a message so the handler attaches the pager adapter
 * on a later main-thread pass. Tab clicks and page swipes both end in updateTabColors, and
 * Beans.SaleCount events refresh the two count labels. onDestroy undoes the three EventBus
 * registrations.
 */
package cn.britenor.android.youban.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.britenor.android.youban.R;
import cn.britenor.android.youban.activity.base.BaseActivity;
import cn.britenor.android.youban.adapter.OneLevelFilterAdapter;
import cn.britenor.android.youban.event.Beans;
import cn.britenor.android.youban.entity.OneLevelFilter;
import cn.britenor.android.youban.fragment.ClubActivityManageOffSaleFragment;
import cn.britenor.android.youban.fragment.ClubActivityManageOffSaleFragment_;
import cn.britenor.android.youban.fragment.ClubActivityManageOnSaleFragment;
import cn.britenor.android.youban.fragment.ClubActivityManageOnSaleFragment_;

import com.umeng.socialize.UMShareAPI;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_club_activity_manage)
public class ClubActivityManageActivity extends BaseActivity {

	/**
	 * Set to this activity in initProgressDialog; nothing in this class resets it.
	 */
	public static ClubActivityManageActivity instance;
	/**
	 * Tab selectors passed to updateTabColors; ON_SALE_TYPE is also the value sent as the search
	 * screen's "type" extra.
	 */
	private static final int ON_SALE_TYPE = 101;
	private static final int OFF_SALE_TYPE = 102;

	@ViewById LinearLayout activityManageLayout;
	@ViewById TextView onSaleTabText1;
	@ViewById TextView onSaleTabText2;
	@ViewById TextView offSaleTabText1;
	@ViewById TextView offSaleTabText2;
	@ViewById TextView onSaleCountView;
	@ViewById TextView offSaleCountView;
	@ViewById LinearLayout onSaleTab;
	@ViewById LinearLayout offSaleTab;

	@ViewById ViewPager viewPager;

	private ClubActivityManageOnSaleFragment onSaleFragment;
	private ClubActivityManageOffSaleFragment offSaleFragment;

	private OnSaleViewpagerAdapter pagerAdapter;

	private ListView filterListView;
	private LinearLayout filterLayout;
	private PopupWindow filterPopupWindow;
	private OneLevelFilterAdapter filterAdapter;
	private List<OneLevelFilter> filters;
	private int selectedFilterIndex;
	private int popupWidth;
	private int popupHeight;

	/**
	 * Shared with the pager adapter by reference: index 0 is the on-sale fragment and index 1 the
	 * off-sale fragment, which matches the page positions tested in onPageSelected and onTabClick.
	 */
	private List<Fragment> fragments = new ArrayList<>();

	/**
	 * Runs after the views are bound, so viewPager and the tab views are usable here.
	 */
	@AfterViews
	void initProgressDialog() {
		instance = this;
		EventBus.getDefault().register(this);

		// The null checks keep any fragment that already exists; otherwise the underscore
		// subclasses are created.
		if (onSaleFragment == null) {
			onSaleFragment = new ClubActivityManageOnSaleFragment_();
		}
		if (offSaleFragment == null) {
			offSaleFragment = new ClubActivityManageOffSaleFragment_();
		}
		fragments.add(onSaleFragment);
		fragments.add(offSaleFragment);

		// The activity registers the fragments itself, so they receive EventBus events until
		// onDestroy removes them.
		EventBus.getDefault().register(onSaleFragment);
		EventBus.getDefault().register(offSaleFragment);

		// The adapter is not set inline: the message makes handleMessage create and attach it
		// after this method returns, on the main looper.
		handler.sendEmptyMessage(0);
		setupPageListener();
	}

	private void setupPageListener() {
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Only onPageSelected acts; a position other than 0 or 1 leaves the tab colours
				// unchanged.
				if (position == 0) {
					updateTabColors(ON_SALE_TYPE);
				} else if (position == 1) {
					updateTabColors(OFF_SALE_TYPE);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}


	/**
	 * All four clickable areas share this handler and branch on the view id.
	 */
	@Click({R.id.rl_back, R.id.rl_search, R.id.ll_on_sale, R.id.ll_off_sale})
	void onTabClick(View v) {
		switch(v.getId()) {
			case R.id.rl_back: // 返回
				finish();
				break;
			case R.id.rl_search: // 查询
			{
				// The search screen is opened with type 101 (ON_SALE_TYPE) whichever page is
				// showing.
				ActivitySearchActivity_.intentBuilder(this)
						.extra("type", ON_SALE_TYPE).start();
			}
			break;
			case R.id.ll_on_sale: // 上架活动
				// Colours are set right away because, when page 0 is already current,
				// setCurrentItem is skipped and onPageSelected does not run.
				updateTabColors(ON_SALE_TYPE);
				if (viewPager.getCurrentItem() != 0) { // 只有原来没有选中才执行滑动
					viewPager.setCurrentItem(0);
				}
				break;
			case R.id.ll_off_sale:
				updateTabColors(OFF_SALE_TYPE);
				if (viewPager.getCurrentItem() != 1) { // 只有原来没有选中才执行滑动
					viewPager.setCurrentItem(1);
				}
				break;
		}
	}

	/**
	 * Resets both tabs to the normal colour and plain bottom background, then highlights only the
	 * tab named by type; a type other than 101 or 102 leaves both tabs in the normal state.
	 */
	private void updateTabColors(int type) {
		onSaleTabText1.setTextColor(getResources().getColor(R.color.color_font_normal));
		onSaleTabText2.setTextColor(getResources().getColor(R.color.color_font_normal));
		onSaleCountView.setTextColor(getResources().getColor(R.color.color_font_normal));
		onSaleTab.setBackgroundResource(R.drawable.layer_list_tv_bottom_noborder);
		offSaleTabText1.setTextColor(getResources().getColor(R.color.color_font_normal));
		offSaleTabText2.setTextColor(getResources().getColor(R.color.color_font_normal));
		offSaleCountView.setTextColor(getResources().getColor(R.color.color_font_normal));
		offSaleTab.setBackgroundResource(R.drawable.layer_list_tv_bottom_noborder);
		switch (type) {
			case ON_SALE_TYPE: // 上架活动
				onSaleTabText1.setTextColor(getResources().getColor(R.color.color_title));
				onSaleTabText2.setTextColor(getResources().getColor(R.color.color_title));
				onSaleCountView.setTextColor(getResources().getColor(R.color.color_title));
				onSaleTab.setBackgroundResource(R.drawable.layer_list_tv_bottom_borde_yellow);
				break;
			case OFF_SALE_TYPE: // 下架活动
				offSaleTabText1.setTextColor(getResources().getColor(R.color.color_title));
				offSaleTabText2.setTextColor(getResources().getColor(R.color.color_title));
				offSaleCountView.setTextColor(getResources().getColor(R.color.color_title));
				offSaleTab.setBackgroundResource(R.drawable.layer_list_tv_bottom_borde_yellow);
				break;
		}
	}

	/**
	 * Created as a field, so it is bound to the looper of the thread that constructs the activity,
	 * the main thread. The first message creates the adapter over the shared fragments list; any
	 * later one only tells the existing adapter to refresh.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(pagerAdapter == null){
				pagerAdapter = new OnSaleViewpagerAdapter(getSupportFragmentManager(), fragments);
				viewPager.setAdapter(pagerAdapter);
			}else{
				pagerAdapter.notifyDataSetChanged();
			}
		}
	};


	/**
	 * Pages come straight from the list it was given, so the page count and order follow that
	 * list; here that means two pages.
	 */
	public class OnSaleViewpagerAdapter extends FragmentPagerAdapter {

		private List<Fragment> fragments;

		public OnSaleViewpagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
			super(fm);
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
	 * A count of -1 means no update for that side, so a sender can change one label and leave the
	 * other; for example SaleCount with on-sale 3 and off-sale -1 sets only the on-sale label to
	 * "3".
	 */
	public void onEventMainThread(Beans.SaleCount activityOnOffSaleCountChange) {
		if (activityOnOffSaleCountChange.getOnSaleCount() != -1)
			onSaleCountView.setText("" + activityOnOffSaleCountChange.getOnSaleCount());
		if (activityOnOffSaleCountChange.getOffSaleCount() != -1)
			offSaleCountView.setText("" + activityOnOffSaleCountChange.getOffSaleCount());
	}

	/**
	 * Unregisters the activity and, when they were created, both fragments, matching the
	 * registrations made in initProgressDialog.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		if (onSaleFragment != null)
			EventBus.getDefault().unregister(onSaleFragment);
		if (offSaleFragment != null)
			EventBus.getDefault().unregister(offSaleFragment);
	}

	/**
	 * Every result also goes to UMShareAPI after the standard handling.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		UMShareAPI.get(this ).onActivityResult( requestCode, resultCode, data);
	}
}
