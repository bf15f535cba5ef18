/*
 * Lists system messages, one row each with title and creation time, through the view-holder
 * pattern over BaseListAdapter's list.
 */
package cn.britenor.android.youban.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.britenor.android.youban.R;
import cn.britenor.android.youban.adapter.base.BaseListAdapter;
import cn.britenor.android.youban.entity.MessageList;

import java.util.List;

/**
 * 系统消息
 */
public class MessageAdapter extends BaseListAdapter<MessageList> {

    public MessageAdapter(Context context, int resource, List<MessageList> list) {
        super(context, resource, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MessageViewHolder viewHolder;
        // A new row is inflated only when there is no view to recycle; a recycled row keeps its
        // holder in its tag, so findViewById runs once per row view.
        if (convertView == null) {
            convertView = inflateItemView();
            viewHolder = new MessageViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (MessageViewHolder) convertView.getTag();
        }
        // Both texts are set on every call, so a recycled row never shows the old message.
        MessageList message = getDataList().get(position);
        viewHolder.title.setText(message.getTitle());
        viewHolder.time.setText(message.getCreate_time());
        return convertView;
    }

    /**
     * Caches the two TextViews of one row.
     */
    class MessageViewHolder {
        TextView title;
        TextView time;

        public MessageViewHolder(View v) {
            title = (TextView) v.findViewById(R.id.tv_title);
            time = (TextView) v.findViewById(R.id.tv_time);
        }
    }
}
