/*
 * A BaseAdapter base class that keeps its rows in one list; its edit methods change that list and
 * then refresh the view with notifyDataSetChanged. getView either reuses a recycled row by reading
 * the holder stored in its tag, or asks the subclass's bindView for a new holder. In both cases it
 * then calls bindData to fill that holder for the position. Subclasses supply only holder creation
 * and binding.
 */
package com.platform.carbon.base.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class SuperAdapter<T, E extends SuperAdapter.Holder> extends BaseAdapter implements PageAdapterInterface<T> {
	protected List<T> dataList = new ArrayList<>();
	protected Context context;
	public static final int INVALID_POSITION = -1;

	public SuperAdapter() {
	}

	public SuperAdapter(Context context) {
		this.context = context;
	}

	public SuperAdapter(Context context, List<T> dataList) {
		this.context = context;
		this.dataList = dataList;
	}

	public SuperAdapter(List<T> dataList) {
		this.dataList = dataList;
	}

	public List<T> getDataList() {
		return dataList;
	}

	/**
	 * If the current list has items, it is cleared and refilled from the new list, so the field
	 * keeps pointing at the same list object and a null argument leaves it empty. Otherwise the
	 * field takes the caller's list itself, which may be null.
	 */
	public void setDataList(List<T> dataList) {
		if (this.dataList != null && this.dataList.size() > 0) {
			this.dataList.clear();

			if (dataList != null) {
				this.dataList.addAll(dataList);
			}

		} else {
			this.dataList = dataList;
		}
		notifyDataSetChanged();
	}

	/**
	 * Null items are ignored with no refresh. The position must lie in 0 to size, or List.add
	 * throws.
	 */
	public void addIndexItem(int position, T t) {
		if (dataList == null)
			dataList = new ArrayList<>();

		if (t != null) {
			dataList.add(position, t);
			notifyDataSetChanged();
		}
	}

	public void addItem(T t) {
		if (dataList == null)
			dataList = new ArrayList<>();

		if (t != null) {
			dataList.add(t);
			notifyDataSetChanged();
		}
	}

	public void clear() {
		if (dataList != null) {
			dataList.clear();
			notifyDataSetChanged();
		}
	}

	public void deleteItem(int position) {
		if (dataList == null)
			dataList = new ArrayList<>();

		// Positions outside the list are ignored instead of throwing.
		if (position>=0&&position<dataList.size()) {
			dataList.remove(position);
			notifyDataSetChanged();
		}
	}

	public void addItems(List<T> mBaseData) {
		if (dataList == null)
			dataList = new ArrayList<>();

		if (mBaseData != null) {
			dataList.addAll(mBaseData);
			notifyDataSetChanged();
		}
	}

	public void deleteItem(T t) {
		if (dataList == null)
			dataList = new ArrayList<>();

		if (t != null) {
			dataList.remove(t);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public T getItem(int position) {
		// Null is returned only for an empty or null list; a position past the end of a non-empty
		// list still throws from List.get.
		if (dataList != null && dataList.size() != 0) {
			return dataList.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		View view;
		// With no recycled row, bindView builds the holder, and its view is tagged with it so the
		// holder can be recovered when the row is reused.
		if (convertView == null) {
			holder = bindView(position, parent);
			view = holder.itemView;
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (E) convertView.getTag();
		}

		bindData((E) holder, position);

		return view;
	}

	protected abstract E bindView(int viewType, ViewGroup parent);

	protected abstract void bindData(E holder, int position);

	/**
	 * Base holder for subclasses to extend; itemView is the row view that getView returns.
	 */
	public static class Holder {
		public View itemView;

		public Holder(View itemView) {
			this.itemView = itemView;
		}
	}
}
