/*
 * Base for list adapters holding a models list and a Context; subclasses supply getView.
 */
package com.allenex.app.bookqa.view.question.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * 列表适配器基类，子类只需实现getView
 */
public abstract class MBaseAdapter<T> extends BaseAdapter {

	protected Context context;
	protected ArrayList<T> models;

	public MBaseAdapter(Context context) {
		this.context = context;
	}

	public MBaseAdapter(Context context, ArrayList<T> models) {
		this.context = context;
		this.models = models;
	}

	/**
	 * Keeps the given list itself, not a copy, and redraws at once.
	 */
	public void setList(ArrayList<T> models) {
		this.models = models;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// models may still be null before setList, and then counts as empty; getItem has no such
		// check.
		return models == null ? 0 : models.size();
	}

	@Override
	public T getItem(int position) {
		return models.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
