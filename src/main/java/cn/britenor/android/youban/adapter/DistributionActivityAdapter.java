/*
 * Shows distribution activity rows with a view holder kept in each item view's tag. getView only
 * attaches a click listener to the add image, which starts AgentShelveActivity_ through its intent
 * builder with no extras. The row's DistributionAllActivityEntity is not read while binding, so
 * every row opens the same screen.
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
import cn.britenor.android.youban.entity.DistributionAllActivityEntity;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class DistributionActivityAdapter extends BaseListAdapter<DistributionAllActivityEntity> {

    public DistributionActivityAdapter(Context context, int mLayoutRid, List<DistributionAllActivityEntity> data) {
        super(context, mLayoutRid, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A holder is created and tagged only on first inflation; recycled views get their holder
        // back from the tag.
        DistributionViewHolder holder;
        if (convertView == null) {
            convertView = inflateItemView();
            holder = new DistributionViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (DistributionViewHolder) convertView.getTag();
        }

        // The listener is replaced on every bind and has the same action for every position.
        holder.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AgentShelveActivity_.createIntentBuilder(getContext()).start();
            }
        });

        return convertView;
    }

    /**
     * Caches the item layout's views once per inflation; getView only uses addButton.
     */
    class DistributionViewHolder {
        SimpleDraweeView icon; // 活动图标
        TextView titleText; // 活动标题
        TextView inventoryCountText; // 库存
        TextView distributionCountText; // 已分配多少个
        TextView costText; // 成本
        TextView profitsMinText; // 最少收益
        TextView profitsMaxText; // 最多收益
        ImageView addButton; // 添加按钮

        public DistributionViewHolder(View convertView) {
            icon = (SimpleDraweeView) convertView.findViewById(R.id.sdv_distribution_aty_icon);
            titleText = (TextView) convertView.findViewById(R.id.tv_title);
            inventoryCountText = (TextView) convertView.findViewById(R.id.tv_inventory_count);
            distributionCountText = (TextView) convertView.findViewById(R.id.tv_distribution_count);
            costText = (TextView) convertView.findViewById(R.id.tv_cost);
            profitsMinText = (TextView) convertView.findViewById(R.id.tv_profits_min);
            profitsMaxText = (TextView) convertView.findViewById(R.id.tv_profits_max);
            addButton = (ImageView) convertView.findViewById(R.id.iv_add);
        }
    }

}
