// Stand-in for the Umeng share SDK's UMShareConfig (not served by Maven Central).
package com.umeng.socialize;

public class UMShareConfig {
	private int sinaAuthType;

	public void setSinaAuthType(int type) {
		sinaAuthType = type;
	}
}
