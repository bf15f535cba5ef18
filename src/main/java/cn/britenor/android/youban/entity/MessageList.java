/*
 * Row bean; an unset id reads 0 and the strings read null, and create_time stays the text it was
 * given.
 */
package cn.britenor.android.youban.entity;

/**
 * One row of the system message list: its id, title and creation time.
 */
public class MessageList {

    private int id;
    private String title;
    /**
     * Nothing here orders rows by time; they keep whatever order the list gives them.
     */
    private String create_time;

    public MessageList() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }
}
