/*
 * Retrofit interface whose methods all take the full request address through @Url, so no path is
 * resolved against a base URL here. The String results depend on a converter that returns bodies
 * as text. The two signed variants carry the same signing values, once as query parameters next to
 * a JSON body and once as form fields.
 */
package com.galvovex.product.core.network.api;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * The app's requests, each to a full URL built by the api classes. Bodies come back as text
 * (RetrofitConverterFactory), downloads as a streamed body.
 */
public interface ApiService {

    @GET
    Call<String> get(@Url String url);

    /**
     * The int is appended to the given URL as an id query parameter.
     */
    @GET
    Call<String> getWithValue(@Url String url, @Query("id") int value);

    @POST
    Call<String> postBody(@Url String url, @Body RequestBody body);

    @FormUrlEncoded
    @POST
    Call<String> postMap(@Url String url, @FieldMap Map<String, String> map);

    /**
     * A signed member request: the signed parameter names (keys), device id, random number, time
     * stamp, token, version and the program signature go with the JSON body.
     */
    @POST
    Call<String> postSignedJson(@Url String url, @Body RequestBody body, @Query("keys") String keys,
                                @Query("devid") String devid, @Query("random") String random,
                                @Query("timestamp") String timestamp, @Query("token") String token,
                                @Query("version") String version, @Query("sign") String sign);

    @FormUrlEncoded
    @POST
    Call<String> postSigned(@Url String url, @Field("keys") String keys, @Field("devid") String devid,
                            @Field("random") String random, @Field("timestamp") String timestamp,
                            @Field("token") String token, @Field("version") String version,
                            @Field("sign") String sign);

    @Streaming
    @GET
    Call<ResponseBody> downloadFile(@Url String url);
}
