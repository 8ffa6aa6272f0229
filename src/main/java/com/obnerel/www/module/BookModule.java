/*
 * Declares the Retrofit endpoints for housebooks: the nearby list, house lists, details, and
 * creating and deleting a house. Each method only builds a Call, and nothing is sent until the
 * caller runs execute or enqueue. Relative paths resolve against the base URL that the service
 * builder supplies.
 */
package com.obnerel.www.module;

import com.obnerel.www.bean.APIConstants;
import com.obnerel.www.dto.BooksDTO;
import com.obnerel.www.dto.NearbyHousebookDTO;
import com.obnerel.www.entity.Book;
import com.obnerel.www.entity.BookDeleteObject;
import com.obnerel.www.entity.BookDetailsData;
import com.obnerel.www.entity.RawData;

import retrofit.Call;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

public interface BookModule {

    /**
     * 获取附近的楼书
     */
    @GET("http://www.api-host.example/?gop=app&key=YOUR_API_KEY&app=loushu&act=loushu")
    Call<NearbyHousebookDTO> getNearbyHousebook(@Query("user_id") String userId);


    /**
     * Both values go into the query string, and Retrofit leaves a parameter out of the URL when
     * its value is null.
     */
    @GET("house/list/")
    Call<BooksDTO> getHouseList(@Query("user_id") String user_id,
                                         @Query("last_created_at") String last_created_at);

    /**
     * 我的楼书
     */
    @GET(APIConstants.URL_BOOK_LIST)
    Call<BooksDTO> getBooks();

    @GET("house/details")
    Call<BookDetailsData> getHouseDetails(@Query("house_id") String house_id);

    @POST("house/delete")
    Call<RawData> deleteHouse(@Body BookDeleteObject deleteObject);

    @POST("house/create-house")
    Call<RawData> createHouse(@Body Book book);

}
