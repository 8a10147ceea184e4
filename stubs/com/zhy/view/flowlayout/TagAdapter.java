// Stand-in for hongyangAndroid flowlayout (com.zhy.view.flowlayout), not the real library.
// Supplies the tag views of a TagFlowLayout from a list or an array; notifyDataChanged() makes the
// layout build its tags again.
package com.zhy.view.flowlayout;

import android.view.View;

import java.util.Arrays;
import java.util.List;

public abstract class TagAdapter<T> {

    private final List<T> data;
    private TagFlowLayout layout;

    public TagAdapter(List<T> data) {
        this.data = data;
    }

    public TagAdapter(T[] data) {
        // Backed by the array, so later changes to its elements show after notifyDataChanged().
        this.data = Arrays.asList(data);
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    public int getCount() {
        return data == null ? 0 : data.size();
    }

    public T getItem(int position) {
        return data.get(position);
    }

    public void notifyDataChanged() {
        if (layout != null) {
            layout.onChanged();
        }
    }

    void setLayout(TagFlowLayout layout) {
        this.layout = layout;
    }
}
