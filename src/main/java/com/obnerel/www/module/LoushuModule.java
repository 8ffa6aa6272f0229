/*
 * Declares two form-encoded POSTs to the same absolute endpoint. The server tells them apart only
 * by the app and act fields the caller passes, and the replies are parsed into group data and
 * template data.
 */
package com.obnerel.www.module;

import com.obnerel.www.entity.LoushuGroupData;
import com.obnerel.www.entity.LoushuTemplateData;

import retrofit.Call;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface LoushuModule {

    @FormUrlEncoded
    @POST("http://www.api-host.example/?gop=app_2&key=YOUR_API_KEY")
    Call<LoushuGroupData> getLoushuGroup(@Field("app") String app,
                                         @Field("act") String act);


    @FormUrlEncoded
    @POST("http://www.api-host.example/?gop=app_2&key=YOUR_API_KEY")
    Call<LoushuTemplateData> getLoushuTemplate(@Field("app") String app,
                                               @Field("act") String act);
}
