/*
 * Holds a preset comment and carries it through a Parcel. It has an id, an integer
 * quickCommentsStart, the comment text, and a selection flag kept only in memory; only the first
 * three are parcelled.
 */
package cn.britenor.android.youban.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class QuickComment implements Parcelable {
    private int quickCommentsId, quickCommentsStart;
    private String quickCommentsContent;
    /**
     * isSelect is left out of writeToParcel and the Parcel constructor, so an unparcelled copy
     * starts with it false whatever the original held.
     */
    private boolean isSelect;
    public QuickComment() {
    }

    /**
     * isSelect is the first parameter here although it is the last field declared.
     */
    public QuickComment(boolean isSelect, int quickCommentsId, int quickCommentsStart, String quickCommentsContent) {
        this.isSelect = isSelect;
        this.quickCommentsId = quickCommentsId;
        this.quickCommentsStart = quickCommentsStart;
        this.quickCommentsContent = quickCommentsContent;
    }

    public int getQuickCommentsId() {
        return quickCommentsId;
    }

    public void setQuickCommentsId(int quickCommentsId) {
        this.quickCommentsId = quickCommentsId;
    }

    public int getQuickCommentsStart() {
        return quickCommentsStart;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public void setQuickCommentsStart(int quickCommentsStart) {
        this.quickCommentsStart = quickCommentsStart;
    }

    public String getQuickCommentsContent() {
        return quickCommentsContent;
    }

    public void setQuickCommentsContent(String quickCommentsContent) {
        this.quickCommentsContent = quickCommentsContent;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes id, then start, then content; the Parcel constructor reads the same three in that
     * order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.quickCommentsId);
        dest.writeInt(this.quickCommentsStart);
        dest.writeString(this.quickCommentsContent);
    }

    /**
     * isSelect is not read, so it keeps its default false.
     */
    protected QuickComment(Parcel in) {
        this.quickCommentsId = in.readInt();
        this.quickCommentsStart = in.readInt();
        this.quickCommentsContent = in.readString();
    }

    /**
     * Rebuilds instances through the protected constructor; newArray gives a null-filled array.
     */
    public static final Creator<QuickComment> CREATOR = new Creator<QuickComment>() {
        @Override
        public QuickComment createFromParcel(Parcel in) {
            return new QuickComment(in);
        }

        @Override
        public QuickComment[] newArray(int size) {
            return new QuickComment[size];
        }
    };
}
