/*
 * Supplies rows for an enchashment record list, each row holding a time label and a nested
 * ListView, which are found once and cached in a holder kept in the view tag.
 */
package cn.britenor.android.youban.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.britenor.android.youban.R;
import cn.britenor.android.youban.adapter.base.BaseListAdapter;
import cn.britenor.android.youban.entity.ClubEnchashmentRecord;

import java.util.List;

public class ClubEnchashmentRecordAdapter extends BaseListAdapter<ClubEnchashmentRecord> {

    public ClubEnchashmentRecordAdapter(Context context, int resource, List<ClubEnchashmentRecord> list) {
        super(context, resource, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ClubEnchashmentRecordViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflateItemView();
            viewHolder = new ClubEnchashmentRecordViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ClubEnchashmentRecordViewHolder) convertView.getTag();
        }
        // The row is returned without reading the record at position or touching the time label or
        // nested list, so their content comes from the layout.
        return convertView;
    }

    class ClubEnchashmentRecordViewHolder {
        TextView time;
        /**
         * Nested list view inside each row, found by lv_item_enchashment_record; no adapter is
         * attached to it here.
         */
        ListView list;

        public ClubEnchashmentRecordViewHolder(View v) {
            time = (TextView) v.findViewById(R.id.tv_time);
            list = (ListView) v.findViewById(R.id.lv_item_enchashment_record);
        }
    }
}
