/*
 * Populates list rows with province names, caching each row's name TextView in a holder kept as
 * the view tag so recycled rows need no new lookup.
 */
package cn.britenor.android.youban.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.britenor.android.youban.R;
import cn.britenor.android.youban.adapter.base.BaseListAdapter;
import cn.britenor.android.youban.entity.Province;

import java.util.List;

public class ProvinceAdapter extends BaseListAdapter<Province> {

    public ProvinceAdapter(Context context, int resource, List<Province> list) {
        super(context, resource, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProvinceViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflateItemView();
            viewHolder = new ProvinceViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ProvinceViewHolder) convertView.getTag();
        }
        // Position indexes straight into the base adapter's item list, and the province name
        // string is written as it is, with no formatting or fallback.
        final List<Province> provinceList = getItems();
        final Province province = provinceList.get(position);
        viewHolder.name.setText(province.getName());
        return convertView;
    }

    class ProvinceViewHolder {
        TextView name;
        public ProvinceViewHolder(View v) {
            // Reads tv_area_name, the same id the city and bank holders use, so one row layout
            // fits all three adapters.
            name = (TextView) v.findViewById(R.id.tv_area_name);
        }
    }
}
