/*
 * Carries a distribution summary for an activity and moves it through a Parcel. It holds a status
 * and an icon string, an inventory and a distribution count, and a cost with a minimum and maximum
 * profit as floats. writeToParcel and the Parcel constructor handle the seven fields in the same
 * order: two strings, two ints, then three floats.
 */
package cn.britenor.android.youban.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class DistributionAllActivityEntity implements Parcelable {

    private String status, icon;

    private int inventoryCount, distributionCount;

    /**
     * profitsMin and profitsMax are stored independently; nothing here checks that the minimum is
     * not above the maximum.
     */
    private float cost, profitsMin, profitsMax;

    /**
     * Leaves strings null and all numbers at 0.
     */
    public DistributionAllActivityEntity() {
    }

    public DistributionAllActivityEntity(String status, String icon, int inventoryCount, int distributionCount, float cost, float profitsMin, float profitsMax) {
        this.status = status;
        this.icon = icon;
        this.inventoryCount = inventoryCount;
        this.distributionCount = distributionCount;
        this.cost = cost;
        this.profitsMin = profitsMin;
        this.profitsMax = profitsMax;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getInventoryCount() {
        return inventoryCount;
    }

    public void setInventoryCount(int inventoryCount) {
        this.inventoryCount = inventoryCount;
    }

    public int getDistributionCount() {
        return distributionCount;
    }

    public void setDistributionCount(int distributionCount) {
        this.distributionCount = distributionCount;
    }

    public float getCost() {
        return cost;
    }

    public void setCost(float cost) {
        this.cost = cost;
    }

    public float getProfitsMin() {
        return profitsMin;
    }

    public void setProfitsMin(float profitsMin) {
        this.profitsMin = profitsMin;
    }

    public float getProfitsMax() {
        return profitsMax;
    }

    public void setProfitsMax(float profitsMax) {
        this.profitsMax = profitsMax;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Order is strings, then ints, then floats, and the reader depends on it exactly. Swapping
     * cost and profitsMin on one side would raise no error, because both are floats; their values
     * would simply be exchanged.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.status);
        dest.writeString(this.icon);
        dest.writeInt(this.inventoryCount);
        dest.writeInt(this.distributionCount);
        dest.writeFloat(this.cost);
        dest.writeFloat(this.profitsMin);
        dest.writeFloat(this.profitsMax);
    }

    /**
     * Restores the fields in writeToParcel's order; null strings come back as null.
     */
    protected DistributionAllActivityEntity(Parcel in) {
        this.status = in.readString();
        this.icon = in.readString();
        this.inventoryCount = in.readInt();
        this.distributionCount = in.readInt();
        this.cost = in.readFloat();
        this.profitsMin = in.readFloat();
        this.profitsMax = in.readFloat();
    }

    /**
     * Unparcels through the protected constructor; newArray returns a null-filled array of the
     * given size.
     */
    public static final Creator<DistributionAllActivityEntity> CREATOR = new Creator<DistributionAllActivityEntity>() {
        @Override
        public DistributionAllActivityEntity createFromParcel(Parcel in) {
            return new DistributionAllActivityEntity(in);
        }

        @Override
        public DistributionAllActivityEntity[] newArray(int size) {
            return new DistributionAllActivityEntity[size];
        }
    };
}
