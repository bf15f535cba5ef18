/*
 * Lists club distribution entries with the user picture, club name, mobile number, order count and
 * amount, using a tagged view holder per row. The context must be a MainActivity because both
 * constructors cast it. Tapping a row's call area builds a CallPopuwindow for that row's club name
 * and number and shows it at the bottom centre of distributionLayout.
 */
package cn.britenor.android.youban.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.britenor.android.youban.R;
import cn.britenor.android.youban.activity.MainActivity;
import cn.britenor.android.youban.adapter.base.BaseListAdapter;
import cn.britenor.android.youban.entity.ClubDistributionRanchList;
import cn.britenor.android.youban.image.ImageLoader;
import cn.britenor.android.youban.widget.CallPopuwindow;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class ClubAgentAdapter extends BaseListAdapter<ClubDistributionRanchList> {

    /**
     * Cast from the constructor's context; any other Context type makes the constructor throw
     * ClassCastException.
     */
    private MainActivity activity;
    //呼叫代理商
    private CallPopuwindow popupWindow;
    /**
     * Anchor view for the call popup, assigned only by the four-argument constructor and left null
     * by the three-argument one.
     */
    private LinearLayout distributionLayout;

    public ClubAgentAdapter(Context context, int resource, List<ClubDistributionRanchList> list) {
        super(context, resource, list);
        activity = (MainActivity) context;
    }
    public ClubAgentAdapter(Context context, int resource, List<ClubDistributionRanchList> list,LinearLayout ll_distribution ) {
        super(context, resource, list);
        activity = (MainActivity) context;
        distributionLayout = ll_distribution;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ClubDistributionViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflateItemView();
            viewHolder = new ClubDistributionViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ClubDistributionViewHolder) convertView.getTag();
        }
        final List<ClubDistributionRanchList> list = getItems();
        final ClubDistributionRanchList clubDistributionRanchList = list.get(position);
        ImageLoader.display(viewHolder.icon, clubDistributionRanchList.getUserPic(), R.mipmap.default_user_icon, R.mipmap.default_user_icon, R.mipmap.default_user_icon, true, 5.0f);
        viewHolder.name.setText(clubDistributionRanchList.getClubName());
        viewHolder.phone.setText(clubDistributionRanchList.getUserMobile());
        // The count and the amount are appended to an empty string so setText receives text rather
        // than an int it would treat as a resource id.
        viewHolder.orderNum.setText(clubDistributionRanchList.getUseMoenyCount() + "");
        viewHolder.money.setText(clubDistributionRanchList.getUseMoeny() + "");
        // A fresh listener on each bind captures this position's entry, so a recycled row calls
        // the club it currently shows.
        viewHolder.callLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap creates a new popup and stores it in the shared field, replacing the
                // reference to any earlier one.
                popupWindow = new CallPopuwindow(activity, clubDistributionRanchList.getClubName(), clubDistributionRanchList.getUserMobile());
                //显示窗口
                popupWindow.showAtLocation(distributionLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); //设置layout在PopupWindow中显示的位置
            }
        });
        return convertView;
    }

    class ClubDistributionViewHolder {
        SimpleDraweeView icon;
        TextView name;
        TextView phone;
        TextView orderNum;
        TextView money;
        LinearLayout callLayout;

        public ClubDistributionViewHolder(View v) {
            icon = (SimpleDraweeView) v.findViewById(R.id.sdv_icon);
            name = (TextView) v.findViewById(R.id.tv_name);
            phone = (TextView) v.findViewById(R.id.tv_phone);
            orderNum = (TextView) v.findViewById(R.id.tv_order_num);
            money = (TextView) v.findViewById(R.id.tv_money);
            callLayout = (LinearLayout) v.findViewById(R.id.ll_call);
        }
    }
}
