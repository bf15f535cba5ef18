/*
 * Holds one expense record and passes it between Android components as a Parcelable. It has the
 * same shape as WaterComeList minus the activity title, so its parcel layout differs and the two
 * cannot be read as each other. writeToParcel writes the fields in a fixed order, and CREATOR
 * rebuilds an object through the protected constructor, which reads that order back.
 */
package cn.britenor.android.youban.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 流水支出对象
 */

public class WaterNoList implements Parcelable {

    private int water_id;               //流水id
    private int water_type;             //流水类型
    private String create_time;         //创建时间
    private float water_money;          //金额
    private String water_title;         //流水名称
    private String order_id;            //订单编号

    /**
     * Assigns each argument to its field as given. Null strings are allowed, since Parcel
     * round-trips them as null.
     */
    public WaterNoList(int water_id, int water_type, String create_time, float water_money, String water_title, String order_id) {
        this.water_id = water_id;
        this.water_type = water_type;
        this.create_time = create_time;
        this.water_money = water_money;
        this.water_title = water_title;
        this.order_id = order_id;
    }

    /**
     * Leaves the ints and float at 0 and the strings at null until setters are called.
     */
    public WaterNoList() {
    }


    public int getWater_id() {
        return water_id;
    }

    public void setWater_id(int water_id) {
        this.water_id = water_id;
    }

    public int getWater_type() {
        return water_type;
    }

    public void setWater_type(int water_type) {
        this.water_type = water_type;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public float getWater_money() {
        return water_money;
    }

    public void setWater_money(float water_money) {
        this.water_money = water_money;
    }

    public String getWater_title() {
        return water_title;
    }

    public void setWater_title(String water_title) {
        this.water_title = water_title;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }


    /**
     * Returns 0 because none of the fields is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Layout: int, int, String, float, String, String. This differs from WaterComeList, which has
     * an extra String before the amount.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.water_id);
        dest.writeInt(this.water_type);
        dest.writeString(this.create_time);
        dest.writeFloat(this.water_money);
        dest.writeString(this.water_title);
        dest.writeString(this.order_id);
    }

    /**
     * Android finds this public static field by name to recreate WaterNoList instances from a
     * Parcel.
     */
    public static final Parcelable.Creator<WaterNoList> CREATOR = new Parcelable.Creator<WaterNoList>() {
        @Override
        public WaterNoList createFromParcel(Parcel source) {
            return new WaterNoList(source);
        }

        @Override
        public WaterNoList[] newArray(int size) {
            // Returns an array of the given size whose slots are null.
            return new WaterNoList[size];
        }
    };

    /**
     * Must read in exactly the order writeToParcel writes. A mismatch shifts every later field.
     */
    protected WaterNoList(Parcel in) {
        this.water_id = in.readInt();
        this.water_type = in.readInt();
        this.create_time = in.readString();
        this.water_money = in.readFloat();
        this.water_title = in.readString();
        this.order_id = in.readString();
    }
}
