/*
 * Provides rows for a club community list: each row is inflated or reused, and its icon, title and
 * description views are cached in a holder kept in the view tag.
 */
package cn.britenor.android.youban.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.britenor.android.youban.R;
import cn.britenor.android.youban.adapter.base.BaseListAdapter;
import cn.britenor.android.youban.entity.ClubCommunity;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class ClubCommunityAdapter extends BaseListAdapter<ClubCommunity> {

    public ClubCommunityAdapter(Context context, int resource, List<ClubCommunity> list) {
        super(context, resource, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ClubCommunityViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflateItemView();
            viewHolder = new ClubCommunityViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ClubCommunityViewHolder) convertView.getTag();
        }
        // No field of the ClubCommunity at this position is written, so each row shows its
        // layout's own content.
        return convertView;
    }

    class ClubCommunityViewHolder {
        SimpleDraweeView icon;
        TextView title;
        TextView description;
        /**
         * The three views are looked up once per inflated row and reached through the tag
         * afterwards.
         */
        public ClubCommunityViewHolder(View v) {
            icon = (SimpleDraweeView) v.findViewById(R.id.sdv_icon);
            title = (TextView) v.findViewById(R.id.tv_title);
            description = (TextView) v.findViewById(R.id.tv_description);
        }
    }
}
