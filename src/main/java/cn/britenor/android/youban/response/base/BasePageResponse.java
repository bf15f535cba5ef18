/*
 * Adds three int paging counters to BaseResponse's code, message and data. Each starts at Java's
 * default 0, so a reply that omits them reads as page 0 of 0 pages and 0 items.
 */
package cn.britenor.android.youban.response.base;

/**
 * Reply of a paged list: the common reply plus the page it holds, the number of pages and of items.
 */
public class BasePageResponse<T> extends BaseResponse<T> {

    private int totalPage;
    private int curPage;
    private int totalCount;

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public int getCurPage() {
        return curPage;
    }

    public void setCurPage(int curPage) {
        this.curPage = curPage;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
