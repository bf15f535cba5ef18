/*
 * id is a String even though it holds a position, so row 2 is stored as "2" and an int position
 * must be converted before comparing.
 */
package cn.britenor.android.youban.entity;

/**
 * One row of a one-level filter popup: an id (the row position as text) and the shown name.
 */
public class OneLevelFilter {

    private String id;
    private String name;

    public OneLevelFilter() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
