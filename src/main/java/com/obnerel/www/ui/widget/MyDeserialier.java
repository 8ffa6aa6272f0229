/*
 * Cleans a raw JSON object before binding it to NearbyHousebookDTO. The fields _user, _comment and
 * _zan, and _user_reply inside an object _comment, are removed whenever they arrive as arrays, so
 * Gson sees only their object forms or nothing. deserialize just forwards to toHousebook.
 */
package com.obnerel.www.ui.widget;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obnerel.www.dto.NearbyHousebookDTO;

import java.lang.reflect.Type;

/**
 * 解析附近帖子列表特殊数据
 */

public class MyDeserialier implements JsonDeserializer {


    public NearbyHousebookDTO toHousebook(JsonElement json, Type typeOfT, JsonDeserializationContext context){
        // Throws IllegalStateException when the element is not a JSON object.
        JsonObject jsonObject = json.getAsJsonObject();
        //数组-》对象
        while (jsonObject.get("_user") != null && jsonObject.get("_user").isJsonArray()) {
            // One remove deletes the key, so get then returns null and the loop ends after a
            // single pass; Gson leaves the matching field at its default.
            jsonObject.remove("_user");
        }
        //数组-》对象
        while (jsonObject.get("_comment") != null && jsonObject.get("_comment").isJsonArray()) {
            jsonObject.remove("_comment");
        }
        while (jsonObject.get("_zan") != null && jsonObject.get("_zan").isJsonArray()) {
            jsonObject.remove("_zan");
        }
        // Only an object-valued _comment is inspected, and its nested _user_reply is dropped under
        // the same array rule.
        if (jsonObject.get("_comment") != null && jsonObject.get("_comment").isJsonObject()) {
            while (jsonObject.get("_comment").getAsJsonObject().get("_user_reply") != null && jsonObject.get("_comment")
                    .getAsJsonObject().get("_user_reply").isJsonArray()) {
                jsonObject.get("_comment").getAsJsonObject().remove("_user_reply");
            }
        }

        Log.d("MyDeserialier", "deserialize: "+jsonObject.toString());
        // A new Gson with no custom adapters does the binding, so this deserializer is not entered
        // again for the same object.
        return new Gson().fromJson(jsonObject, NearbyHousebookDTO.class);
    }


    @Override
    public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        return toHousebook(json,typeOfT,context);
    }
}
