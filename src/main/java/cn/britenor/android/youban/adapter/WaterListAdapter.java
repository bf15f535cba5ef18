/*
 * Shows money records such as withdrawals and order income, each with a title, an amount, a state
 * and a time. The numeric state is turned into a fixed Chinese label, and rows are recycled
 * through a tagged WaterListViewHolder.
 */
package cn.britenor.android.youban.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.britenor.android.youban.R;
import cn.britenor.android.youban.adapter.base.BaseListAdapter;
import cn.britenor.android.youban.entity.WaterList;
import org.apache.commons.lang3.StringUtils;

import java.util.List;

public class WaterListAdapter extends BaseListAdapter<WaterList> {

    public WaterListAdapter(Context context, int itemLayout, List<WaterList> list) {
        super(context, itemLayout, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WaterListViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflateItemView();
            viewHolder = new WaterListViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (WaterListViewHolder) convertView.getTag();
        }
        WaterList waterList = getDataList().get(position);
        viewHolder.timeView.setText(waterList.getCreate_time());
        // The amount is shown in its plain string form, with no currency sign or added prefix.
        viewHolder.moneyView.setText("" + waterList.getWater_money());
        // StringUtils.isEmpty is true for both null and "", and either case shows "提现至银行卡",
        // meaning withdrawal to a bank card.
        viewHolder.typeView.setText(StringUtils.isEmpty(waterList.getWater_title()) ? "提现至银行卡" : waterList.getWater_title());


        // States 1 to 5 map to under review, approved, credited, order refund and order income;
        // any other value sets no text, so the view keeps whatever it showed before.
        if (waterList.getWater_state() == 1) {
            viewHolder.stateView.setText("审核中");
        } else if(waterList.getWater_state() == 2){
            viewHolder.stateView.setText("已通过");
        }else if(waterList.getWater_state() == 3){
            viewHolder.stateView.setText("已到帐");
        }
        else if(waterList.getWater_state() == 4){
            viewHolder.stateView.setText("订单退款");
        }
        else if(waterList.getWater_state() == 5){
            viewHolder.stateView.setText("订单收入");
        }
        return convertView;
    }

    /**
     * Caches the four text views of a row, found once when it is inflated.
     */
    class WaterListViewHolder {
        TextView typeView;
        TextView moneyView;
        TextView stateView;
        TextView timeView;

        public WaterListViewHolder(View itemView) {
            typeView = (TextView) itemView.findViewById(R.id.tv_type);
            moneyView = (TextView) itemView.findViewById(R.id.tv_money);
            stateView = (TextView) itemView.findViewById(R.id.tv_is_arrive);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
        }
    }
}
