/*
 * Declares the list-editing operations that both adapter base classes implement: replace, insert
 * at an index, append, remove and clear.
 */
package com.platform.carbon.base.adapter;

import java.util.List;

public interface PageAdapterInterface<T>{

	public void setDataList(List<T> dataList);

	public void addIndexItem(int i, T t);

	public void addItem(T t);

	public void clear();

	public void deleteItem(int i);

	public void addItems(List<T> mBaseData);

	public void deleteItem(T t);
}
