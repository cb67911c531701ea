/*
 * Retrofit endpoint that POSTs a raw request body to the upload path and yields a BaseV4 envelope
 * wrapping a list of strings.
 */
package cn.calnelor.baselibrary.retrofit.service;

import cn.calnelor.baselibrary.beanV2.BaseV4;

import io.reactivex.Observable;

import java.util.ArrayList;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface CommonService {

    @POST("rennono-life-product/bannerImg/uploadFile")
    Observable<BaseV4<ArrayList<String>>> upload(@Body RequestBody data);
}
