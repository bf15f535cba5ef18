package cn.britenor.android.youban.widget;

/**
 * This is an interface for views that could be pulled.
 */
public interface Pullable {
    /**
     * 判断是否可以下拉
     *
     * @return 可下拉返回true 不可下拉返回false
     */
    boolean canPullDown();

    /**
     * 判断是否可以上拉
     *
     * @return 可上拉返回true 不可上拉返回false
     */
    boolean canPullUp();
}
