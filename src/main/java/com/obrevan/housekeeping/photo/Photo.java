/*
 * Plain holder for one photo's file path and its checked flag, read and changed through getters
 * and setters.
 */
package com.obrevan.housekeeping.photo;

public class Photo {
	private String path;
	private boolean checked;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
