/*
 * Binds the parent fragment's view fields and click handlers to the off-sale layout at run time.
 * onCreate installs this instance's notifier and registers the fragment with it. When
 * onViewCreated fires, the notifier calls onViewChanged, which looks up each view through the
 * rootView-backed findViewById, forwards six action views to onActionClick and list rows to
 * onActivityItemClick, then calls initViews. rootView exists only between onCreateView and
 * onDestroyView, so lookups outside that span return null.
 */
package cn.britenor.android.youban.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.britenor.android.youban.R;
import cn.britenor.android.youban.widget.PullToRefreshLayout;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that inflates the off-sale page, binds its views by the field names and registers the
 * action clicks and the list item click. The host creates it with new.
 */
public final class AgentActivityManageOffSaleFragment_ extends AgentActivityManageOffSaleFragment implements HasViews, OnViewChangedListener {
    private View rootView;
    /**
     * Belongs to this instance and is made current only during onCreate, so the registration made
     * there lands here and is not mixed with another component's.
     */
    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // replaceNotifier hands back the notifier that was current before; restoring it after
        // super.onCreate leaves the surrounding registration target as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        registerViewChangeListener(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(final int id) {
        // Outside the root view's lifetime a lookup yields null rather than throwing.
        if (rootView == null) {
            return null;
        }
        return rootView.findViewById(id);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // A root returned by the parent wins. Otherwise the layout is inflated with attachToRoot
        // false, because the framework adds the returned view to container itself.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_agent_activity_manage_offsale, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Cleared before the parent's teardown so later lookups cannot reach a destroyed
        // hierarchy; the bound view fields keep their old references.
        rootView = null;
        super.onDestroyView();
    }

    private void registerViewChangeListener(final Bundle savedInstanceState) {
        // Registers with whatever notifier is current, which onCreate has just made viewNotifier;
        // savedInstanceState is not used.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding happens after the parent's onViewCreated returns, so code there sees the view
        // fields as they were before this pass.
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(final HasViews hasViews) {
        // Each cast assumes the view under that id has the field's type. A mismatch throws
        // ClassCastException, while an absent id leaves the field null.
        refreshLayout = (PullToRefreshLayout) hasViews.findViewById(R.id.refreshLayout);
        filterLayout = (LinearLayout) hasViews.findViewById(R.id.filterLayout);
        typeNameView = (TextView) hasViews.findViewById(R.id.typeNameView);
        arrowIcon = (ImageView) hasViews.findViewById(R.id.arrowIcon);
        listView = (ListView) hasViews.findViewById(R.id.listView);
        normalActionBar = (LinearLayout) hasViews.findViewById(R.id.normalActionBar);
        manageActionBar = (LinearLayout) hasViews.findViewById(R.id.manageActionBar);
        selectAllCheckBox = (CheckBox) hasViews.findViewById(R.id.selectAllCheckBox);
        // Every action id goes to onActionClick, which switches on the view id.
        final View view_tv_on_sale = hasViews.findViewById(R.id.tv_on_sale);
        // The null check lets the layout leave out an action view; its click is then simply not
        // wired.
        if (view_tv_on_sale != null) {
            view_tv_on_sale.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    onActionClick(view);
                }
            });
        }
        final View view_tv_delete = hasViews.findViewById(R.id.tv_delete);
        if (view_tv_delete != null) {
            view_tv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    onActionClick(view);
                }
            });
        }
        final View view_ll_select_by_condition = hasViews.findViewById(R.id.ll_select_by_condition);
        if (view_ll_select_by_condition != null) {
            view_ll_select_by_condition.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    onActionClick(view);
                }
            });
        }
        final View view_tv_manage_all = hasViews.findViewById(R.id.tv_manage_all);
        if (view_tv_manage_all != null) {
            view_tv_manage_all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    onActionClick(view);
                }
            });
        }
        final View view_tv_done = hasViews.findViewById(R.id.tv_done);
        if (view_tv_done != null) {
            view_tv_done.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    onActionClick(view);
                }
            });
        }
        final View view_tv_add_goods = hasViews.findViewById(R.id.tv_add_goods);
        if (view_tv_add_goods != null) {
            view_tv_add_goods.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    onActionClick(view);
                }
            });
        }
        if (listView != null) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                    // Only the position reaches the parent, which must map it to its own rows;
                    // ListView counts header views in the position.
                    onActivityItemClick(position);
                }
            });
        }
        // Runs only after every @ViewById field has been assigned, because it uses refreshLayout
        // and the select-all box at once.
        initViews();
    }
}
