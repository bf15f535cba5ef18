/*
 * Supplies AgentHomeFragment's view wiring through a lifecycle chain: onCreate registers the
 * fragment on its own notifier, onCreateView keeps the root view, and onViewCreated triggers
 * onViewChanged. There the seven view fields are looked up by id, the eight clickable views are
 * routed to onViewClicked, and initProgressDialog runs last. findViewById searches only the kept
 * root, and a nested builder makes instances that carry arguments.
 */
package cn.britenor.android.youban.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.britenor.android.youban.R;
import cn.britenor.android.youban.widget.PullToRefreshLayout;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AgentHomeFragment_ extends AgentHomeFragment
  implements HasViews, OnViewChangedListener
{
  /**
   * Non-null only from onCreateView to onDestroyView; findViewById returns null outside that span.
   */
  private View rootView;
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  public static HomeFragmentBuilder builder() {
    return new HomeFragmentBuilder();
  }

  public View findViewById(int id)
  {
    if (this.rootView == null) {
      return null;
    }
    return this.rootView.findViewById(id);
  }

  public void onCreate(Bundle savedInstanceState)
  {
    // This instance's notifier must be installed while init_ registers; afterwards the displaced
    // notifier is put back.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    // Falls back to inflating fragment_agent_home, unattached, only when the parent returns no
    // view.
    this.rootView = super.onCreateView(inflater, container, savedInstanceState);
    if (this.rootView == null) {
      this.rootView = inflater.inflate(R.layout.fragment_agent_home, container, false);
    }
    return this.rootView;
  }

  public void onDestroyView()
  {
    this.rootView = null;
    super.onDestroyView();
  }

  private void init_(Bundle savedInstanceState)
  {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  /**
   * A view of the wrong type under one of these ids throws ClassCastException, and a missing id
   * leaves the field null. refreshLayout in particular must be found, because initProgressDialog
   * calls into it without a null check.
   */
  public void onViewChanged(HasViews hasViews)
  {
    this.weekOrderText = ((TextView)hasViews.findViewById(R.id.tv_week_order_num));
    this.todayVisitText = ((TextView)hasViews.findViewById(R.id.tv_today_visit_num));
    this.yesterdayVisitText = ((TextView)hasViews.findViewById(R.id.tv_yestoday_visit_num));
    this.incomeText = ((TextView)hasViews.findViewById(R.id.tv_income));
    this.clubHomeLayout = ((LinearLayout)hasViews.findViewById(R.id.ll_club_home));
    this.agentNameText = ((TextView)hasViews.findViewById(R.id.tv_club_agent_name));
    this.refreshLayout = ((PullToRefreshLayout)hasViews.findViewById(R.id.prl_refresh));
    View shopView = hasViews.findViewById(R.id.rl_shop);
    if (shopView != null)
      shopView.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          AgentHomeFragment_.this.onViewClicked(view);
        }
      });
    // Reuses the field just bound from tv_club_agent_name instead of a second lookup; that id is
    // what onViewClicked switches on.
    if (this.agentNameText != null)
      this.agentNameText.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          AgentHomeFragment_.this.onViewClicked(view);
        }
      });
    View spreadView = hasViews.findViewById(R.id.rl_spread);
    if (spreadView != null)
      spreadView.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          AgentHomeFragment_.this.onViewClicked(view);
        }
      });
    View clubIncomeView = hasViews.findViewById(R.id.rl_club_income);
    if (clubIncomeView != null)
      clubIncomeView.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          AgentHomeFragment_.this.onViewClicked(view);
        }
      });
    View addActivityView = hasViews.findViewById(R.id.iv_add_activity);
    if (addActivityView != null)
      addActivityView.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          AgentHomeFragment_.this.onViewClicked(view);
        }
      });
    View orderManageView = hasViews.findViewById(R.id.iv_order_manage);
    if (orderManageView != null)
      orderManageView.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          AgentHomeFragment_.this.onViewClicked(view);
        }
      });
    View activityManageView = hasViews.findViewById(R.id.iv_activity_manage);
    if (activityManageView != null)
      activityManageView.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          AgentHomeFragment_.this.onViewClicked(view);
        }
      });
    View dataManageView = hasViews.findViewById(R.id.iv_data_manage);
    if (dataManageView != null)
      dataManageView.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          AgentHomeFragment_.this.onViewClicked(view);
        }
      });
    // Runs after every field is set, so the first load and the refresh listener work on bound
    // views.
    initProgressDialog();
  }

  public void onViewCreated(View view, Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);
    this.onViewChangedNotifier_.notifyViewChanged(this);
  }

  /**
   * Turns the builder's args bundle into the new fragment's arguments.
   */
  public static class HomeFragmentBuilder extends FragmentBuilder
  {
    public Object build()
    {
      return create();
    }

    public AgentHomeFragment create()
    {
      // The subclass is instantiated so the wiring above applies.
      AgentHomeFragment_ fragment = new AgentHomeFragment_();
      fragment.setArguments(this.args);
      return fragment;
    }
  }
}
