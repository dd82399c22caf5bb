package com.huaweiji.healson.load;

/**
 * 没有返回内容的请求
 */
public class EmptyRequest extends ObjectRequest<EmptyRequest> {
}
