/*
 * Declares two JSON-body POSTs under the house path, one for keyword suggestions and one for
 * location search. Each serialises its parameter object as the request body.
 */
package com.obnerel.www.module;

import com.obnerel.www.dto.KeywordDTO;
import com.obnerel.www.dto.LocDTO;
import com.obnerel.www.entity.KeywordParam;
import com.obnerel.www.entity.SearchLocParam;

import retrofit.Call;
import retrofit.http.Body;
import retrofit.http.POST;

public interface TMapModule {

    @POST("house/suggestion/")
    Call<KeywordDTO> getKeywordSuggestion(@Body KeywordParam query);

    @POST("house/search")
    Call<LocDTO> searchLocation(@Body SearchLocParam param);
}
