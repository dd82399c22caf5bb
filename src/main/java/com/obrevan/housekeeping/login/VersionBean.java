package com.obrevan.housekeeping.login;

import com.huaweiji.healson.load.ObjectRequest;

public class VersionBean extends ObjectRequest<VersionBean> {

	private String version;
	private String url;
	private String verDesc;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getVerDesc() {
		return verDesc;
	}

	public void setVerDesc(String verDesc) {
		this.verDesc = verDesc;
	}
}
