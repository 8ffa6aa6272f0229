/*
 * Holds a search keyword and a region as two plain strings with accessors; toString prints both
 * and shows null for any value not set.
 */
package com.obnerel.www.entity;

public class KeywordParam {

    private String keyword;
    private String region;

    public String getKeyword() {
        return keyword;
    }

    public String getRegion() {
        return region;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    @Override
    public String toString() {
        return "KeywordParam{" +
                "keyword='" + keyword + '\'' +
                ", region='" + region + '\'' +
                '}';
    }
}
