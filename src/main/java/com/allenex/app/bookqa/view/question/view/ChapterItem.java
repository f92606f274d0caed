/*
 * One row of a chapter list. It inflates its own layout into this LinearLayout and shows a
 * ChapterModel's name, coloured by whether it is checked.
 */
package com.allenex.app.bookqa.view.question.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allenex.app.bookqa.R;
import com.allenex.app.bookqa.view.question.bean.ChapterModel;

/***
 * 章节选择列表项
 */
public class ChapterItem extends LinearLayout{

	private TextView chapter_item_tv;

	public ChapterItem(Context context) {
		this(context, null);
	}

	public ChapterItem(Context context,AttributeSet attrs) {
		super(context, attrs);
		// attachToRoot is true, so the inflated views become children of this view and
		// findViewById on the next line can reach the text view.
		LayoutInflater.from(context).inflate(R.layout.question_add_question_show_chapter_item, this, true);
		chapter_item_tv = (TextView) findViewById(R.id.chapter_item_tv);
	}

	public ChapterItem(Context context, AttributeSet attrs, int defStyle) {
		this(context, attrs);
	}

	public void update(ChapterModel chapter) {
		setName(chapter.getName());
		isCheck(chapter.isChecked());
	}

	public void setName(CharSequence title) {
		chapter_item_tv.setText(title);
	}
	
	/**
	 * Sets the colour on every call, checked or not, so a reused row never keeps a previous
	 * chapter's colour.
	 */
	public void isCheck(boolean isCheck){
		if(isCheck){
			chapter_item_tv.setTextColor(getResources().getColor(R.color.color_primary));
		}else{
			chapter_item_tv.setTextColor(getResources().getColor(R.color.black));
		}
	}
}
