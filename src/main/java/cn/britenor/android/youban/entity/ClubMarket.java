/*
 * Holds one activity listing with club, location, count and price data, 29 fields in all, and
 * passes it between Android components as a Parcel. There is no constructor taking values, so an
 * instance is filled through setters or rebuilt from a Parcel by CREATOR. writeToParcel and the
 * Parcel constructor walk the fields in one fixed order, which is also the declaration order. That
 * shared order is what lets the receiving side rebuild the object.
 */
package cn.britenor.android.youban.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ClubMarket implements Parcelable {
    /**
     * Of the 29 fields, 13 are ints and 16 are strings. On a new instance the ints start at 0 and
     * the strings at null, and those defaults are what gets parcelled if no setter ran.
     */
    private int distributionType;
    private int distribution_order_id;
    /**
     * Times such as activity_endtime, activity_startime, activity_realtime and create_time are
     * plain strings, never parsed or checked for order here.
     */
    private String activity_endtime;
    private int activity_regnumber;
    /**
     * club_activity_state and activity_state are separate ints; neither is derived from the other
     * here.
     */
    private int club_activity_state;
    private int realtime_type;
    private int country_type;
    private int activity_state;
    private int activity_minnumber;
    private String dq_area;
    /**
     * price and activity_price are strings that nothing here parses, so text such as "99.00"
     * passes through unchanged and no numeric comparison happens in this class.
     */
    private String price;
    private int activity_type;
    private int activity_id;
    private String activity_price;
    private String activity_title;
    private String create_time;
    private String dq_province;
    private String activityPic;
    private int club_uid;
    private String activity_startime;
    private String activity_realtime;
    private String club_name;
    private String club_dq_province;
    /**
     * is_show has no range check; any int value is stored and parcelled as is.
     */
    private int is_show;
    private String dq_city;
    private String activity_region;
    /**
     * activity_leftnumber is not kept in step with activity_regnumber or activity_minnumber. A
     * setter call on one leaves the others as they were.
     */
    private int activity_leftnumber;
    /**
     * Held as a string, so leading zeros or a plus sign survive parcelling.
     */
    private String phone;
    private String club_dq_city;

    public int getDistributionType() {
        return distributionType;
    }

    public void setDistributionType(int distributionType) {
        this.distributionType = distributionType;
    }

    public int getDistribution_order_id() {
        return distribution_order_id;
    }

    public void setDistribution_order_id(int distribution_order_id) {
        this.distribution_order_id = distribution_order_id;
    }

    public String getActivity_endtime() {
        return activity_endtime;
    }

    public void setActivity_endtime(String activity_endtime) {
        this.activity_endtime = activity_endtime;
    }

    public int getActivity_regnumber() {
        return activity_regnumber;
    }

    public void setActivity_regnumber(int activity_regnumber) {
        this.activity_regnumber = activity_regnumber;
    }

    public int getClub_activity_state() {
        return club_activity_state;
    }

    public void setClub_activity_state(int club_activity_state) {
        this.club_activity_state = club_activity_state;
    }

    public int getRealtime_type() {
        return realtime_type;
    }

    public void setRealtime_type(int realtime_type) {
        this.realtime_type = realtime_type;
    }

    public int getCountry_type() {
        return country_type;
    }

    public void setCountry_type(int country_type) {
        this.country_type = country_type;
    }

    public int getActivity_state() {
        return activity_state;
    }

    public void setActivity_state(int activity_state) {
        this.activity_state = activity_state;
    }

    public int getActivity_minnumber() {
        return activity_minnumber;
    }

    public void setActivity_minnumber(int activity_minnumber) {
        this.activity_minnumber = activity_minnumber;
    }

    public String getDq_area() {
        return dq_area;
    }

    public void setDq_area(String dq_area) {
        this.dq_area = dq_area;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getActivity_type() {
        return activity_type;
    }

    public void setActivity_type(int activity_type) {
        this.activity_type = activity_type;
    }

    public int getActivity_id() {
        return activity_id;
    }

    public void setActivity_id(int activity_id) {
        this.activity_id = activity_id;
    }

    public String getActivity_price() {
        return activity_price;
    }

    public void setActivity_price(String activity_price) {
        this.activity_price = activity_price;
    }

    public String getActivity_title() {
        return activity_title;
    }

    public void setActivity_title(String activity_title) {
        this.activity_title = activity_title;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getDq_province() {
        return dq_province;
    }

    public void setDq_province(String dq_province) {
        this.dq_province = dq_province;
    }

    public String getActivityPic() {
        return activityPic;
    }

    public void setActivityPic(String activityPic) {
        this.activityPic = activityPic;
    }

    public int getClub_uid() {
        return club_uid;
    }

    public void setClub_uid(int club_uid) {
        this.club_uid = club_uid;
    }

    public String getActivity_startime() {
        return activity_startime;
    }

    public void setActivity_startime(String activity_startime) {
        this.activity_startime = activity_startime;
    }

    public String getActivity_realtime() {
        return activity_realtime;
    }

    public void setActivity_realtime(String activity_realtime) {
        this.activity_realtime = activity_realtime;
    }

    public String getClub_name() {
        return club_name;
    }

    public void setClub_name(String club_name) {
        this.club_name = club_name;
    }

    public String getClub_dq_province() {
        return club_dq_province;
    }

    public void setClub_dq_province(String club_dq_province) {
        this.club_dq_province = club_dq_province;
    }

    public int getIs_show() {
        return is_show;
    }

    public void setIs_show(int is_show) {
        this.is_show = is_show;
    }

    public String getDq_city() {
        return dq_city;
    }

    public void setDq_city(String dq_city) {
        this.dq_city = dq_city;
    }

    public String getActivity_region() {
        return activity_region;
    }

    public void setActivity_region(String activity_region) {
        this.activity_region = activity_region;
    }

    public int getActivity_leftnumber() {
        return activity_leftnumber;
    }

    public void setActivity_leftnumber(int activity_leftnumber) {
        this.activity_leftnumber = activity_leftnumber;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getClub_dq_city() {
        return club_dq_city;
    }

    public void setClub_dq_city(String club_dq_city) {
        this.club_dq_city = club_dq_city;
    }

    /**
     * Returns 0 because no field holds a file descriptor, so the parcel carries no special
     * objects.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the 29 values in declaration order, using writeInt for int fields and writeString for
     * string fields. Adding a field means adding a write here and a read at the matching position
     * in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.distributionType);
        dest.writeInt(this.distribution_order_id);
        dest.writeString(this.activity_endtime);
        dest.writeInt(this.activity_regnumber);
        dest.writeInt(this.club_activity_state);
        dest.writeInt(this.realtime_type);
        dest.writeInt(this.country_type);
        dest.writeInt(this.activity_state);
        dest.writeInt(this.activity_minnumber);
        dest.writeString(this.dq_area);
        dest.writeString(this.price);
        dest.writeInt(this.activity_type);
        dest.writeInt(this.activity_id);
        dest.writeString(this.activity_price);
        dest.writeString(this.activity_title);
        dest.writeString(this.create_time);
        dest.writeString(this.dq_province);
        dest.writeString(this.activityPic);
        dest.writeInt(this.club_uid);
        dest.writeString(this.activity_startime);
        dest.writeString(this.activity_realtime);
        dest.writeString(this.club_name);
        dest.writeString(this.club_dq_province);
        dest.writeInt(this.is_show);
        dest.writeString(this.dq_city);
        dest.writeString(this.activity_region);
        dest.writeInt(this.activity_leftnumber);
        dest.writeString(this.phone);
        dest.writeString(this.club_dq_city);
    }

    /**
     * Leaves every field at its default: 0 for ints and null for strings.
     */
    public ClubMarket() {
    }

    /**
     * Reads the 29 values back with readInt and readString at the same positions. activity_type is
     * the 12th value and activity_id the 13th, so a listing written with activity_id 12 gets 12
     * back only while both methods keep that slot. Putting a readString where an int was written
     * would shift every later read.
     */
    protected ClubMarket(Parcel in) {
        this.distributionType = in.readInt();
        this.distribution_order_id = in.readInt();
        this.activity_endtime = in.readString();
        this.activity_regnumber = in.readInt();
        this.club_activity_state = in.readInt();
        this.realtime_type = in.readInt();
        this.country_type = in.readInt();
        this.activity_state = in.readInt();
        this.activity_minnumber = in.readInt();
        this.dq_area = in.readString();
        this.price = in.readString();
        this.activity_type = in.readInt();
        this.activity_id = in.readInt();
        this.activity_price = in.readString();
        this.activity_title = in.readString();
        this.create_time = in.readString();
        this.dq_province = in.readString();
        this.activityPic = in.readString();
        this.club_uid = in.readInt();
        this.activity_startime = in.readString();
        this.activity_realtime = in.readString();
        this.club_name = in.readString();
        this.club_dq_province = in.readString();
        this.is_show = in.readInt();
        this.dq_city = in.readString();
        this.activity_region = in.readString();
        this.activity_leftnumber = in.readInt();
        this.phone = in.readString();
        this.club_dq_city = in.readString();
    }

    /**
     * The framework calls createFromParcel to rebuild a listing and newArray to size arrays of
     * ClubMarket; both only delegate.
     */
    public static final Parcelable.Creator<ClubMarket> CREATOR = new Parcelable.Creator<ClubMarket>() {
        @Override
        public ClubMarket createFromParcel(Parcel source) {
            return new ClubMarket(source);
        }

        @Override
        public ClubMarket[] newArray(int size) {
            return new ClubMarket[size];
        }
    };
}
