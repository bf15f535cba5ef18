/*
 * Plain bean with a no-argument constructor and a getter and setter per field, so an unfilled
 * instance has id 0 and a null title.
 */
package cn.britenor.android.youban.entity;

/**
 * One activity type of the club market filter: its id and its title.
 */
public class ActivityMarketType {

    private int id;
    private String type_title;

    public ActivityMarketType() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getType_title() {
        return type_title;
    }

    public void setType_title(String type_title) {
        this.type_title = type_title;
    }
}
