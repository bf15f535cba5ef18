/*
 * Mutable bean of three strings, each null until set; prices stay text, so the number format and
 * rounding are fixed by whoever sets them.
 */
package cn.britenor.android.youban.entity;

/**
 * One package row of a purchase or shelve request, sent as JSON: package id and its two prices as text.
 */
public class ActivityPurchaseParameter {

    private String id;
    /**
     * purchase_price and agent_price are independent; nothing here checks one against the other,
     * or that either parses as a number.
     */
    private String purchase_price;
    private String agent_price;

    public ActivityPurchaseParameter() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPurchase_price() {
        return purchase_price;
    }

    public void setPurchase_price(String purchase_price) {
        this.purchase_price = purchase_price;
    }

    public String getAgent_price() {
        return agent_price;
    }

    public void setAgent_price(String agent_price) {
        this.agent_price = agent_price;
    }
}
