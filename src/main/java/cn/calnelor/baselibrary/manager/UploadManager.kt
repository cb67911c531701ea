/*
 * Uploads an OkHttp request while reporting how much of its body has been sent. getInstance lazily
 * creates one instance using double-checked locking on a volatile field. upload wraps the request
 * body in a ProgressRequestBody whose listener feeds ProgressInfo into an Observable. The call
 * runs synchronously on the IO scheduler, and results reach the caller's observer on the main
 * thread.
 */
package cn.calnelor.baselibrary.manager

import android.content.Context
import cn.calnelor.baselibrary.bean.ProgressInfo
import cn.calnelor.baselibrary.retrofit.okHttp.ProgressListener
import cn.calnelor.baselibrary.retrofit.okHttp.ProgressRequestBody
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import okhttp3.OkHttpClient
import okhttp3.Request

class UploadManager private constructor() {
    companion object {

        @Volatile
        private var cached: UploadManager? = null

        fun getInstance(): UploadManager {
            return cached ?: synchronized(this) {
                (cached ?: UploadManager().also {
                    cached = it
                })
            }
        }
    }

    fun upload(
        request: Request,
        disposableObserver: DisposableObserver<ProgressInfo>
    ) {
        Observable.create(ObservableOnSubscribe<ProgressInfo> {
            val progressListener: ProgressListener =
                object : ProgressListener {
                    override fun update(info: ProgressInfo) {
                        it.onNext(info)
                    }
                }
            //构建client
            val client =
                OkHttpClient.Builder()
                    .build()
            // The original body is wrapped and the method set to POST; each progress update from
            // the wrapper becomes an onNext.
            val r = request.newBuilder().post(ProgressRequestBody(request.body(), progressListener)).build()
            val result = client.newCall(r).execute()
            // Any HTTP status outside 200–299 becomes an error, and exceptions thrown by execute
            // reach onError through Observable.create.
            if (result.isSuccessful){
                it.onComplete()
            }else{
                it.onError(Exception("!result.isSuccessful"))
            }
            result.close()
        })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(disposableObserver)
    }
    fun simpleUpload(
        request: Request,
        context: Context
    ) {
    }
}
