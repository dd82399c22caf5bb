package com.huaweiji.healson.db.msg;

/**
 * 系统消息, status 0 未读 1 已读
 */
public class Msg {

	private int id;
	private int toUID;
	private String title;
	private String content;
	private String sendDate;
	private int status;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getToUID() {
		return toUID;
	}

	public void setToUID(int toUID) {
		this.toUID = toUID;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getSendDate() {
		return sendDate;
	}

	public void setSendDate(String sendDate) {
		this.sendDate = sendDate;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
