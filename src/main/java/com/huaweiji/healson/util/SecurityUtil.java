/*
 * Hashes a password salted with the username by bracing the name after it, encoding as UTF-8 and
 * digesting with MD5.
 */
package com.huaweiji.healson.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 密码加密
 */
public class SecurityUtil {

	/**
	 * @return pwd{username} 的 md5, 小写十六进制
	 */
	public static String md5(String username, String pwd) throws NoSuchAlgorithmException {
		MessageDigest digest = MessageDigest.getInstance("MD5");
		byte[] bytes = digest.digest((pwd + "{" + username + "}").getBytes(Charset.forName("UTF-8")));
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			// & 0xff widens each signed byte to 0-255 so %02x always prints two digits; 16 digest
			// bytes make a 32-character string.
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
