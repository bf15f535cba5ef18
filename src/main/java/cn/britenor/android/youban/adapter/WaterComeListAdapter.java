/*
 * Shows income and expense records, each row holding a signed amount, a time and an activity
 * title. The sign of the amount picks both the prefix and the text color, which is why the adapter
 * keeps its own Context.
 */
package cn.britenor.android.youban.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.britenor.android.youban.R;
import cn.britenor.android.youban.adapter.base.BaseListAdapter;
import cn.britenor.android.youban.entity.WaterComeList;

import java.util.List;

public class WaterComeListAdapter extends BaseListAdapter<WaterComeList> {
    /**
     * Kept only to read color resources while binding rows.
     */
    private Context context;

    public WaterComeListAdapter(Context context, int itemLayout, List<WaterComeList> list) {
        super(context, itemLayout, list);
        this.context=context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WaterComeViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflateItemView();
            viewHolder = new WaterComeViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (WaterComeViewHolder) convertView.getTag();
        }
        WaterComeList waterComeList = getDataList().get(position);
        // Zero counts as income. For -12.5 the row shows "-￥12.5" in red, for 8.0 it shows "+￥8.0"
        // in green; the absolute value is printed so the sign never appears twice.
        if(waterComeList.getWater_money()>=0.0F){
            viewHolder.moneyView.setText("+￥" + Math.abs(waterComeList.getWater_money()));
            viewHolder.moneyView.setTextColor(context.getResources().getColor(R.color.color_green));
        }else{
            viewHolder.moneyView.setText("-￥"+Math.abs(waterComeList.getWater_money()));
            viewHolder.moneyView.setTextColor(context.getResources().getColor(R.color.color_red));
        }
        viewHolder.timeView.setText(waterComeList.getCreate_time());

        // Prefixing "" makes the title a String; a null title shows as the word "null".
        viewHolder.titleView.setText(""+waterComeList.getActivity_title());

        return convertView;
    }

    /**
     * Caches the time, amount and title views, found once per inflated row.
     */
    class WaterComeViewHolder {
        TextView timeView;
        TextView moneyView;
        TextView titleView;


        public WaterComeViewHolder(View itemView) {
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
            moneyView = (TextView) itemView.findViewById(R.id.tv_money);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);

        }
    }
}
