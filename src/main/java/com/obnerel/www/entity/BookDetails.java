/*
 * Holds interaction data for a book record: comment and hit counts, a like total read from
 * like_number, an is_like flag and a list of like strings. The counts and the flag are strings as
 * received, so a caller must parse them before comparing or adding.
 */
package com.obnerel.www.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BookDetails {
    private String comment;
    private String hits;
    @SerializedName("like_number")
    private String likeNumber;
    @SerializedName("is_like")
    private String isLike;
    /**
     * Null when the response has no likes key; it is not replaced with an empty list.
     */
    private List<String> likes;

    public String getComment() {
        return comment;
    }

    public String getHits() {
        return hits;
    }

    public String getIsLike() {
        return isLike;
    }

    public String getLikeNumber() {
        return likeNumber;
    }

    public List<String> getLikes() {
        return likes;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setHits(String hits) {
        this.hits = hits;
    }

    public void setIsLike(String isLike) {
        this.isLike = isLike;
    }

    public void setLikeNumber(String likeNumber) {
        this.likeNumber = likeNumber;
    }

    public void setLikes(List<String> likes) {
        this.likes = likes;
    }

    @Override
    public String toString() {
        return "BookDetails{" +
                "comment='" + comment + '\'' +
                ", hits='" + hits + '\'' +
                ", likeNumber='" + likeNumber + '\'' +
                ", isLike='" + isLike + '\'' +
                ", likes=" + likes +
                '}';
    }
}
