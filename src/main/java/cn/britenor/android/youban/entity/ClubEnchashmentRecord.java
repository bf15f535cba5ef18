/*
 * Groups a list of per-entry records under one day string and passes the whole group between
 * Android components as a Parcel. writeToParcel writes the day string and then the list with
 * writeTypedList, which has each DayEnchashmentRecord write itself. The Parcel constructor reads
 * the string and rebuilds the list through DayEnchashmentRecord.CREATOR. The outer and nested
 * classes each keep their own write and read order in step, and both orders must hold for a group
 * to come back intact.
 */
package cn.britenor.android.youban.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ClubEnchashmentRecord implements Parcelable {
    private String dayTime;
    /**
     * Kept by reference: the constructor, setter and getter neither copy nor wrap the list, so
     * later changes a caller makes to it show through.
     */
    private List<DayEnchashmentRecord> dayEnchashmentRecordList;

    public ClubEnchashmentRecord(String dayTime, List<DayEnchashmentRecord> dayEnchashmentRecordList) {
        this.dayTime = dayTime;
        this.dayEnchashmentRecordList = dayEnchashmentRecordList;
    }

    public ClubEnchashmentRecord() {
    }

    public String getDayTime() {
        return dayTime;
    }

    public void setDayTime(String dayTime) {
        this.dayTime = dayTime;
    }

    public List<DayEnchashmentRecord> getDayEnchashmentRecordList() {
        return dayEnchashmentRecordList;
    }

    public void setDayEnchashmentRecordList(List<DayEnchashmentRecord> dayEnchashmentRecordList) {
        this.dayEnchashmentRecordList = dayEnchashmentRecordList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.dayTime);
        // writeTypedList writes the list size and then each element's own writeToParcel output.
        // For example, two records give a count of 2 followed by both records' four fields; a null
        // list is written as a marker and read back as null.
        dest.writeTypedList(this.dayEnchashmentRecordList);
    }

    protected ClubEnchashmentRecord(Parcel in) {
        this.dayTime = in.readString();
        // createTypedArrayList builds a new ArrayList with DayEnchashmentRecord.CREATOR, so the
        // list read back is a different instance from the one that was written.
        this.dayEnchashmentRecordList = in.createTypedArrayList(DayEnchashmentRecord.CREATOR);
    }

    public static final Creator<ClubEnchashmentRecord> CREATOR = new Creator<ClubEnchashmentRecord>() {
        @Override
        public ClubEnchashmentRecord createFromParcel(Parcel source) {
            return new ClubEnchashmentRecord(source);
        }

        @Override
        public ClubEnchashmentRecord[] newArray(int size) {
            return new ClubEnchashmentRecord[size];
        }
    };

    /**
     * One entry of four fields: three strings and a float. It needs its own Parcelable support and
     * CREATOR because the outer class's writeTypedList and createTypedArrayList calls depend on
     * them.
     */
    public static class DayEnchashmentRecord implements Parcelable {
        /**
         * 类型
         */
        private String enchashmentTyoe;
        /**
         * 提现款项
         */
        private float money;
        /**
         * 是否到账
         */
        private String isArrive;

        /**
         * 时间
         */
        private String time;

        public DayEnchashmentRecord(String enchashmentTyoe, float money, String isArrive, String time) {
            this.enchashmentTyoe = enchashmentTyoe;
            this.money = money;
            this.isArrive = isArrive;
            this.time = time;
        }

        public DayEnchashmentRecord() {
        }

        public String getEnchashmentTyoe() {
            return enchashmentTyoe;
        }

        public void setEnchashmentTyoe(String enchashmentTyoe) {
            this.enchashmentTyoe = enchashmentTyoe;
        }

        public float getMoney() {
            return money;
        }

        public void setMoney(float money) {
            this.money = money;
        }

        public String getIsArrive() {
            return isArrive;
        }

        public void setIsArrive(String isArrive) {
            this.isArrive = isArrive;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.enchashmentTyoe);
            dest.writeFloat(this.money);
            dest.writeString(this.isArrive);
            dest.writeString(this.time);
        }

        /**
         * Reads string, float, string, string in the order writeToParcel wrote them. isArrive is
         * never interpreted, so text such as "1" or "yes" comes back unchanged.
         */
        protected DayEnchashmentRecord(Parcel in) {
            this.enchashmentTyoe = in.readString();
            this.money = in.readFloat();
            this.isArrive = in.readString();
            this.time = in.readString();
        }

        public static final Creator<DayEnchashmentRecord> CREATOR = new Creator<DayEnchashmentRecord>() {
            @Override
            public DayEnchashmentRecord createFromParcel(Parcel source) {
                return new DayEnchashmentRecord(source);
            }

            @Override
            public DayEnchashmentRecord[] newArray(int size) {
                return new DayEnchashmentRecord[size];
            }
        };
    }
}
