/*
 * Retrofit endpoint that sends the given map as query parameters in a GET to the version path,
 * yielding a BaseV4 envelope with an UpdateBean.
 */
package cn.calnelor.baselibrary.retrofit.service;

import cn.calnelor.baselibrary.bean.UpdateBean;
import cn.calnelor.baselibrary.beanV2.BaseV4;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface UpdateService {

    @GET("rennono-life-version/getVersion")
    Observable<BaseV4<UpdateBean>> check(@QueryMap Map<String,String> params);
}
