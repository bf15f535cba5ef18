/*
 * Shows WaterNoList entries, one per row, with their title, creation time and a signed money
 * amount behind a currency sign. Each row's views are cached in a holder kept in the view tag.
 */
package cn.britenor.android.youban.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.britenor.android.youban.R;
import cn.britenor.android.youban.adapter.base.BaseListAdapter;
import cn.britenor.android.youban.entity.WaterNoList;

import java.util.List;

public class WaterNoAdapter extends BaseListAdapter<WaterNoList> {

    public WaterNoAdapter(Context context, int resource, List<WaterNoList> list) {
        super(context, resource, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WaterNoViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflateItemView();
            viewHolder = new WaterNoViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (WaterNoViewHolder) convertView.getTag();
        }
        List<WaterNoList> list = getItems();
        WaterNoList waterNoList = list.get(position);
        viewHolder.type.setText(waterNoList.getWater_title());
        viewHolder.time.setText(waterNoList.getCreate_time());
        // Zero and positive amounts get only the currency sign; a negative one puts a minus before
        // the sign, so -12 shows as minus, sign, 12 rather than sign, -12.
        if(waterNoList.getWater_money() >= 0 ){
            // Math.abs keeps the number unsigned in both branches, so the sign shown comes only
            // from the prefix.
            viewHolder.money.setText("\uffe5" + Math.abs(waterNoList.getWater_money()));
        }else{
            viewHolder.money.setText("-\uffe5" + Math.abs(waterNoList.getWater_money()));
        }
        return convertView;
    }

    class WaterNoViewHolder {
        TextView type;
        TextView money;
        TextView time;

        public WaterNoViewHolder(View v) {
            type = (TextView) v.findViewById(R.id.tv_type);
            money = (TextView) v.findViewById(R.id.tv_money);
            time = (TextView) v.findViewById(R.id.tv_time);
        }
    }
}
