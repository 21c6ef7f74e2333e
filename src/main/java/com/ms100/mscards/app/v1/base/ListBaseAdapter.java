/*
 * Base list adapter that keeps the rows in _data and passes view building to getRealView in
 * subclasses. Count and items come straight from _data, and an item's id is its position.
 */
package com.ms100.mscards.app.v1.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over _data; subclasses build each row in getRealView.
 */
public abstract class ListBaseAdapter extends BaseAdapter {
	/**
	 * Starts as an empty list, so the count is 0 before any data arrives.
	 */
	protected List<?> _data = new ArrayList<Object>();

	public void setData(List<?> data) {
		// data must not be null, since getCount calls size() on it; the list view redraws at once.
		_data = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return _data.size();
	}

	@Override
	public Object getItem(int position) {
		return _data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getRealView(position, convertView, parent);
	}

	protected abstract View getRealView(int position, View convertView, ViewGroup parent);

	protected LayoutInflater getLayoutInflater(Context context) {
		return LayoutInflater.from(context);
	}
}
