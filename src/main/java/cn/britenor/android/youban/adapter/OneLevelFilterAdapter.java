/*
 * Shows one filter name per row through the view-holder pattern, keeping a single selected
 * position that getView compares against each row as it binds.
 */
package cn.britenor.android.youban.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.britenor.android.youban.R;
import cn.britenor.android.youban.adapter.base.BaseListAdapter;
import cn.britenor.android.youban.entity.OneLevelFilter;

import java.util.List;

/**
 * 一级筛选: one name per row; the selected row is shown in the title colour, the others in the
 * normal font colour.
 */
public class OneLevelFilterAdapter extends BaseListAdapter<OneLevelFilter> {

    /**
     * -1 matches no row, so no name is highlighted until a position is set.
     */
    private int selectedPosition = -1;

    public OneLevelFilterAdapter(Context context, int resource, List<OneLevelFilter> list) {
        super(context, resource, list);
    }

    /**
     * Refreshes every visible row, so the old selection loses its colour and the new one gains it;
     * a position outside the list just leaves every row normal.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    /**
     * Same as setSelectedPosition under a shorter name.
     */
    public void setSelected(int position) { setSelectedPosition(position); }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OneLevelFilterViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflateItemView();
            viewHolder = new OneLevelFilterViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (OneLevelFilterViewHolder) convertView.getTag();
        }
        viewHolder.name.setText(getDataList().get(position).getName());
        // The colour is set on every bind, because a recycled row may still carry the highlight
        // from another position.
        viewHolder.name.setTextColor(getContext().getResources().getColor(
                position == selectedPosition ? R.color.color_title : R.color.color_font_normal));
        return convertView;
    }

    class OneLevelFilterViewHolder {
        TextView name;

        public OneLevelFilterViewHolder(View v) {
            // The text id is tv_area_name, which comes from the row layout passed to the
            // constructor.
            name = (TextView) v.findViewById(R.id.tv_area_name);
        }
    }
}
