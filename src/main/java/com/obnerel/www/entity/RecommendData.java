package com.obnerel.www.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Answer of the broker recommendation and user search requests: the found brokers under the
 * JSON key "_list", like UserList. The list stays null when the key is absent, and callers that
 * take the first entry expect at least one.
 */
public class RecommendData extends BaseMsg {

    @SerializedName("_list")
    private List<RecommedInfo> recommedInfoList;

    /**
     * Returns the list Gson built, not a copy; null when the answer has no "_list" key.
     */
    public List<RecommedInfo> getRecommedInfoList() {
        return recommedInfoList;
    }

    @Override
    public String toString() {
        return "RecommendData{" +
                "recommedInfoList=" + recommedInfoList +
                "} " + super.toString();
    }
}
