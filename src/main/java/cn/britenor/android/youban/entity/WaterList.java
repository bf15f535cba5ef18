/*
 * Represents one row of a general record list, with an amount, a title, a time and two integer
 * codes, and makes it Parcelable. writeToParcel writes the six fields in order. CREATOR passes the
 * Parcel to the protected constructor, which reads them in that same order. The constructors and
 * setters assign fields as given.
 */
package cn.britenor.android.youban.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 流水单个实体
 */
public class WaterList implements Parcelable {

    /**
     * A String here, while WaterComeList and WaterNoList keep the id as an int. Code that moves
     * ids between these types must convert them.
     */
    private String water_id;
    private float water_money;
    private String water_title;
    private String create_time;
    /**
     * Two separate int codes, type and state, both carried through the parcel. Their meanings are
     * not defined in this class.
     */
    private int water_type;
    private int water_state;

    /**
     * Strings start null and numbers start at 0 until setters run.
     */
    public WaterList() {
    }

    public WaterList(String water_id, float water_money, String water_title, String create_time, int water_type, int water_state) {
        this.water_id = water_id;
        this.water_money = water_money;
        this.water_title = water_title;
        this.create_time = create_time;
        this.water_type = water_type;
        this.water_state = water_state;
    }

    public String getWater_id() {
        return water_id;
    }

    public void setWater_id(String water_id) {
        this.water_id = water_id;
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

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public int getWater_type() {
        return water_type;
    }

    public void setWater_type(int water_type) {
        this.water_type = water_type;
    }

    public int getWater_state() {
        return water_state;
    }

    public void setWater_state(int water_state) {
        this.water_state = water_state;
    }


    /**
     * Returns 0 since no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Layout: String, float, String, String, int, int. The protected constructor must read in
     * exactly this order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.water_id);
        dest.writeFloat(this.water_money);
        dest.writeString(this.water_title);
        dest.writeString(this.create_time);
        dest.writeInt(this.water_type);
        dest.writeInt(this.water_state);
    }

    /**
     * Looked up by name by Android when unparcelling, so it stays public static and named CREATOR.
     */
    public static final Parcelable.Creator<WaterList> CREATOR = new Parcelable.Creator<WaterList>() {
        @Override
        public WaterList createFromParcel(Parcel source) {
            return new WaterList(source);
        }

        @Override
        public WaterList[] newArray(int size) {
            return new WaterList[size];
        }
    };

    /**
     * Reads back the layout written by writeToParcel. A reordered line here assigns values to the
     * wrong fields without any error.
     */
    protected WaterList(Parcel in) {
        this.water_id = in.readString();
        this.water_money = in.readFloat();
        this.water_title = in.readString();
        this.create_time = in.readString();
        this.water_type = in.readInt();
        this.water_state = in.readInt();
    }
}
