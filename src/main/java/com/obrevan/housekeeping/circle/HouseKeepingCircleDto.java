/*
 * One topic entry as listed in HouserKeepingPager: id, title, author, publish time, picture and
 * reference URLs, full content and summary. The praise and comment counts are kept as strings, so
 * callers that need numbers must parse them, for example with StrUtils.stringParseDouble, which
 * gives 0.0 for blank or unparsable text.
 */
package com.obrevan.housekeeping.circle;

import com.huaweiji.healson.load.ObjectRequest;

/**
 * 家政圈话题
 */
public class HouseKeepingCircleDto extends ObjectRequest<HouseKeepingCircleDto> {

    private int id;
    private String title;
    private String publishDate;
    private String author;
    private String picUrl;
    private String content;
    private String praiseCount;
    private String commentCount;
    private String summary;
    private String refUrl;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public String getAuthor() {
        return author;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getContent() {
        return content;
    }

    public String getPraiseCount() {
        return praiseCount;
    }

    public String getCommentCount() {
        return commentCount;
    }

    public String getSummary() {
        return summary;
    }

    public String getRefUrl() {
        return refUrl;
    }
}
