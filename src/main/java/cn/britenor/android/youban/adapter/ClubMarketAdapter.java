/*
 * Binds each club-market activity to a list row and reports taps on the row's buttons through a
 * listener supplied at construction. getView reuses a recycled row when the list hands one in,
 * reading its cached views from the tag; otherwise it inflates a new row and stores a
 * ClubMarketViewHolder on it. Each call rewrites every bound text, the button visibility and all
 * three click handlers, so nothing from the row's earlier item is left on it. The listener
 * receives only the position, and the caller maps that back to its own list.
 */
package cn.britenor.android.youban.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.britenor.android.youban.R;
import cn.britenor.android.youban.adapter.base.BaseListAdapter;
import cn.britenor.android.youban.entity.ClubMarket;
import cn.britenor.android.youban.image.ImageLoader;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class ClubMarketAdapter extends BaseListAdapter<ClubMarket> {

    /**
     * Receives purchase, cancel and phone taps; it is called from the click handlers, not from
     * getView itself.
     */
    private ClubMarketActionListener listener;

    public ClubMarketAdapter(Context context, int itemLayout, List<ClubMarket> list,
                             ClubMarketActionListener listener) {
        super(context, itemLayout, list);
        this.listener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ClubMarketViewHolder viewHolder;
        // ListView passes null when it has no row to recycle, so the holder is built, and
        // findViewById runs, only once per inflated row.
        if (convertView == null) {
            convertView = inflateItemView();
            viewHolder = new ClubMarketViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ClubMarketViewHolder) convertView.getTag();
        }
        ClubMarket clubMarket = getDataList().get(position);
        ImageLoader.display(viewHolder.iconView, clubMarket.getActivityPic(),
                R.mipmap.default_icon,R.mipmap.default_icon,
                R.mipmap.default_icon,false);
        viewHolder.titleView.setText(clubMarket.getActivity_title());
        viewHolder.priceView.setText(clubMarket.getPrice());
        viewHolder.rebateView.setText(clubMarket.getActivity_price());
        // Prefixing "" makes the value a String, so setText shows it as text; a bare int would be
        // taken as a string resource id.
        viewHolder.remainView.setText("" + clubMarket.getActivity_leftnumber());
        viewHolder.clubNameView.setText(clubMarket.getClub_name());

        // Both buttons are hidden first because a recycled row may still show the one set for its
        // previous item; the branch below then shows exactly one.
        viewHolder.purchaseView.setVisibility(View.GONE);
        viewHolder.cancelPurchaseView.setVisibility(View.GONE);
        // A distributionType of 0 shows the purchase button; any other value, such as 1, shows the
        // cancel button instead.
        if (clubMarket.getDistributionType() == 0) {
            viewHolder.purchaseView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.cancelPurchaseView.setVisibility(View.VISIBLE);
        }

        // New handlers replace those of the previous binding and capture this call's position, so
        // a tap on a recycled row reports the item it shows now.
        viewHolder.purchaseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPurchase(position);
            }
        });

        viewHolder.cancelPurchaseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCancelPurchase(position);
            }
        });
        viewHolder.phoneIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPhoneClick(position);
            }
        });
        return convertView;
    }

    /**
     * Caches the row's child views so findViewById is not repeated on every bind.
     */
    class ClubMarketViewHolder {
        SimpleDraweeView iconView;
        TextView titleView;
        TextView priceView;
        TextView rebateView;
        TextView remainView;
        TextView clubNameView;
        TextView phoneView;
        TextView purchaseView;
        TextView cancelPurchaseView;
        ImageView phoneIconView;

        public ClubMarketViewHolder(View itemView) {
            iconView = (SimpleDraweeView) itemView.findViewById(R.id.svd_icon);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            priceView = (TextView) itemView.findViewById(R.id.tv_price);
            rebateView = (TextView) itemView.findViewById(R.id.tv_rebate);
            remainView = (TextView) itemView.findViewById(R.id.tv_remain);
            clubNameView = (TextView) itemView.findViewById(R.id.tv_club_name);
            phoneView = (TextView) itemView.findViewById(R.id.tv_phone);
            purchaseView = (TextView) itemView.findViewById(R.id.tv_purchase);
            cancelPurchaseView = (TextView) itemView.findViewById(R.id.tv_cancel_purchase);
            phoneIconView = (ImageView) itemView.findViewById(R.id.iv_phone);
        }
    }

    /**
     * Callbacks for the three tappable views of a row; each gets the adapter position of the
     * tapped row.
     */
    public interface ClubMarketActionListener {

        void onPurchase(int position);

        void onCancelPurchase(int position);

        void onPhoneClick(int position);
    }
}
