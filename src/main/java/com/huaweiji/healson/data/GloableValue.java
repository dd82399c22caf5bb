package com.huaweiji.healson.data;

/**
 * 服务器接口路径
 */
public class GloableValue {

	/** 字典表, 接在 .../cms-web/admin 后 */
	public static final String URL_CODEDIC_LIST_ALL = "/code/listAll";

	/** 修改密码, 接在 .../cms-web/admin 后 */
	public static final String URL_UPDATE_PWD = "/user/updatePwd";

	/** 找回密码, 接在 .../cms-web 后 */
	public static final String URL_RETRIEVE_PWD = "/retrievePwd";
}
