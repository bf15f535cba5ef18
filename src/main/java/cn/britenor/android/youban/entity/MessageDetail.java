/*
 * Plain bean of three strings, each null until set; create_time is held as text and not parsed
 * here.
 */
package cn.britenor.android.youban.entity;

/**
 * One system message in full: title, creation time and HTML content.
 */
public class MessageDetail {

    private String title;
    private String create_time;
    /**
     * content is markup kept verbatim; nothing here parses or escapes it, so how it is rendered is
     * the caller's choice.
     */
    private String content;

    public MessageDetail() {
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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
