package com.obrevan.housekeeping.login;

import com.huaweiji.healson.load.ObjectRequest;

/**
 * Version info: a version string, a url and a description text, all read only through getters.
 */
public class VersionBean extends ObjectRequest<VersionBean> {

	private String version;
	private String url;
	private String verDesc;

	public String getVersion() {
		return version;
	}

	public String getUrl() {
		return url;
	}

	public String getVerDesc() {
		return verDesc;
	}
}
