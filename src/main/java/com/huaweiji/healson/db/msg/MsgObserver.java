package com.huaweiji.healson.db.msg;

import java.util.List;

/**
 * 消息变化的观察者
 */
public interface MsgObserver {
	void update(List<Msg> msgs);
}
