/*
 * Declares the calls that fetch an upload token and that register an uploaded image's URL with a
 * bundle, either as the cover or as a page image.
 */
package com.obnerel.www.module;

import com.obnerel.www.bean.APIConstants;
import com.obnerel.www.entity.RawData;
import com.obnerel.www.entity.UploadToken;

import retrofit.Call;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;

/**
 * The cover and page calls post to the same path. The cover call only adds type=cover to the
 * query, and both send url and bundle_id as form fields.
 */
public interface PhotoModule {

    /**
     * 获取七牛上传凭证
     */
    @GET(APIConstants.URL_GET_QINIU_TOKEN)
    Call<UploadToken> getUploadToken();

    /**
     * 提交楼书封面图片的地址
     */
    @FormUrlEncoded
    @POST(APIConstants.URL_CREATE_IMAGE + "?type=cover")
    Call<RawData> updateCover(@Field("url") String url,
                              @Field("bundle_id") String bundle_id);

    /**
     * 提交楼书页面图片的地址
     */
    @FormUrlEncoded
    @POST(APIConstants.URL_CREATE_IMAGE)
    Call<RawData> updatePhoto(@Field("url") String url,
                              @Field("bundle_id") String bundle_id);
}
