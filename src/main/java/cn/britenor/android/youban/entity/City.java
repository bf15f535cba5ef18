/*
 * Bean with a no-argument constructor and setters; an unfilled instance has id 0 and a null name.
 */
package cn.britenor.android.youban.entity;

/**
 * One city of a province: its id and name.
 */
public class City {

    private int id;
    private String name;

    public City() {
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
