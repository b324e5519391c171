/*
 * Retrofit endpoints: postReg POSTs a raw request body to users/reg under BASEURL and emits the
 * parsed CommonResult as an RxJava Observable.
 */
package com.tortetor.retrofit;

import com.tortetor.dylogistics.refuel.bean.CommonResult;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface ApiStores {

    public static final String BASEURL = "http://172.16.0.51:8080/cscl/app/";

    /**
     * 注册
     */
    @POST("users/reg")
    Observable<CommonResult>  postReg(@Body RequestBody body);

}
