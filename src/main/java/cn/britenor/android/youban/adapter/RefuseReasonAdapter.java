/*
 * Shows a list of strings, one per row, in the reason text view. A view holder stored in each item
 * view's tag avoids repeating findViewById when rows are recycled.
 */
package cn.britenor.android.youban.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.britenor.android.youban.R;
import cn.britenor.android.youban.adapter.base.BaseListAdapter;

import java.util.List;

/**
 * 拒绝理由
 */
public class RefuseReasonAdapter extends BaseListAdapter<String> {

    public RefuseReasonAdapter(Context context, int mLayoutRid, List<String> data) {
        super(context, mLayoutRid, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RefuseReasonViewHolder holder;
        if (convertView == null) {
            convertView = inflateItemView();
            holder = new RefuseReasonViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (RefuseReasonViewHolder) convertView.getTag();
        }

        // The element is already a String, so toString returns it unchanged; a null element in the
        // list throws NullPointerException here.
        holder.reasonText.setText(getData().get(position).toString());

        return convertView;
    }

    /**
     * Caches the single reason TextView found in each newly inflated row.
     */
    class RefuseReasonViewHolder {
        TextView reasonText;

        public RefuseReasonViewHolder(View convertView) {
            reasonText = (TextView) convertView.findViewById(R.id.tv_club_refuse_order_reason);
        }
    }

}
