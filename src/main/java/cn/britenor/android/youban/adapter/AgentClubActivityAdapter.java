/*
 * Fills list rows with agent club activity entries held by BaseListAdapter, reusing each row's
 * view holder from its tag. getView reads the item at the requested position, loads its picture
 * through ImageLoader, writes its title, remaining count, join count, price and a profit figure as
 * text, and wires the add button to open AgentShelveActivity_ with that item as the
 * "agentClubActivity" extra.
 */
package cn.britenor.android.youban.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.britenor.android.youban.R;
import cn.britenor.android.youban.activity.AgentShelveActivity_;
import cn.britenor.android.youban.adapter.base.BaseListAdapter;
import cn.britenor.android.youban.entity.AgentClubActivity;
import cn.britenor.android.youban.image.ImageLoader;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class AgentClubActivityAdapter extends BaseListAdapter<AgentClubActivity> {

    public AgentClubActivityAdapter(Context context, int resource, List<AgentClubActivity> list) {
        super(context, resource, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AgentClubViewHolder viewHolder;
        // A recycled row already carries its holder in its tag, so findViewById runs only once per
        // inflated row.
        if (convertView == null) {
            convertView = inflateItemView();
            viewHolder = new AgentClubViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (AgentClubViewHolder) convertView.getTag();
        }
        final List<AgentClubActivity> agentClubActivityList = getItems();
        final AgentClubActivity agentClubActivity = agentClubActivityList.get(position);
        ImageLoader.display(viewHolder.icon, agentClubActivity.getActivityPic(), R.mipmap.default_icon, R.mipmap.default_icon, R.mipmap.default_icon, false);
        viewHolder.title.setText(agentClubActivity.getActivityTitle());
        // Counts are turned into text by appending an empty string, because setText with an int
        // would be read as a resource id.
        viewHolder.inventoryCount.setText(agentClubActivity.getActivityLeft() + "");
        viewHolder.distributionCount.setText(agentClubActivity.getActivityJoin() + "");
        viewHolder.cost.setText(agentClubActivity.getActivityPrice() + "");
        // Profit is the activity price minus the retail price passed through Float.valueOf; a
        // price of 100 and a retail price of 80 show "20.0", since the floating-point result is
        // appended to an empty string.
        viewHolder.profitsMin.setText(agentClubActivity.getActivityPrice() - Float.valueOf(agentClubActivity.getRetailPrice()) + "");
        // The listener is replaced on every bind, so a recycled row opens the item now at this
        // position, not the one it showed before.
        viewHolder.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AgentShelveActivity_.createIntentBuilder(getContext()).extra("agentClubActivity",agentClubActivity).start();
            }
        });
        return convertView;
    }

    /**
     * 俱乐部活动代理商
     */
    class AgentClubViewHolder {
        SimpleDraweeView icon;
        TextView title;
        TextView inventoryCount;
        TextView distributionCount;
        TextView cost;
        TextView profitsMin;
        TextView profitsMax;
        ImageView addButton;
        public AgentClubViewHolder(View v) {
            icon = (SimpleDraweeView) v.findViewById(R.id.sdv_distribution_aty_icon);
            title = (TextView) v.findViewById(R.id.tv_title);
            inventoryCount = (TextView) v.findViewById(R.id.tv_inventory_count);
            distributionCount = (TextView) v.findViewById(R.id.tv_distribution_count);
            cost = (TextView) v.findViewById(R.id.tv_cost);
            profitsMin = (TextView) v.findViewById(R.id.tv_profits_min);
            profitsMax = (TextView) v.findViewById(R.id.tv_profits_max);
            addButton = (ImageView) v.findViewById(R.id.iv_add);

        }
    }
}
