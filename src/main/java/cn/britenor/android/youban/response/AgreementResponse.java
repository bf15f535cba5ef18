/*
 * Reply whose data is a list of Agreement objects, each holding one content string with plain get
 * and set accessors; no other field is mapped.
 */
package cn.britenor.android.youban.response;

import java.util.List;

import cn.britenor.android.youban.response.base.BaseResponse;

/**
 * Response whose data holds the agreement texts; the first one's HTML content is shown.
 */
public class AgreementResponse extends BaseResponse<List<AgreementResponse.Agreement>> {

    public static class Agreement {
        private String content;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
