/*
 * Declares Retrofit endpoints for housebook comments, client lists and client follow-ups, plus the
 * conversation list and its deletion. Most calls target an absolute URL whose fixed query selects
 * the app and action, and extra values go as query parameters or form fields. The last two calls
 * use paths from APIConstants instead. Each method returns an unsent Call.
 */
package com.obnerel.www.module;

import com.obnerel.www.bean.APIConstants;
import com.obnerel.www.entity.BaseMsg;
import com.obnerel.www.entity.Chats;
import com.obnerel.www.entity.ChatsData;
import com.obnerel.www.entity.ChatsDataResult;
import com.obnerel.www.entity.ChatsParam;
import com.obnerel.www.entity.CustomList;
import com.obnerel.www.entity.FollowList;
import com.obnerel.www.entity.Messages;

import retrofit.Call;
import retrofit.http.Body;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

public interface MessageModule {

    /**
     * The int reply_id is written into the form as its decimal text, so 0 is sent as "0".
     */
    @FormUrlEncoded
    @POST("http://www.api-host.example/?gop=app&key=YOUR_API_KEY&app=loushu&act=comment")
    Call<ChatsDataResult> postComment(@Field("loushu_id") String loushu_id,
                                      @Field("reply_id") int reply_id,
                                      @Field("content") String content,
                                      @Field("user_id") String user_id);

    @GET("http://www.api-host.example/?gop=app&key=YOUR_API_KEY&app=loushu&act=comment_list")
    Call<Messages> getCommentList(@Query("loushu_id") String loushu_id,
                                  @Query("user_id") String user_id);


    /**
     * The page is sent as a string form field, so the caller formats the page number itself.
     */
    @FormUrlEncoded
    @POST("http://www.api-host.example/?gop=app&key=YOUR_API_KEY&app=loushu&act=comment_info")
    Call<ChatsData> getCommentInfo(@Field("key_id") String key_id,
                                             @Field("user_id") String user_id,
                                             @Field("page") String page);


    @GET("http://www.api-host.example/?gop=app&key=YOUR_API_KEY&app=client&act=client_list")
    Call<CustomList> getClientList(@Query("key") String key,
                                   @Query("user_id") String user_id);


    /**
     * The Java parameter house_user_id is sent under the name user_id, and client_id is sent under
     * id. Only the annotation names reach the server.
     */
    @GET("http://www.api-host.example/?gop=app&key=YOUR_API_KEY&app=client&act=client_follow_list")
    Call<FollowList> getClientFollowList(@Query("user_id") String house_user_id,
                                         @Query("id") String client_id);

    @GET("http://www.api-host.example/?gop=app&key=YOUR_API_KEY&app=client&act=client_follow_delete")
    Call<BaseMsg> deleteClientFollow(@Query("user_id") String user_id,
                                     @Query("id") String client_id);

    /**
     * Unlike the other client calls, the id here is an int, and it is written into the query as
     * its decimal text.
     */
    @GET("http://www.api-host.example/?gop=app&key=YOUR_API_KEY&app=client&act=client_delete")
    Call<BaseMsg> deleteClient(@Query("id") int id,
                               @Query("user_id") String user_id);

    /**
     * 客户交流列表
     */
    @GET(APIConstants.URL_MESSAGE_LIST)
    Call<Messages> getMessages();

    /**
     * 删除一个客户交流
     */
    @POST(APIConstants.URL_DELETE_LIST)
    Call<Chats> deleteConversation(@Body ChatsParam param);
}
