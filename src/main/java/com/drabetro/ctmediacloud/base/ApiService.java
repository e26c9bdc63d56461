/*
 * Declares the Retrofit endpoints as RxJava Observables of raw response bodies, so callers parse
 * the results themselves. GET and form POST take a URL plus query or form maps. The uploads send
 * multipart parts with query parameters, and downloadFile streams the body.
 */
package com.drabetro.ctmediacloud.base;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import rx.Observable;

public interface ApiService {
    @GET
    Observable<ResponseBody> getUrlData(@Url String url, @QueryMap Map<String, String> args);

    @FormUrlEncoded
    @POST
    Observable<ResponseBody> postUrlData(@Url String url, @FieldMap Map<String, String> args);

    /**
     * The api value fills a path placeholder, which Retrofit URL-encodes by default, so any slash
     * in it is escaped.
     */
    @Multipart
    @POST(value = "{api}")
    Observable<ResponseBody> uploadFile(@Path(value = "api") String api, @QueryMap Map<String, String> mapParam, @Part List<MultipartBody.Part> files);

    @Multipart
    @POST(value = "{api}")
    Observable<ResponseBody> uploadFile(@Path(value = "api") String api, @QueryMap Map<String, String> mapParam, @Part MultipartBody.Part file);

    /**
     * Takes a full or relative URL instead of a path placeholder.
     */
    @Multipart
    @POST
    Observable<ResponseBody> uploadAskFile(@Url String api, @QueryMap Map<String, String> mapParam, @Part MultipartBody.Part file);

    @GET
    @Streaming
    Observable<ResponseBody> downloadFile(@Url String url);
}
