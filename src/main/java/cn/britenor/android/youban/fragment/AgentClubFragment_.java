/*
 * Builds on AgentClubFragment by supplying its view wiring. It keeps the inflated root view, looks
 * child views up in it, and after view creation assigns the fields the parent declares, routes
 * clicks to the parent's handlers and then calls initProgressDialog. The lifecycle fixes the
 * order: onCreate registers the fragment with its own OnViewChangedNotifier, onCreateView stores
 * the root, and onViewCreated fires that notifier, which calls onViewChanged back with this
 * fragment as the view source. A nested builder creates instances with their arguments.
 */
package cn.britenor.android.youban.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.britenor.android.youban.R;
import cn.britenor.android.youban.widget.PullToRefreshLayout;

import com.facebook.drawee.view.SimpleDraweeView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AgentClubFragment_ extends AgentClubFragment
  implements HasViews, OnViewChangedListener
{
  /**
   * Root returned by onCreateView, set only between onCreateView and onDestroyView, and the only
   * place findViewById searches.
   */
  private View rootView;
  /**
   * Per-instance notifier; only listeners registered while it is installed during onCreate are
   * called back when onViewCreated fires it.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  public static ClubFragmentBuilder builder() {
    return new ClubFragmentBuilder();
  }

  /**
   * Resolves ids against the stored root rather than the activity, so lookups return null before
   * onCreateView and after onDestroyView.
   */
  public View findViewById(int id)
  {
    if (this.rootView == null) {
      return null;
    }
    return this.rootView.findViewById(id);
  }

  public void onCreate(Bundle savedInstanceState)
  {
    // replaceNotifier installs this instance's notifier and returns the one it displaced; init_
    // must run before the restore below so its registration lands on this notifier and not on the
    // displaced one.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  /**
   * The parent's view is kept when it returns one; only on null is fragment_agent_club inflated,
   * unattached (false) because the fragment manager adds the returned view to the container
   * itself.
   */
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    this.rootView = super.onCreateView(inflater, container, savedInstanceState);
    if (this.rootView == null) {
      this.rootView = inflater.inflate(R.layout.fragment_agent_club, container, false);
    }
    return this.rootView;
  }

  public void onDestroyView()
  {
    // Cleared before the parent tears down, so later findViewById calls return null instead of
    // reaching into the old hierarchy.
    this.rootView = null;
    super.onDestroyView();
  }

  private void init_(Bundle savedInstanceState)
  {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  /**
   * Runs on each onViewCreated. Each cast assumes the view under that id has the named type; a
   * different type throws ClassCastException, while an absent id leaves the field null.
   */
  public void onViewChanged(HasViews hasViews)
  {
    this.tabLayout = ((LinearLayout)hasViews.findViewById(R.id.ll_tab));
    this.listView = ((ListView)hasViews.findViewById(R.id.lv_distribution_club));
    this.dynamicsUnreadTextView = ((TextView)hasViews.findViewById(R.id.tv_unread_club_dynamics));
    this.avatarView = ((SimpleDraweeView)hasViews.findViewById(R.id.sdv_club_portrait));
    this.titleLayout = ((RelativeLayout)hasViews.findViewById(R.id.rl_title));
    this.profitsTextView = ((TextView)hasViews.findViewById(R.id.tv_profits));
    this.typeArrowView = ((ImageView)hasViews.findViewById(R.id.iv_down_or_up));
    this.newGoodsUnreadTextView = ((TextView)hasViews.findViewById(R.id.tv_unread_new_goods_up));
    this.clubNameView = ((TextView)hasViews.findViewById(R.id.tv_club_shop_name));
    this.dynamicTextView = ((TextView)hasViews.findViewById(R.id.tv_club_dynamics));
    this.newGoodsTextView = ((TextView)hasViews.findViewById(R.id.tv_new_goods_up));
    this.refreshLayout = ((PullToRefreshLayout)hasViews.findViewById(R.id.prl_refresh));
    this.profitsArrowView = ((ImageView)hasViews.findViewById(R.id.iv_club_profit));
    this.typeTextView = ((TextView)hasViews.findViewById(R.id.tv_condition));
    this.titleIconView = ((ImageView)hasViews.findViewById(R.id.iv_company));
    // These five ids all send their clicks to the single onClick, which has to tell them
    // apart by view id.
    View searchView = hasViews.findViewById(R.id.rl_search);
    if (searchView != null)
      searchView.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          AgentClubFragment_.this.onClick(view);
        }
      });
    View selectByConditionView = hasViews.findViewById(R.id.ll_select_by_condition);
    if (selectByConditionView != null)
      selectByConditionView.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          AgentClubFragment_.this.onClick(view);
        }
      });
    View newGoodsUpView = hasViews.findViewById(R.id.ll_club_new_goods_up);
    if (newGoodsUpView != null)
      newGoodsUpView.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          AgentClubFragment_.this.onClick(view);
        }
      });
    View clubDynamicView = hasViews.findViewById(R.id.ll_club_dynamic);
    if (clubDynamicView != null)
      clubDynamicView.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          AgentClubFragment_.this.onClick(view);
        }
      });
    View clubProfitsView = hasViews.findViewById(R.id.ll_club_profits);
    if (clubProfitsView != null)
      clubProfitsView.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          AgentClubFragment_.this.onClick(view);
        }
      });
    // Only the row position reaches onItemClick; the parent, row view and row id are dropped.
    if (this.listView != null)
      this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
      {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
          AgentClubFragment_.this.onItemClick(position);
        }
      });
    // Called last so it sees every field assigned above.
    initProgressDialog();
  }

  public void onViewCreated(View view, Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);
    this.onViewChangedNotifier_.notifyViewChanged(this);
  }

  /**
   * Fragment builder whose args bundle, filled through FragmentBuilder, becomes the new fragment's
   * arguments.
   */
  public static class ClubFragmentBuilder extends FragmentBuilder
  {
    public Object build()
    {
      return create();
    }

    public AgentClubFragment create()
    {
      // Instantiates the subclass rather than AgentClubFragment, so the view wiring above is
      // present.
      AgentClubFragment_ fragment = new AgentClubFragment_();
      fragment.setArguments(this.args);
      return fragment;
    }
  }
}
