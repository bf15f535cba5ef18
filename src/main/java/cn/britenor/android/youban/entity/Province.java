/*
 * Same shape as City: an unfilled instance has id 0 and a null name, and the setters store values
 * unchecked.
 */
package cn.britenor.android.youban.entity;

/**
 * One province of the area picker: its id and name.
 */
public class Province {

    private int id;
    private String name;

    public Province() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
