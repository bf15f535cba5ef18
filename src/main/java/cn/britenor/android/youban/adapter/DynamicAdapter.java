/*
 * Renders dynamic entries as list rows: getView reuses or inflates a row with a tagged holder,
 * then writes the entry's picture through ImageLoader, and its title, creation time and
 * introduction text into the holder's views.
 */
package cn.britenor.android.youban.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.britenor.android.youban.R;
import cn.britenor.android.youban.adapter.base.BaseListAdapter;
import cn.britenor.android.youban.entity.Dynamic;
import cn.britenor.android.youban.image.ImageLoader;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class DynamicAdapter extends BaseListAdapter<Dynamic> {


    public DynamicAdapter(Context context, int resource, List<Dynamic> list) {
        super(context, resource, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DynamicViewHolder viewHolder;
        // Creating the holder only for new rows means the five findViewById calls run once per
        // inflated view.
        if (convertView == null) {
            convertView = inflateItemView();
            viewHolder = new DynamicViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (DynamicViewHolder) convertView.getTag();
        }
        // The entry is read directly by index from the base adapter's list, so position must lie
        // within that list.
        final Dynamic dynamic = getItems().get(position);
        ImageLoader.display(viewHolder.icon, dynamic.getDynamic_pic(), R.mipmap.default_icon, R.mipmap.default_icon, R.mipmap.default_icon, false, 0.0f);
        viewHolder.title.setText(dynamic.getDynamicTitle());
        // The creation time is shown exactly as getCreateTime returns it, with no formatting here.
        viewHolder.time.setText(dynamic.getCreateTime());
        viewHolder.description.setText(dynamic.getIntroduce());
        return convertView;
    }

    /**
     * Caches the row's views so getView can write into them without searching the view hierarchy
     * again.
     */
    class DynamicViewHolder {
        TextView title;
        TextView time;
        TextView description;
        SimpleDraweeView icon;

        RelativeLayout detailLayout;

        public DynamicViewHolder(View v) {
            title = (TextView) v.findViewById(R.id.tv_title);
            time = (TextView) v.findViewById(R.id.tv_time);
            description = (TextView) v.findViewById(R.id.tv_description);
            icon = (SimpleDraweeView) v.findViewById(R.id.sdv_icon);
            detailLayout = (RelativeLayout) v.findViewById(R.id.rl_goto_detail);
        }
    }
}
