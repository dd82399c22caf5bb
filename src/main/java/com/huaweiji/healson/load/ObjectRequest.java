package com.huaweiji.healson.load;

/**
 * 服务器返回对象的基类
 */
public class ObjectRequest<T> {
}
