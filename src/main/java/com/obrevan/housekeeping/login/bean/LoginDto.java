/*
 * Login reply pairing the cached user record with the staff profile; both are nested objects read
 * through getters.
 */
package com.obrevan.housekeeping.login.bean;

import com.huaweiji.healson.db.user.UserCache;
import com.huaweiji.healson.load.ObjectRequest;

public class LoginDto extends ObjectRequest<LoginDto> {

	private UserCache user;
	private JzProviderStaffDto providerstaff;

	public UserCache getUser() {
		return user;
	}

	public JzProviderStaffDto getProviderstaff() {
		return providerstaff;
	}
}
