/*
 * Adapter that shows each ChapterModel as a ChapterItem row, reading the context and models fields
 * inherited from MBaseAdapter.
 */
package com.allenex.app.bookqa.view.question.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.allenex.app.bookqa.view.question.bean.ChapterModel;
import com.allenex.app.bookqa.view.question.view.ChapterItem;

import java.util.ArrayList;

/**
 * 章节列表适配器
 */
public class ChapterAdapter extends MBaseAdapter<ChapterModel> {

	public ChapterAdapter(Context context) {
		super(context);
	}

	public ChapterAdapter(Context context, ArrayList<ChapterModel> models) {
		super(context, models);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChapterItem item = null;
		// Without a recycled view a new ChapterItem is built; otherwise the cast assumes every row
		// this adapter returns is a ChapterItem.
		if (convertView == null) {
			item = new ChapterItem(context);
			convertView = item;
		} else {
			item = (ChapterItem) convertView;
		}
		// Runs on both paths, so a recycled row never keeps an earlier chapter's data.
		item.update(models.get(position));
		return convertView;
	}
}
