/*
 * One comment on a topic: author, publish time, text and an int anonymity flag.
 */
package com.obrevan.housekeeping.circle;

import com.huaweiji.healson.load.ObjectRequest;

/**
 * 话题评论
 */
public class CircleCommentDto extends ObjectRequest<CircleCommentDto> {

    private String author;
    private String publishDate;
    private String comment;
    /**
     * Same int form as the isAnonymous value SubmitCommentLoader posts.
     */
    private int isAnonymous;

    public String getAuthor() {
        return author;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public String getComment() {
        return comment;
    }

    public int getIsAnonymous() {
        return isAnonymous;
    }
}
