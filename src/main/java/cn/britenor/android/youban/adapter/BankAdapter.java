/*
 * Shows each bank's name in a list row, keeping the row's TextView in a holder stored as the view
 * tag so recycled rows skip the lookup.
 */
package cn.britenor.android.youban.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.britenor.android.youban.R;
import cn.britenor.android.youban.adapter.base.BaseListAdapter;
import cn.britenor.android.youban.entity.Bank;

import java.util.List;

public class BankAdapter extends BaseListAdapter<Bank> {

    public BankAdapter(Context context, int resource, List<Bank> list) {
        super(context, resource, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BankViewHolder viewHolder;
        // Only freshly inflated rows create a holder; reused rows take theirs back from the tag.
        if (convertView == null) {
            convertView = inflateItemView();
            viewHolder = new BankViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (BankViewHolder) convertView.getTag();
        }
        final List<Bank> bankList = getItems();
        final Bank bank = bankList.get(position);
        viewHolder.name.setText(bank.getBank_name());
        return convertView;
    }

    class BankViewHolder {
        TextView name;
        public BankViewHolder(View v) {
            // The row resource must contain tv_area_name, the same id the province and city
            // adapters read.
            name = (TextView) v.findViewById(R.id.tv_area_name);
        }
    }
}
