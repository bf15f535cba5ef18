/*
 * Holds one income record and lets Android pass it between components as a Parcelable.
 * writeToParcel flattens the fields into a Parcel in a fixed order. CREATOR rebuilds an object by
 * handing that Parcel to the protected constructor, which reads the fields back in the same order.
 * The public constructors and setters are the other ways to fill it, and nothing in the class
 * checks or derives a value.
 */
package cn.britenor.android.youban.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 收入流水单个实体
 */
public class WaterComeList implements   Parcelable {

    private int water_id;          //流水id
    private int water_type;        //流水类型
    /**
     * Held as a String; this class does no date parsing or format check.
     */
    private String create_time;
    private String activity_title; //活动名称
    private float water_money;     //金额
    private String water_title;
    private String order_id;       //订单编号


    /**
     * Assigns each argument to the field of the same name. String arguments may be null, because
     * Parcel.writeString accepts null and readString gives null back.
     */
    public WaterComeList(int water_id, int water_type, String create_time, String activity_title, float water_money, String water_title, String order_id) {
        this.water_id = water_id;
        this.water_type = water_type;
        this.create_time = create_time;
        this.activity_title = activity_title;
        this.water_money = water_money;
        this.water_title = water_title;
        this.order_id = order_id;
    }

    /**
     * An object built this way holds 0 in the int and float fields and null in the strings until
     * setters are called.
     */
    public WaterComeList() {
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

    public String getActivity_title() {
        return activity_title;
    }

    public void setActivity_title(String activity_title) {
        this.activity_title = activity_title;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    /**
     * Returns 0 because no field is a file descriptor, which is the only content this flag
     * reports.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order and type of these writes is the parcel layout: int, int, String, String, float,
     * String, String. The Parcel constructor must read the same sequence, or each value after a
     * mismatch is read from the wrong bytes.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.water_id);
        dest.writeInt(this.water_type);
        dest.writeString(this.create_time);
        dest.writeString(this.activity_title);
        dest.writeFloat(this.water_money);
        dest.writeString(this.water_title);
        dest.writeString(this.order_id);
    }

    /**
     * Android finds this static field by name when unparcelling, so it has to stay public, static
     * and named CREATOR.
     */
    public static final Parcelable.Creator<WaterComeList> CREATOR = new Parcelable.Creator<WaterComeList>() {
        @Override
        public WaterComeList createFromParcel(Parcel source) {
            return new WaterComeList(source);
        }

        @Override
        public WaterComeList[] newArray(int size) {
            // Returns an array of the requested size whose slots are all null.
            return new WaterComeList[size];
        }
    };

    /**
     * Reads in exactly the order writeToParcel writes. Moving one line here without the matching
     * write shifts every later field.
     */
    protected WaterComeList(Parcel in) {
        this.water_id = in.readInt();
        this.water_type = in.readInt();
        this.create_time = in.readString();
        this.activity_title = in.readString();
        this.water_money = in.readFloat();
        this.water_title = in.readString();
        this.order_id = in.readString();
    }
}
