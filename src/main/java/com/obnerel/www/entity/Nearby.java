/*
 * Holds a count and a headimgurl, both as Strings, so the count is neither parsed nor checked
 * here; toString prints the two fields.
 */
package com.obnerel.www.entity;

public class Nearby {
    private String count;
    private String headimgurl;

    public String getCount() {
        return count;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    @Override
    public String toString() {
        return "Nearby{" +
                "count='" + count + '\'' +
                ", headimgurl='" + headimgurl + '\'' +
                '}';
    }
}
