/*
 * A praise on a topic, holding only the praising user's uid.
 */
package com.obrevan.housekeeping.circle;

import com.huaweiji.healson.load.ObjectRequest;

/**
 * 话题点赞
 */
public class CirclePraiseDto extends ObjectRequest<CirclePraiseDto> {

    private int uid;

    public int getUid() {
        return uid;
    }
}
