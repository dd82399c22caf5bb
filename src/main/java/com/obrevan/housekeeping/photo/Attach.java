/*
 * Attachment id and path that can travel inside Intents and Bundles through Parcelable.
 */
package com.obrevan.housekeeping.photo;

import android.os.Parcel;
import android.os.Parcelable;

public class Attach implements Parcelable {
	private int id;// 0 表示本地图片
	private String path;

	public Attach() {
	}

	protected Attach(Parcel in) {
		id = in.readInt();
		path = in.readString();
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Write order must match the read order in Attach(Parcel), id then path; swapping either
		// side corrupts the restored object.
		dest.writeInt(id);
		dest.writeString(path);
	}

	/**
	 * Static CREATOR the platform uses to rebuild single instances and arrays from a Parcel.
	 */
	public static final Creator<Attach> CREATOR = new Creator<Attach>() {
		@Override
		public Attach createFromParcel(Parcel in) {
			return new Attach(in);
		}

		@Override
		public Attach[] newArray(int size) {
			return new Attach[size];
		}
	};
}
