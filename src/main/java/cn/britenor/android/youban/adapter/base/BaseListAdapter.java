/*
 * Supplies the count, items and ids of a BaseAdapter from a list, a row layout and a context given
 * once at construction. The list is held, not copied, so changes the caller makes show up after
 * notifyDataSetChanged. Subclasses build rows with inflateItemView and read the rows' data through
 * getDataList or its other names.
 */
package cn.britenor.android.youban.adapter.base;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter over the caller's own list: the caller changes the list and calls
 * notifyDataSetChanged. Subclasses write getView and inflate their rows with inflateItemView.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    private Context context;
    private int layoutRes;
    private List<T> dataList;

    public BaseListAdapter(Context context, int layoutRes, List<T> dataList) {
        this.context = context;
        this.layoutRes = layoutRes;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        // Reads the held list each time, so the count follows whatever the caller added or
        // removed.
        return dataList.size();
    }

    @Override
    public T getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the id, so ids change when items move.
        return position;
    }

    /**
     * Inflates the item layout given to the constructor, with no parent.
     */
    protected View inflateItemView() {
        // Passing no parent means the root's layout parameters from the XML are not applied until
        // the list attaches the row.
        return View.inflate(context, layoutRes, null);
    }

    /**
     * Same as inflateItemView under another name.
     */
    protected View createItemView() { return inflateItemView(); }

    public List<T> getDataList() {
        return dataList;
    }

    /**
     * getItems, getList and getData all return the same held list as getDataList.
     */
    public List<T> getItems() { return getDataList(); }

    public List<T> getList() { return getDataList(); }

    public List<T> getData() { return getDataList(); }

    public Context getContext() {
        return context;
    }
}
