/*
 * Attachment fields that UploadSingle fills via Gson from a reply's results object.
 */
package com.hwdt.htoh.nurse.upload;

/**
 * 上传后服务器保存的附件
 */
public class AttachBean {

	private int id;
	private String path;

	public int getId() {
		return id;
	}

	public String getPath() {
		return path;
	}
}
