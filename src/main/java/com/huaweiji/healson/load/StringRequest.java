/*
 * Response object whose only content is a results string, read through getResults.
 */
package com.huaweiji.healson.load;

/**
 * 返回结果为字符串的请求
 */
public class StringRequest extends ObjectRequest<StringRequest> {

	private String results;

	public String getResults() {
		return results;
	}
}
