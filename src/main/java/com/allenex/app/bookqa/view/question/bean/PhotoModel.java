/*
 * Holds one picture: a local path or web address, whether it is ticked, and its rotation in
 * degrees. Implementing both Parcelable and Serializable lets lists of it be passed through Intent
 * extras either way.
 */
package com.allenex.app.bookqa.view.question.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 图片（本地路径或网络地址）
 */
public class PhotoModel implements Parcelable, Serializable {
	private String originalPath;// 图片路径
	private boolean checked;// 是否选中
	private int orientation;// 旋转角度

	public PhotoModel() {
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them; changing one order without the
	 * other scrambles the values.
	 */
	protected PhotoModel(Parcel in) {
		originalPath = in.readString();
		checked = in.readByte() != 0;
		orientation = in.readInt();
	}

	public String getOriginalPath() {
		return originalPath;
	}

	public void setOriginalPath(String originalPath) {
		this.originalPath = originalPath;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public int getOrientation() {
		return orientation;
	}

	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(originalPath);
		// A Parcel stores the boolean as one byte, 1 or 0.
		dest.writeByte((byte) (checked ? 1 : 0));
		dest.writeInt(orientation);
	}

	public static final Creator<PhotoModel> CREATOR = new Creator<PhotoModel>() {
		@Override
		public PhotoModel createFromParcel(Parcel in) {
			return new PhotoModel(in);
		}

		@Override
		public PhotoModel[] newArray(int size) {
			return new PhotoModel[size];
		}
	};
}
