/*
 * Shows a list of user comments, each with avatar, name, time, star rating, text and the activity
 * it belongs to, plus an optional selection checkbox. The checkbox's visibility follows the item's
 * show flag and its checked state mirrors the item's select flag. Toggling it writes the flag back
 * into the data list and posts a Beans.SelectableItem with the position and new state on the
 * default EventBus, so a subscriber can track the selection. The evaluate button opens
 * ClubEvaluateBackActivity_ for that comment's id, and rows are recycled through a tagged
 * CommentManageViewHolder.
 */
package cn.britenor.android.youban.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.britenor.android.youban.R;
import cn.britenor.android.youban.activity.ClubEvaluateBackActivity_;
import cn.britenor.android.youban.adapter.base.BaseListAdapter;
import cn.britenor.android.youban.entity.CommentManage;
import cn.britenor.android.youban.event.Beans;
import cn.britenor.android.youban.image.ImageLoader;

import com.facebook.drawee.view.SimpleDraweeView;

import de.greenrobot.event.EventBus;

import java.util.List;

public class CommentManageAdapter extends BaseListAdapter<CommentManage> {
    public CommentManageAdapter(Context context, int itemLayout, List<CommentManage> list) {
        super(context, itemLayout, list);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CommentManageViewHolder viewHolder;
        // A null convertView means a fresh row: it is inflated and its holder attached as the tag,
        // which later binds read back.
        if (convertView == null) {
            convertView = inflateItemView();
            viewHolder = new CommentManageViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CommentManageViewHolder) convertView.getTag();
        }
        // The list is held in a final local so the checkbox listener can update the item at this
        // position when it fires later.
        final List<CommentManage> commentManageList = getDataList();

        final CommentManage commentManage = commentManageList.get(position);
        ImageLoader.display(viewHolder.iconView, "file://" + commentManage.getUserPic (),
                R.mipmap.default_user_icon,
                R.mipmap.default_user_icon,R.mipmap.default_user_icon,true);

        viewHolder.nameView.setText(commentManage.getUserName());
        viewHolder.timeView.setText(commentManage.getCreate_time());
        viewHolder.ratingBar.setRating(commentManage.getCommentsStart());
        viewHolder.contentView.setText(commentManage.getCommentsContent());

        viewHolder.activityTimeView.setText(commentManage.getActivityStartTime());
        viewHolder.activityNameView.setText(commentManage.getActivityName());
        // The detail line always gets the same fixed text, not a value from the item.
        viewHolder.activityDetailView.setText("it is good");

        // isShow only hides or shows the box; the item's select flag is kept and restored either
        // way.
        if (commentManage.isShow()) {
            viewHolder.selectBox.setVisibility(View.VISIBLE);
        } else {
            viewHolder.selectBox.setVisibility(View.GONE);
        }
        // The listener is attached before the checked state is restored below; if a recycled box's
        // state differs from the item's, setChecked fires this listener, which writes the same
        // flag back and posts a SelectableItem event for this position.
        viewHolder.selectBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    commentManageList.get(position).setSelect(true);
                } else {
                    commentManageList.get(position).setSelect(false);
                }
                EventBus.getDefault().post(new Beans.SelectableItem(position, isChecked));
            }
        });

        if (commentManage.isSelect()) {
            viewHolder.selectBox.setChecked(true);
        } else {
            viewHolder.selectBox.setChecked(false);
        }

        viewHolder.evaluateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The comment's id travels as the "commentsId" extra; getContext comes from the
                // base adapter.
                ClubEvaluateBackActivity_.intentBuilder(getContext()).extra("commentsId", commentManage.getCommentsId()).start();
            }
        });
        return convertView;
    }

    /**
     * Holds the row's child views, looked up once when the row is inflated.
     */
    class CommentManageViewHolder {
        CheckBox selectBox;
        SimpleDraweeView iconView;
        TextView nameView;
        TextView timeView;
        TextView contentView;
        TextView activityTimeView;
        TextView activityNameView;
        TextView activityDetailView;
        TextView evaluateView;
        RatingBar ratingBar;

        public CommentManageViewHolder(View itemView) {
            selectBox = (CheckBox) itemView.findViewById(R.id.cb_evaluate_manage);
            iconView = (SimpleDraweeView) itemView.findViewById(R.id.sdv_evaluate_manage);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
            contentView = (TextView) itemView.findViewById(R.id.tv_content);
            activityTimeView = (TextView) itemView.findViewById(R.id.tv_activity_time);
            activityNameView = (TextView) itemView.findViewById(R.id.tv_activity_name);
            activityDetailView = (TextView) itemView.findViewById(R.id.tv_activity_detail);
            evaluateView = (TextView) itemView.findViewById(R.id.tv_evaluate);
            ratingBar = (RatingBar) itemView.findViewById(R.id.rb_evaluate_maange);
        }
    }
}
