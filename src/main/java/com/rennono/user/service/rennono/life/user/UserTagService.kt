/*
 * Retrofit declarations for user tag requests; each call returns an RxJava Observable of a BaseV4
 * wrapper.
 */
package com.rennono.user.service.rennono.life.user

import cn.calnelor.baselibrary.beanV2.BaseV4
import com.rennono.user.beanV2.userTag_listCommentTag
import io.reactivex.Observable
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface UserTagService {

    /**
     * 获取评论标签列表
     */
    @POST("rennono-life-user/userTag/listCommentTag")
    @FormUrlEncoded
    fun userTag_listCommentTag(@FieldMap paramsMap: Map<String, String>): Observable<BaseV4<ArrayList<userTag_listCommentTag>>>

    /**
     * Posts whatever fields paramsMap holds to the bare rennono-life-user path, with no endpoint
     * suffix.
     */
    @POST("rennono-life-user")
    @FormUrlEncoded
    fun simple(@FieldMap paramsMap: MutableMap<String, String>): Observable<BaseV4<Any>>
}
