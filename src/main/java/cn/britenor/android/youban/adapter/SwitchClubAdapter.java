/*
 * Lists clubs the user can switch to, each row showing the club's name and picture. A new row gets
 * a ClubViewHolder stored as its tag, and later binds of that recycled row read it back instead of
 * looking the views up again.
 */
package cn.britenor.android.youban.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.britenor.android.youban.R;
import cn.britenor.android.youban.adapter.base.BaseListAdapter;
import cn.britenor.android.youban.entity.SwitchClubList;
import cn.britenor.android.youban.image.ImageLoader;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class SwitchClubAdapter extends BaseListAdapter<SwitchClubList.Club> {
    public SwitchClubAdapter(Context context, int itemLayout, List<SwitchClubList.Club> list) {
        super(context, itemLayout, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ClubViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflateItemView();
            viewHolder = new ClubViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ClubViewHolder) convertView.getTag();
        }
        // Name and picture both come from the item at this position; default_user_icon is given in
        // each of the three image resource slots of ImageLoader.display.
        viewHolder.nameView.setText(getDataList().get(position).getClubName());
        ImageLoader.display(viewHolder.iconView, getDataList().get(position).getPic(),
                R.mipmap.default_user_icon,R.mipmap.default_user_icon,
                R.mipmap.default_user_icon,true,10.0F);
        return convertView;
    }

    /**
     * Holds the icon and name views, looked up once per inflated row.
     */
    class ClubViewHolder {
        SimpleDraweeView iconView;
        TextView nameView;

        public ClubViewHolder(View itemView) {
            iconView = (SimpleDraweeView) itemView.findViewById(R.id.sdv_club_shop_icon);
            nameView = (TextView) itemView.findViewById(R.id.tv_club_shop_name);
        }
    }
}
