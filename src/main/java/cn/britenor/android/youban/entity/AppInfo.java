/*
 * A plain bean for app version data: description text, a number, a version string, a force flag
 * and a URL. It has no logic and is not a Parcelable.
 */
package cn.britenor.android.youban.entity;

public class AppInfo {

	private String contents;
	private int nature_no;
    private String versionNo;
    /**
     * A boolean, so its getter is named isIs_force.
     */
    private boolean is_force;
    private String url;

    public String getContents() {
        return contents;
    }

    public void setContents(String contents) {
        this.contents = contents;
    }

    public int getNature_no() {
        return nature_no;
    }

    public void setNature_no(int nature_no) {
        this.nature_no = nature_no;
    }

    public String getVersionNo() {
        return versionNo;
    }

    public void setVersionNo(String versionNo) {
        this.versionNo = versionNo;
    }

    public boolean isIs_force() {
        return is_force;
    }

    public void setIs_force(boolean is_force) {
        this.is_force = is_force;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
