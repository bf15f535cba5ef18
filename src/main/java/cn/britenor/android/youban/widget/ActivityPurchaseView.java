/*
 * Defines a compound LinearLayout that inflates a pricing layout into itself and keeps references
 * to its name label, suggested-price labels, two price inputs and the retail row. Callers fill it
 * through setters, read the edited prices back trimmed, and can hide the retail row.
 */
package cn.britenor.android.youban.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.britenor.android.youban.R;

public class ActivityPurchaseView extends LinearLayout{
    TextView tv_activity_name,tv_advice_retail_price,tv_advice_distribution_price;
    EditText et_retail_price,et_distribution_price;
    LinearLayout ll_retail_price;

    /**
     * Both short constructors chain to the three-argument one (null attrs, style 0), so every
     * creation path inflates the layout and binds the views.
     */
    public ActivityPurchaseView(Context context) {
        this(context, null);
    }

    public ActivityPurchaseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ActivityPurchaseView(Context context, AttributeSet attrs,
                                int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // With attachToRoot set to true, the layout becomes a child of this view and the returned
        // view is this view itself, so the lookups below search the inflated children.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_activity_purchase, this, true);
        tv_activity_name = (TextView) view.findViewById(R.id.tv_activity_name);
        tv_advice_retail_price = (TextView) view.findViewById(R.id.tv_advice_retail_price);
        tv_advice_distribution_price = (TextView) view.findViewById(R.id.tv_advice_distribution_price);
        et_retail_price = (EditText) view.findViewById(R.id.et_retail_price);
        et_distribution_price = (EditText) view.findViewById(R.id.et_distribution_price);
        ll_retail_price = (LinearLayout) view.findViewById(R.id.ll_retail_price);
    }

    public void setActivityName(String name){
        tv_activity_name.setText(name);
    }

    public void setRetailPrice(String price){
        et_retail_price.setText(price);
    }

    public void setAdviceRetailPrice(String price){
        tv_advice_retail_price.setText(price);
    }

    public void setAdviceDistributionPrice(String price){
        tv_advice_distribution_price.setText(price);
    }

    public void setDistributionPrice(String price){
        et_distribution_price.setText(price);
    }

    /**
     * Returns the input with surrounding whitespace removed. For example, " 12.5 " becomes "12.5",
     * and an empty field gives "". Parsing the number is left to the caller.
     */
    public String getRetailPrice(){
        return et_retail_price.getText().toString().trim();
    }

    public String getDistibutionPrice(){
        return et_distribution_price.getText().toString().trim();
    }

    /**
     * GONE hides the retail row and removes its space from the layout. The retail input still
     * holds its text, and getRetailPrice still reads it.
     */
    public void setRetailPriceGone(){
        ll_retail_price.setVisibility(GONE);
    }
}
