/*
 * The state is text, so a certified check must compare with "2".equals(...), not an int test.
 */
package cn.britenor.android.youban.entity;

/**
 * Holds the certification state, "0" to "3"; "2" means certified.
 */
public class QueryCertificationStatus {

    private String certification;

    public QueryCertificationStatus() {
    }

    public String getCertification() {
        return certification;
    }

    public void setCertification(String certification) {
        this.certification = certification;
    }
}
