package com.huaweiji.healson.load;

/**
 * 当前登录的用户名和密码(md5), 重新登录时使用
 */
public class Constant {

	public static String USERNAME;

	public static String PASSWORD;
}
