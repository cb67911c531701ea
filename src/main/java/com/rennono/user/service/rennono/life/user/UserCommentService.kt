/*
 * Declares Retrofit POST calls for comments under the rennono-life-user prefix. switchUserComment
 * uses its default @Url to post to upComment when isEdit is true and to commitComment otherwise,
 * and it sends isEdit as field s. It repeats tagIds once per array element, leaves out any of the
 * three nullable id fields that is null, and sends star as decimal text.
 */
package com.rennono.user.service.rennono.life.user

import cn.calnelor.baselibrary.beanV2.BaseV4

import com.rennono.user.beanV2.userComment_commentDetail
import com.rennono.user.beanV2.userComment_commentList

import io.reactivex.Observable

import java.util.ArrayList

import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Url

/**
 * 文件描述: 未完成评论
 */

interface UserCommentService {
    @POST("rennono-life-user/userComment/commentList")
    fun userComment_commentList(): Observable<BaseV4<ArrayList<userComment_commentList/*userComment未完成列表*/>>>

    /**
     * Posts the map as form fields and expects a single userComment_commentDetail payload.
     */
    @POST("rennono-life-user/userComment/commentDetail")
    @FormUrlEncoded
    fun userComment_commentDetail(@FieldMap map: Map<String, String>): Observable<BaseV4<userComment_commentDetail/*当前userComment详情*/>>


    /**直接请求服务根路径*/
    @POST("rennono-life-user")
    @FormUrlEncoded
    fun simple(@FieldMap map: Map<String, String>): Observable<BaseV4<Any>>

    /**编辑时更新评论，否则提交新评论*/
    @POST
    @FormUrlEncoded
    fun switchUserComment(
            @Field("s") isEdit: Boolean,
            @Field("tagIds") map: Array<String>,
            @Field("userCommentId") userCommentId: String?,
            @Field("userProductId") userProductId: String?,
            @Field("timeCardRecordId") timeCardRecordId: String?,
            @Field("star") star: Int,
            @Field("content") content: String,
            @Url path: String = "rennono-life-user" + if (isEdit) "/userComment/upComment" else "/userComment/commitComment"): Observable<BaseV4<Any>>
}
