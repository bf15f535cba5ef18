/*
 * Built either empty, for a mapper that fills it through setters, or with both values at once for
 * entries made in code.
 */
package cn.britenor.android.youban.entity;

/**
 * One activity category of the club's activities: its type id and name.
 */
public class ClubActivityType {

    private int typeId;
    private String typeName;

    public ClubActivityType() {
    }

    /**
     * Stores both values as given; neither is checked.
     */
    public ClubActivityType(int typeId, String typeName) {
        this.typeId = typeId;
        this.typeName = typeName;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }
}
