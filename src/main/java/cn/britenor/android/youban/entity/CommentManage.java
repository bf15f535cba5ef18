/*
 * Describes one comment on an activity together with two UI flags for selection and visibility.
 * The comment data covers who wrote it, when it was created, the integer commentsStart, the text,
 * and the activity's id, name and start time. The ten data fields are set through the full
 * constructor or setters, appear in toString and travel through a Parcel. The two flags live only
 * in memory.
 */
package cn.britenor.android.youban.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class CommentManage implements Parcelable {

    private int activityId;
    private String userPic;
    private int userId;
    private String create_time;
    private String userName;
    private int commentsStart;
    private int commentsId;
    private String activityName;
    private String commentsContent;
    private String activityStartTime;
    /**
     * Neither flag is written by writeToParcel or read by the Parcel constructor, so a copy
     * restored from a parcel has both false, and toString leaves them out.
     */
    private boolean isSelect;
    private boolean isShow;

    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean show) {
        isShow = show;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public int getActivityId() {
        return activityId;
    }

    /**
     * Leaves ints at 0, strings null and both flags false.
     */
    public CommentManage() {
    }

    public void setActivityId(int activityId) {
        this.activityId = activityId;
    }

    public String getUserPic() {
        return userPic;
    }

    public void setUserPic(String userPic) {
        this.userPic = userPic;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getCommentsStart() {
        return commentsStart;
    }

    public void setCommentsStart(int commentsStart) {
        this.commentsStart = commentsStart;
    }

    public int getCommentsId() {
        return commentsId;
    }

    public void setCommentsId(int commentsId) {
        this.commentsId = commentsId;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public String getCommentsContent() {
        return commentsContent;
    }

    public void setCommentsContent(String commentsContent) {
        this.commentsContent = commentsContent;
    }

    public String getActivityStartTime() {
        return activityStartTime;
    }

    public void setActivityStartTime(String activityStartTime) {
        this.activityStartTime = activityStartTime;
    }

    /**
     * Sets all ten data fields; isSelect and isShow keep their default false.
     */
    public CommentManage(int activityId, String userPic, int userId, String create_time, String userName, int commentsStart, int commentsId, String activityName, String commentsContent, String activityStartTime) {
        this.activityId = activityId;
        this.userPic = userPic;
        this.userId = userId;
        this.create_time = create_time;
        this.userName = userName;
        this.commentsStart = commentsStart;
        this.commentsId = commentsId;
        this.activityName = activityName;
        this.commentsContent = commentsContent;
        this.activityStartTime = activityStartTime;
    }

    /**
     * Builds a debug string of the ten data fields in declaration order; string values are wrapped
     * in single quotes and print as null when unset.
     */
    @Override
    public String toString() {
        return "CommentManage{" +
                "activityId=" + activityId +
                ", userPic='" + userPic + '\'' +
                ", userId=" + userId +
                ", create_time='" + create_time + '\'' +
                ", userName='" + userName + '\'' +
                ", commentsStart=" + commentsStart +
                ", commentsId=" + commentsId +
                ", activityName='" + activityName + '\'' +
                ", commentsContent='" + commentsContent + '\'' +
                ", activityStartTime='" + activityStartTime + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the ten data fields in a fixed order that the Parcel constructor mirrors. Ints and
     * strings alternate (activityId, userPic, userId, create_time, and so on), so reordering one
     * side makes readInt consume a string's bytes and corrupts every field after it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.activityId);
        dest.writeString(this.userPic);
        dest.writeInt(this.userId);
        dest.writeString(this.create_time);
        dest.writeString(this.userName);
        dest.writeInt(this.commentsStart);
        dest.writeInt(this.commentsId);
        dest.writeString(this.activityName);
        dest.writeString(this.commentsContent);
        dest.writeString(this.activityStartTime);
    }

    /**
     * Reads the fields back in writeToParcel's order; isSelect and isShow are untouched and so
     * stay false.
     */
    protected CommentManage(Parcel in) {
        this.activityId = in.readInt();
        this.userPic = in.readString();
        this.userId = in.readInt();
        this.create_time = in.readString();
        this.userName = in.readString();
        this.commentsStart = in.readInt();
        this.commentsId = in.readInt();
        this.activityName = in.readString();
        this.commentsContent = in.readString();
        this.activityStartTime = in.readString();
    }

    /**
     * Unparcels through the protected constructor; newArray supplies a null-filled array when
     * arrays of this type are read from a parcel.
     */
    public static final Creator<CommentManage> CREATOR = new Creator<CommentManage>() {
        @Override
        public CommentManage createFromParcel(Parcel in) {
            return new CommentManage(in);
        }

        @Override
        public CommentManage[] newArray(int size) {
            return new CommentManage[size];
        }
    };
}
