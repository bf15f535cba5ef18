/*
 * Binds city names into list rows: getView reuses or inflates a row, fetches the City at the
 * position and writes its name into the holder's single TextView.
 */
package cn.britenor.android.youban.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.britenor.android.youban.R;
import cn.britenor.android.youban.adapter.base.BaseListAdapter;
import cn.britenor.android.youban.entity.City;

import java.util.List;

public class CityAdapter extends BaseListAdapter<City> {

    public CityAdapter(Context context, int resource, List<City> list) {
        super(context, resource, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CityViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflateItemView();
            viewHolder = new CityViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            // Reused rows hand back the holder set when they were first inflated, so the cast
            // depends on every row reaching here having been made by this adapter.
            viewHolder = (CityViewHolder) convertView.getTag();
        }
        final List<City> cityList = getItems();
        final City city = cityList.get(position);
        viewHolder.name.setText(city.getName());
        return convertView;
    }

    class CityViewHolder {
        TextView name;
        public CityViewHolder(View v) {
            // Looks up tv_area_name, so the supplied row resource has to define that id.
            name = (TextView) v.findViewById(R.id.tv_area_name);
        }
    }
}
