/*
 * Implements BaseUserInterface around a CompositeDisposable, and z shows three ways to send a form
 * POST. The first uses the interface's create, init and add helpers. The second builds the
 * Retrofit service directly with explicit schedulers and a CustomDisposableObserver held in the
 * composite. The third is a plain OkHttp form request sent through OkHttpUtil with a
 * ResultCallBack. toast, login and refresh throw NotImplementedError if called.
 */
package cn.calnelor.baselibrary

import android.content.Context

import cn.calnelor.basemodule.CustomDisposableObserver
import cn.calnelor.baselibrary.beanV2.BaseV4
import cn.calnelor.baselibrary.okhttp.OkHttpUtil
import cn.calnelor.baselibrary.okhttp.callBack.OkHttpCallbackManager
import cn.calnelor.baselibrary.okhttp.callBack.ResultCallBack

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import okhttp3.FormBody
import okhttp3.Request

import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

class Other(override var compositeDisposable: CompositeDisposable) : BaseUserInterface {

    override fun toast(charSequence: CharSequence?) {
        TODO("not implemented")
    }

    override fun login() {
        TODO("not implemented")
    }

    override fun refresh() {
        TODO("not implemented")
    }

    fun z(context: Context,okHttpCallbackManager: OkHttpCallbackManager){
        // mapOf keeps only the last value for a repeated key, so the two "" pairs collapse into a
        // single form field.
        val observable =
                create(SimpleService::class.java)
                        .simple(mapOf("" to "", "" to ""))

        val disposable = observable.init().subscribe({
            // success handle..

        }, {
            /// error handle..
        })

        add(disposable)

        val observable1 =
                BaseConst.RETROFIT.create(SimpleService::class.java)
                        .simple(mapOf("" to "", "" to ""))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
        val simpleDisposableObserver = object : CustomDisposableObserver<BaseV4<Any>>(){}
        // Adding the observer before subscribing means clearing or disposing the composite also
        // cancels this request.
        compositeDisposable.add(simpleDisposableObserver)
        observable1.subscribe(simpleDisposableObserver)

        val builder = Request.Builder()
                .url("")
                .tag(null)
        val formBody = FormBody.Builder().apply {
            add("","")
        }.build()
        // FormBody sends its fields URL-encoded as the POST body of the request.
        val request = builder.post(formBody).build()
        OkHttpUtil.post(context, request, object :ResultCallBack<String>(){
            override fun success(t: String) {
            }

            override fun error(msg: String) {

            }

        })
    }

    /**
     * FormUrlEncoded with FieldMap sends each map entry as a form field, and the Observable emits
     * the parsed BaseV4 response.
     */
    interface SimpleService {
        @FormUrlEncoded
        @POST("")
        fun simple(@FieldMap queryParams: Map<String, String>): Observable<BaseV4<Any>>
    }
}
