/*
 * Plain bean of three strings, each null until set; createTime is kept as text and never parsed
 * here.
 */
package cn.britenor.android.youban.entity;

/**
 * The detail of one club dynamic: its title, creation time and HTML content.
 */
public class DynamicDetail {

    private String title;
    private String createTime;
    /**
     * Markup is held verbatim; it is neither parsed nor escaped here, so rendering rules belong to
     * the caller.
     */
    private String content;

    public DynamicDetail() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
