/*
 * Builds one shared Retrofit with an OkHttp client and Gson JSON conversion, and creates API
 * interface implementations from it.
 */
package com.obnerel.www.util;

import com.obnerel.www.bean.APIConstants;
import com.squareup.okhttp.OkHttpClient;

import retrofit.GsonConverterFactory;
import retrofit.Retrofit;

/**
 * 创建 module 包里的 Retrofit 接口；相对路径（如 "house/details"）相对 APIConstants.BASE_URL
 */
public class ServiceGenerator {

    /**
     * Built once at class load and reused for every service created.
     */
    private static final Retrofit RETROFIT = new Retrofit.Builder()
            .baseUrl(APIConstants.BASE_URL)
            .client(new OkHttpClient())
            .addConverterFactory(GsonConverterFactory.create())
            .build();

    public static <S> S createService(Class<S> serviceClass) {
        return RETROFIT.create(serviceClass);
    }
}
