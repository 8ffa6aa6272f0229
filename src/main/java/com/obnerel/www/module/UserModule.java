/*
 * Declares the Retrofit endpoints for user accounts and housebook social actions. These cover
 * reading and updating the profile, login, password reset, phone change, SMS codes and the captcha
 * image, the app update check, likes, collections, comments and avatar upload. Most calls go to
 * one absolute host, where fixed gop, key, app and act query values select the action. The rest
 * use relative paths or APIConstants. Callers build an implementation through ServiceGenerator and
 * enqueue the returned Call; the login screen, for example, reads the user id back from LoginData.
 */
package com.obnerel.www.module;

import com.obnerel.www.bean.APIConstants;
import com.obnerel.www.dto.FriendDataDTO;
import com.obnerel.www.dto.HousebookCollectionDTO;
import com.obnerel.www.dto.HousebookCommentDTO;
import com.obnerel.www.dto.NearbyHousebookDataDTO;
import com.obnerel.www.dto.UserDTO;
import com.obnerel.www.entity.BaseMsg;
import com.obnerel.www.entity.HouseListData;
import com.obnerel.www.entity.LoginData;
import com.obnerel.www.entity.RawData;
import com.obnerel.www.entity.RecommendData;
import com.obnerel.www.entity.RecommendHousebook;
import com.obnerel.www.entity.SmsData;
import com.obnerel.www.entity.UpdateAppInfo;
import com.obnerel.www.entity.UploadData;
import com.obnerel.www.entity.User;
import com.obnerel.www.entity.UserList;
import com.obnerel.www.entity.ZanList;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.ResponseBody;

import retrofit.Call;
import retrofit.http.Body;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.http.Query;

public interface UserModule {

    /**
     * 个人中心
     */
    @GET("http://www.api-host.example/?gop=app&key=YOUR_API_KEY&app=user&act=user")
    Call<UserDTO> getUserProfile(@Query("user_id") String user_id);


    /**
     * 更新用户资料
     */
    @FormUrlEncoded
    @POST("http://www.api-host.example/?gop=app&key=YOUR_API_KEY&app=user&act=set_field_all")
    Call<RawData> updateUserProfile(@Field("user_id") String user_id,
                                    @Field("nickname") String nickname,
                                    @Field("area") String area,
                                    @Field("region") String region,
                                    @Field("sex") String sex,
                                    @Field("work_age") String work_age);

    /**
     * Hits the same act=user endpoint as getUserProfile. The only difference is the response type:
     * the reply is parsed into UserList instead of UserDTO.
     */
    @GET("http://www.api-host.example/?gop=app&key=YOUR_API_KEY&app=user&act=user")
    Call<UserList> getUserInfo(@Query("user_id") String user_id);

    /**
     * Sends the same act=user request with no user_id at all, and reads the reply as
     * RecommendData.
     */
    @GET("http://www.api-host.example/?gop=app&key=YOUR_API_KEY&app=user&act=user")
    Call<RecommendData> getRecommendData();

    /**
     * Adds a keyword query to the act=user request. Retrofit drops a query whose value is null, so
     * a null keyword leaves only user_id in the URL.
     */
    @GET("http://www.api-host.example/?gop=app&key=YOUR_API_KEY&app=user&act=user")
    Call<RecommendData> searchUsers(@Query("keyword") String keyword,
                                       @Query("user_id") String user_id);


    /**
     * The int page goes into the URL as its decimal text, for example page=2.
     */
    @GET("http://www.api-host.example/?gop=app&key=YOUR_API_KEY&app=loushu&act=keep_list")
    Call<HousebookCollectionDTO> getKeepList(@Query("user_id") String user_id,
                                                 @Query("page") int page);


    /**
     * 获取个人楼书列表
     */
    @FormUrlEncoded
    @POST("http://www.api-host.example/?gop=app&key=YOUR_API_KEY&app=loushu&act=loushu")
    Call<HouseListData> getLoushuPage(@Field("user_id") String user_id,
                                                @Field("page") int page,
                                       @Field("pagesize") int pagesize);


    /**
     * 重置密码
     */
    @FormUrlEncoded
    @POST("http://www.api-host.example/?gop=app&key=YOUR_API_KEY&app=user&act=pwd_new")
    Call<BaseMsg> resetPassword(@Field("code") String code,
                                 @Field("phone") String phone);

    /**
     * 修改用户单个标签
     */
    @FormUrlEncoded
    @POST("http://www.api-host.example/?gop=app&key=YOUR_API_KEY&app=user&act=set_field")
    Call<BaseMsg> setUserField(@Field("user_id") String user_id,
                                  @Field("field") String field,
                                  @Field("value") String value);
    /**
     * 修改用户标签
     */
    @POST("http://www.api-host.example/?gop=app&key=YOUR_API_KEY&app=user&act=set_field_all")
    Call<RawData> updateUser(@Body User user);


    /**
     * 登录
     *
     * @param isWechatLogin 是否微信登录
     */
    @FormUrlEncoded
    @POST("http://www.api-host.example/user/login/")
    Call<LoginData> login(@Field("account") String account,
                                     @Field("password") String password,
                                     @Field("isWechatLogin") boolean isWechatLogin,
                                     @Field("is_new") boolean isnew);


    /**
     * 获取好友关系
     */
    @GET("user/friends/")
    Call<FriendDataDTO> getFriends();


    /**
     * Sends user_id, phone and code together as form fields in a single POST.
     */
    @FormUrlEncoded
    @POST("http://www.api-host.example/?gop=app&key=YOUR_API_KEY&app=user&act=set_phone")
    Call<BaseMsg> changePhone(@Field("user_id") String user_id,
                                 @Field("phone") String phone,
                                 @Field("code") String code);


    /**
     * Needs both phone and safecode as form fields. getAuthImage below posts the same phone field
     * to fetch an image.
     */
    @FormUrlEncoded
    @POST("http://www.api-host.example/?gop=app&key=YOUR_API_KEY&app=user&act=sms")
    Call<SmsData> sendSmsCode(@Field("phone") String phone,
                                     @Field("safecode") String safecode);


    /**
     * Returns the raw ResponseBody instead of a parsed entity. The caller reads the bytes itself
     * and must close the body when done.
     */
    @FormUrlEncoded
    @POST("http://www.api-host.example/?mod=authimg2")
    Call<ResponseBody> getAuthImage(@Field("phone") String phone);


    /**
     * 检查应用更新
     */
    @GET("http://www.api-host.example/?gop=app&key=YOUR_API_KEY&gop=api&app=auto_update&act=check")
    Call<UpdateAppInfo> checkAppUpdate();


    /**
     * 获得赞列表
     */
    @FormUrlEncoded
    @POST("http://www.api-host.example/?gop=app&key=YOUR_API_KEY&app=loushu&act=zan_list")
    Call<ZanList> getZanList(@Field("user_id") String user_id,
                             @Field("loushu_id") String loushu_id);


    /**
     * Sends the avatar as a plain form string. uploadHeadImage further down sends the image file
     * itself as a multipart part.
     */
    @FormUrlEncoded
    @POST("http://www.api-host.example/?gop=app&key=YOUR_API_KEY&app=user&act=avatar")
    Call<UploadData> uploadAvatar(@Field("user_id") String user_id,
                                  @Field("avatar") String avatar);


    /**
     * Keep and delete post the same two form fields and differ only in act, which is keep for this
     * call and del for the next.
     */
    @FormUrlEncoded
    @POST("http://www.api-host.example/?gop=app&key=YOUR_API_KEY&app=loushu&act=keep")
    Call<BaseMsg> keepLoushu(@Field("loushu_id") String loushu_id,
                          @Field("user_id") String user_id);


    /**
     * Like keepLoushu, the result arrives as a BaseMsg. deleteHouse in BookModule is a separate
     * call that posts a JSON body instead.
     */
    @FormUrlEncoded
    @POST("http://www.api-host.example/?gop=app&key=YOUR_API_KEY&app=loushu&act=del")
    Call<BaseMsg> deleteLoushu(@Field("loushu_id") String loushu_id,
                          @Field("user_id") String user_id);

    /**
     * 上传头像图片
     */
    @Multipart
    @POST(APIConstants.URL_UPDATE_AVATAR)
    Call<UploadData> uploadHeadImage(@Query("user_id") String user_id,
                                     @Part("avatar\"; filename=\"avatar.jpg") RequestBody avatar);

    /**
     * 推荐楼书到附近
     */
    @POST(APIConstants.URL_RECOMMEND_HOUSEBOOK)
    Call<RawData> recommendHousebook(@Body RecommendHousebook housebook);

    /**
     * 点赞楼书
     */
    @FormUrlEncoded
    @POST(APIConstants.URL_HOUSEBOOK_LIKE)
    Call<RawData> likeHousebook(@Field("loushu_id") String loushu_id,
                                @Field("device_type") String device_type);

    /**
     * 收藏楼书
     */
    @FormUrlEncoded
    @POST(APIConstants.URL_POST_COLLECTION_HOUSEBOOK)
    Call<RawData> collectHousebook(@Field("loushu_id") String loushu_id);

    /**
     * 取消收藏
     */
    @FormUrlEncoded
    @POST(APIConstants.URL_POST_DELETE_COLLECTION_HOUSEBOOK)
    Call<RawData> cancelCollectHousebook(@Field("house_id") String house_id);

    /**
     * 发表楼书评论
     */
    @FormUrlEncoded
    @POST(APIConstants.URL_COMMETN_HOUSEBOOK)
    Call<RawData> addComment(@Field("house_id") String house_id,
                             @Field("device_type") String device_type,
                             @Field("content") String content);

    /**
     * 回复楼书评论
     */
    @FormUrlEncoded
    @POST(APIConstants.URL_COMMETN_HOUSEBOOK)
    Call<RawData> replyComment(@Field("house_id") String house_id,
                               @Field("device_type") String device_type,
                               @Field("content") String content,
                               @Field("reply_user_id") String reply_user_id);

    /**
     * 附近楼书详情
     */
    @GET(APIConstants.URL_NEARBY_HOUSEBOOK_DATA)
    Call<NearbyHousebookDataDTO> getNearbyHousebookData(@Query("house_id") String house_id);

    /**
     * A relative path, resolved against the base URL that the service generator sets. house_id and
     * device_type become query parameters.
     */
    @GET("house/comments")
    Call<HousebookCommentDTO> getHouseComments(@Query("house_id") String house_id,
                                               @Query("device_type") String device_type);
}
