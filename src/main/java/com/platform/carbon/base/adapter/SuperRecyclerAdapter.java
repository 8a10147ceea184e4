/*
 * A RecyclerView.Adapter base class that owns the row list and reports each edit to the
 * RecyclerView. Most edits use targeted notifications (range inserted, item inserted, item
 * removed), while setDataList, clear and deleteItem(T) use notifyDataSetChanged. Subclasses supply
 * view-holder creation and binding, and getItem and getItemCount read the same list.
 */
package com.platform.carbon.base.adapter;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecycleView Adapter 基类
 */

public abstract class SuperRecyclerAdapter<T, E extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<E> implements PageAdapterInterface<T> {
    /**
     * This list can be replaced or set to null through the constructors or setDataList; most edit
     * methods recreate it as an empty list when it is null.
     */
    protected List<T> dataList = new ArrayList<>();

    protected Context context;
    public static final int INVALID_POSITION = -1;

    public SuperRecyclerAdapter() {

    }

    public SuperRecyclerAdapter(Context context) {
        this.context = context;
    }

    public SuperRecyclerAdapter(Context context, List<T> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    public SuperRecyclerAdapter(List<T> dataList) {
        this.dataList = dataList;
    }

    /**
     * Items are added only when the new list has more than start elements; otherwise the adapter
     * is left empty after the removal notice. The old rows leave and the new ones come in from
     * position 0, the adapter's first row.
     */
    public void setDatas(List<T> datas, int start) {
        if (dataList != null) {
            // The size must be read before clear, because it is the count announced as removed.
            int count = dataList.size();
            dataList.clear();
            notifyItemRangeRemoved(0, count);
        } else {
            dataList = new ArrayList<>();
        }

        // Example: with start 2, a 3-item list is added in full, while a 2-item list leaves the
        // adapter empty; start only decides whether to add and skips no elements.
        if (datas != null && datas.size() > start) {
            dataList.addAll(datas);
            notifyItemRangeInserted(0, datas.size());
        }
    }

    /**
     * Appends all of t, but only when t has more than start elements; the new rows are reported
     * as inserted after the old end.
     */
    public void addItems(List<T> t, int start) {
        if (dataList == null)
            dataList = new ArrayList<>();

        // Example: with start 1, a 4-item list appends all 4 items, reported as inserted from the
        // old size onward.
        if (t != null && t.size() > start) {
            int count = dataList.size();
            dataList.addAll(t);
            notifyItemRangeInserted(count, t.size());
        }
    }

    @Override
    public void setDataList(List<T> dataList) {
        // The caller's list replaces the field outright, so later edits here also change the
        // caller's list, and a null argument makes the count 0.
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    /**
     * 添加新元素
     */
    @Override
    public void addItems(List<T> mData) {
        if (dataList == null)
            dataList = new ArrayList<>();

        if (mData != null) {
            int count = dataList.size();
            dataList.addAll(mData);
            // Example: with 5 items and 3 more added, positions 5 to 7 are reported as inserted.
            notifyItemRangeInserted(count, mData.size());
        }
    }

    /**
     * 添加一个元素
     */
    @Override
    public void addIndexItem(int position, T t) {
        // Null items are skipped with no notification. The position must lie in 0 to size, or
        // List.add throws.
        if (t == null)
            return;
        if (dataList == null)
            dataList = new ArrayList<>();
        dataList.add(position, t);
        notifyItemInserted(position);
    }

    /**
     * Besides the removal, this refreshes every row after the removed one, so rows that show their
     * position are rebound. Example: removing position 2 of 6 leaves 5 items, so rows 2 to 4 are
     * reported as changed (start 2, count 3).
     */
    public void removeItem(int position) {
        if (dataList != null && dataList.size() > 0) {
            if (position < dataList.size()) {
                dataList.remove(position);
                notifyItemRemoved(position);
                // When the last row is removed, no rows follow it, so no range change is sent.
                if (position < dataList.size()) {
                    notifyItemRangeChanged(position, dataList.size() - position);
                }
            }
        }
    }

    @Override
    public void addItem(T t) {
        if (t == null)
            return;
        if (dataList == null)
            dataList = new ArrayList<>();
        dataList.add(t);
        // The new item is at the last index, which is size minus one.
        notifyItemInserted(dataList.size() - 1);
    }

    @Override
    public void clear() {
        if (dataList == null)
            dataList = new ArrayList<>();
        dataList.clear();
        notifyDataSetChanged();
    }

    @Override
    public void deleteItem(int position) {
        if (dataList == null)
            dataList = new ArrayList<>();
        // Positions outside the list are ignored, and the rows after the removed one are not
        // re-notified.
        if (position >= 0 && position < dataList.size()) {
            dataList.remove(position);
            notifyItemRemoved(position);
        }
    }

    @Override
    public void deleteItem(T t) {
        if (dataList == null)
            dataList = new ArrayList<>();
        if (t != null) {
            // List.remove(Object) drops only the first equal element, and the full refresh is sent
            // even when nothing matched.
            dataList.remove(t);
            notifyDataSetChanged();
        }
    }

    public T getItem(int position) {
        // Null is returned only for an empty or null list; an out-of-range position on a non-empty
        // list throws from List.get.
        if (dataList != null && dataList.size() > 0) {
            return dataList.get(position);
        }
        return null;
    }

    /**
     * 获得item的个数
     */
    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }
}
