/*
 * Gives AgentNewGoodsFragment its view wiring. The fragment registers on its own notifier in
 * onCreate and keeps the root from onCreateView. In onViewChanged it binds listView, forwards row
 * taps by position to onItemClicked and then calls initProgressDialog. findViewById searches only
 * that root, and the nested builder creates instances with arguments.
 */
package cn.britenor.android.youban.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.britenor.android.youban.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AgentNewGoodsFragment_ extends AgentNewGoodsFragment
  implements HasViews, OnViewChangedListener
{
  private View rootView;
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  public static NewGoodsFragmentBuilder builder() {
    return new NewGoodsFragmentBuilder();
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
    // init_ must register while this instance's notifier is installed; the previous notifier is
    // restored afterwards.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    // Inflates fragment_agent_all_activity, unattached, only if the parent produced no view.
    this.rootView = super.onCreateView(inflater, container, savedInstanceState);
    if (this.rootView == null) {
      this.rootView = inflater.inflate(R.layout.fragment_agent_all_activity, container, false);
    }
    return this.rootView;
  }

  public void onDestroyView()
  {
    // From here until the next onCreateView, findViewById yields null.
    this.rootView = null;
    super.onDestroyView();
  }

  private void init_(Bundle savedInstanceState)
  {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  public void onViewChanged(HasViews hasViews)
  {
    this.listView = ((ListView)hasViews.findViewById(R.id.lv_distribution_club));
    // A missing list leaves listView null with no item listener, yet initProgressDialog still runs
    // below.
    if (this.listView != null)
      this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
      {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
          AgentNewGoodsFragment_.this.onItemClicked(position);
        }
      });
    initProgressDialog();
  }

  public void onViewCreated(View view, Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);
    this.onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static class NewGoodsFragmentBuilder extends FragmentBuilder
  {
    public Object build()
    {
      return create();
    }

    public AgentNewGoodsFragment create()
    {
      // Builds the subclass and hands it the builder's arguments.
      AgentNewGoodsFragment_ fragment = new AgentNewGoodsFragment_();
      fragment.setArguments(this.args);
      return fragment;
    }
  }
}
