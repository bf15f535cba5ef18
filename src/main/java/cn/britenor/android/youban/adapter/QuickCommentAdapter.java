/*
 * Lists saved quick-comment templates and lets the user pick at most one, delete one on the
 * server, or open one for editing. Selection lives in each item's select flag: checking a box
 * clears every flag, sets the tapped one, posts a Beans.QuickCommentHolder on the default EventBus
 * and redraws the list so the other boxes uncheck. Deleting asks for confirmation in an
 * IOSAlertDialog, calls CommentApi with the item's id and the session token, and removes the item
 * locally only after the server reports success. Editing opens
 * ClubAddOrModifyEvaluateBackTempletActivity_ in modify mode with the item.
 */
package cn.britenor.android.youban.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.britenor.android.youban.R;
import cn.britenor.android.youban.activity.ClubAddOrModifyEvaluateBackTempletActivity_;
import cn.britenor.android.youban.adapter.base.BaseListAdapter;
import cn.britenor.android.youban.entity.QuickComment;
import cn.britenor.android.youban.event.Beans;
import cn.britenor.android.youban.response.EmptyResponse;
import cn.britenor.android.youban.service.CommentApi;
import cn.britenor.android.youban.service.impl.CommentApiImpl;
import cn.britenor.android.youban.util.JsonUtils;
import cn.britenor.android.youban.util.ToastUtils;
import cn.britenor.android.youban.common.http.HttpResponseHandler;
import cn.britenor.android.youban.common.util.UserSession;
import cn.britenor.android.youban.widget.IOSAlertDialog;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.apache.http.Header;

public class QuickCommentAdapter extends BaseListAdapter<QuickComment> {

    /**
     * One API client per adapter, shared by the delete action of every row.
     */
    private CommentApi commentApi = new CommentApiImpl();

    public QuickCommentAdapter(Context context, int itemLayout, List<QuickComment> list) {
        super(context, itemLayout, list);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        QuickCommentViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflateItemView();
            viewHolder = new QuickCommentViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (QuickCommentViewHolder) convertView.getTag();
        }
        // Held final so the listeners below, which run after getView returns, can reach the list
        // and this row's item.
        final List<QuickComment> quickCommentList = getDataList();

        final QuickComment quickComment = quickCommentList.get(position);
        viewHolder.contentView.setText(quickComment.getQuickCommentsContent());

        // The listener of the row's earlier binding is dropped first, so restoring the checked
        // state fires none (it would clear the selection just made on another row).
        viewHolder.selectBox.setOnCheckedChangeListener(null);
        if (quickComment.isSelect()) {
            viewHolder.selectBox.setChecked(true);
        } else {
            viewHolder.selectBox.setChecked(false);
        }

        viewHolder.selectBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Only one quick comment can be selected at a time
                for (int i = 0; i < quickCommentList.size(); i++) {
                    quickCommentList.get(i).setSelect(false);
                }
                // When checked, subscribers receive the newly chosen item; when unchecked, they
                // receive the same item with select false, meaning no template is chosen now.
                if (isChecked) {
                    quickCommentList.get(position).setSelect(true);
                    QuickComment choseQuickComment = quickCommentList.get(position);
                    EventBus.getDefault().post(new Beans.QuickCommentHolder(choseQuickComment));
                } else {
                    quickCommentList.get(position).setSelect(false);
                    QuickComment choseQuickComment = quickCommentList.get(position);
                    choseQuickComment.setSelect(false);
                    EventBus.getDefault().post(new Beans.QuickCommentHolder(choseQuickComment));
                }
                // Redraws all rows so the boxes of other items, whose flags were just cleared,
                // show as unchecked.
                notifyDataSetChanged();
            }
        });

        viewHolder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In this dialog the negative button, labelled "是", performs the delete, while the
                // positive button, labelled "否", only closes it.
                new IOSAlertDialog(getContext()).builder().setTitle("提示").setMsg("确定删除")
                .setNegativeButton("是", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The request carries the template's id and the token UserSession holds
                        // for the current context.
                        commentApi.deleteQuickComment(getContext(), quickComment.getQuickCommentsId(), UserSession.getToken(getContext()), new HttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                                // The body is parsed as an EmptyResponse, of which only the
                                // success flag and the message are read.
                                EmptyResponse emptyResponse = JsonUtils.fromJson(responseBody, EmptyResponse.class);
                                if(emptyResponse.isSuccess()) {
                                    ToastUtils.showShort("删除成功");
                                    // The item is removed from the shared data list by the
                                    // position captured at bind time, then the list is redrawn.
                                    quickCommentList.remove(position);
                                    notifyDataSetChanged();
                                } else {
                                    ToastUtils.showShort(emptyResponse.getMsg());
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                            }
                        });
                    }
                })
                .setPositiveButton("否", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
            }
        });

        viewHolder.editView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isAdd false tells the editor it is changing an existing template; the whole
                // QuickComment is passed as the "quickComment" extra.
                ClubAddOrModifyEvaluateBackTempletActivity_.intentBuilder(getContext())
                .extra("isAdd", false)
                .extra("quickComment", quickComment).start();
            }
        });
        return convertView;
    }

    /**
     * Caches the four child views, found once per inflated row.
     */
    class QuickCommentViewHolder {
        CheckBox selectBox;
        TextView contentView;
        TextView deleteView;
        TextView editView;

        public QuickCommentViewHolder(View itemView) {
            selectBox = (CheckBox) itemView.findViewById(R.id.cb_select);
            contentView = (TextView) itemView.findViewById(R.id.tv_content);
            deleteView = (TextView) itemView.findViewById(R.id.tv_delete);
            editView = (TextView) itemView.findViewById(R.id.tv_edit);
        }
    }
}
