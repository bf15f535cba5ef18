/*
 * Wraps a list of price entries so the whole list can be passed through a Parcel. Each
 * PackagesBean is itself Parcelable. The outer writeToParcel hands the list to writeTypedList,
 * which calls each element's writeToParcel. The outer Parcel constructor rebuilds the list with
 * createTypedArrayList using PackagesBean.CREATOR. All prices are kept as strings, so no
 * arithmetic or formatting happens here.
 */
package cn.britenor.android.youban.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class GetAppSchedulePackage implements Parcelable {
    public GetAppSchedulePackage() {
    }

    /**
     * Null until set; a null list comes back as null after parcelling, because writeTypedList
     * writes -1 for it and createTypedArrayList returns null on a negative count.
     */
    private List<PackagesBean> packages;

    public List<PackagesBean> getPackages() {
        return packages;
    }

    public void setPackages(List<PackagesBean> packages) {
        this.packages = packages;
    }

    /**
     * One list element: two int ids and nine strings holding prices, a name and expand_money, all
     * copied through getters and setters without checks.
     */
    public static class PackagesBean implements Parcelable {
        private String activity_retail;
        private String activity_vipprice;
        private int id;
        private String purchase_price;
        private String agent_price;
        private int activity_id;
        private String advice_hiprice;
        private String original_price;
        private String name;
        private String expand_money;
        private String advice_lowprice;

        public String getActivity_retail() {
            return activity_retail;
        }

        public void setActivity_retail(String activity_retail) {
            this.activity_retail = activity_retail;
        }

        public String getActivity_vipprice() {
            return activity_vipprice;
        }

        public void setActivity_vipprice(String activity_vipprice) {
            this.activity_vipprice = activity_vipprice;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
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

        public int getActivity_id() {
            return activity_id;
        }

        public void setActivity_id(int activity_id) {
            this.activity_id = activity_id;
        }

        public String getAdvice_hiprice() {
            return advice_hiprice;
        }

        public void setAdvice_hiprice(String advice_hiprice) {
            this.advice_hiprice = advice_hiprice;
        }

        public String getOriginal_price() {
            return original_price;
        }

        public void setOriginal_price(String original_price) {
            this.original_price = original_price;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getExpand_money() {
            return expand_money;
        }

        public void setExpand_money(String expand_money) {
            this.expand_money = expand_money;
        }

        public String getAdvice_lowprice() {
            return advice_lowprice;
        }

        public void setAdvice_lowprice(String advice_lowprice) {
            this.advice_lowprice = advice_lowprice;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The field order is two strings, id, two strings, activity_id, then five strings. The
         * Parcel constructor below must follow it exactly, or ints and strings are read from each
         * other's bytes.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.activity_retail);
            dest.writeString(this.activity_vipprice);
            dest.writeInt(this.id);
            dest.writeString(this.purchase_price);
            dest.writeString(this.agent_price);
            dest.writeInt(this.activity_id);
            dest.writeString(this.advice_hiprice);
            dest.writeString(this.original_price);
            dest.writeString(this.name);
            dest.writeString(this.expand_money);
            dest.writeString(this.advice_lowprice);
        }

        /**
         * Sets nothing, so both ids are 0 and all strings null until the setters run.
         */
        public PackagesBean() {
        }

        /**
         * Reads in writeToParcel's order; every price string may come back null.
         */
        protected PackagesBean(Parcel in) {
            this.activity_retail = in.readString();
            this.activity_vipprice = in.readString();
            this.id = in.readInt();
            this.purchase_price = in.readString();
            this.agent_price = in.readString();
            this.activity_id = in.readInt();
            this.advice_hiprice = in.readString();
            this.original_price = in.readString();
            this.name = in.readString();
            this.expand_money = in.readString();
            this.advice_lowprice = in.readString();
        }

        /**
         * The outer class passes this to createTypedArrayList to build each element of packages.
         */
        public static final Creator<PackagesBean> CREATOR = new Creator<PackagesBean>() {
            @Override
            public PackagesBean createFromParcel(Parcel source) {
                return new PackagesBean(source);
            }

            @Override
            public PackagesBean[] newArray(int size) {
                return new PackagesBean[size];
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * writeTypedList writes the element count and then each element. An empty list writes a count
     * of 0 and comes back as an empty ArrayList, not null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.packages);
    }

    /**
     * The list rebuilt here is a new ArrayList, or null, and never the list instance that was
     * written.
     */
    protected GetAppSchedulePackage(Parcel in) {
        this.packages = in.createTypedArrayList(PackagesBean.CREATOR);
    }

    /**
     * Unparcels the wrapper, which in turn unparcels every element through PackagesBean.CREATOR.
     */
    public static final Creator<GetAppSchedulePackage> CREATOR = new Creator<GetAppSchedulePackage>() {
        @Override
        public GetAppSchedulePackage createFromParcel(Parcel source) {
            return new GetAppSchedulePackage(source);
        }

        @Override
        public GetAppSchedulePackage[] newArray(int size) {
            return new GetAppSchedulePackage[size];
        }
    };
}
