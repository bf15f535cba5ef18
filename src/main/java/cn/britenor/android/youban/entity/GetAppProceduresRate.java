/*
 * Single boxed field; unboxing a null rate in arithmetic throws NullPointerException, so check it
 * first.
 */
package cn.britenor.android.youban.entity;

/**
 * Holds the withdrawal fee rate; null when the reply has none.
 */
public class GetAppProceduresRate {

    private Double rate;

    public GetAppProceduresRate() {
    }

    public Double getRate() {
        return rate;
    }

    public void setRate(Double rate) {
        this.rate = rate;
    }
}
