/*
 * Carries the comment list and the praise list for a circle post, and extends ObjectRequest typed
 * with its own class.
 */
package com.obrevan.housekeeping.circle;

import com.huaweiji.healson.load.ObjectRequest;

import java.util.List;

public class CircleCommentInfoDto extends ObjectRequest<CircleCommentInfoDto> {

    private List<CircleCommentDto> comment;
    private List<CirclePraiseDto> praise;

    /**
     * This list has the element type that CircleCommentAdapter takes in its constructor.
     */
    public List<CircleCommentDto> getComment() {
        return comment;
    }

    public void setComment(List<CircleCommentDto> comment) {
        this.comment = comment;
    }

    public List<CirclePraiseDto> getPraise() {
        return praise;
    }

    public void setPraise(List<CirclePraiseDto> praise) {
        this.praise = praise;
    }
}
