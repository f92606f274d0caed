/*
 * Shows a thumbnail for each PhotoModel in a caller-owned list. Each getView call decodes the file
 * again with a 160 by 160 bound passed to getSmallBitmap and turns it by the photo's orientation;
 * nothing is cached, and recycled rows are reused without a holder.
 */
package com.allenex.app.bookqa.view.question.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.allenex.app.bookqa.R;
import com.allenex.app.bookqa.view.question.bean.PhotoModel;
import com.allenex.app.bookqa.view.question.utils.ImageUtil;

import java.util.List;

/**
 * 已选图片的缩略图
 */
public class GdAdapter extends BaseAdapter {

	private Context context;
	/**
	 * The caller's own list, not a copy, so changes made to it show after notifyDataSetChanged.
	 */
	private List<PhotoModel> list;

	/**
	 * The list must not be null: getCount and getItem read it directly.
	 */
	public GdAdapter(Context context, List<PhotoModel> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public PhotoModel getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they change when the caller's list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.question_gd_item, parent, false);
		}
		ImageView img = (ImageView) convertView.findViewById(R.id.gd_item_img);
		PhotoModel photo = list.get(position);
		Bitmap bitmap = ImageUtil.getSmallBitmap(photo.getOriginalPath(), 160, 160);
		if (bitmap != null && photo.getOrientation() != 0) {
			bitmap = ImageUtil.rotaingImageView(photo.getOrientation(), bitmap);
		}
		img.setImageBitmap(bitmap);
		return convertView;
	}
}
