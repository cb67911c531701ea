/*
 * Checks a server endpoint for a newer build and, when one exists, runs the whole update from one
 * dialog. check sends the installed version details over Retrofit and hands a successful reply to
 * doWith. doWith saves the reported env and, if the server's versionCode is higher, builds an
 * AlertDialog whose positive button queues an APK download with the system DownloadManager. A
 * background loop polls that download by id every 100 ms and pushes its state to a main-thread
 * observer, which updates the progress view, titles and buttons. The shared id and disposable let
 * dismissal stop the polling and remove the download.
 */
package cn.calnelor.baselibrary.manager

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.DownloadManager
import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.os.Environment
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import cn.calnelor.baselibrary.BaseApplication
import cn.calnelor.baselibrary.BaseConst
import cn.calnelor.baselibrary.BaseUserInterface
import cn.calnelor.baselibrary.Code
import cn.calnelor.baselibrary.R
import cn.calnelor.baselibrary.bean.ProgressInfo
import cn.calnelor.baselibrary.bean.UpdateBean
import cn.calnelor.baselibrary.beanV2.BaseV4
import cn.calnelor.baselibrary.retrofit.service.UpdateService
import cn.calnelor.baselibrary.util.ApkUtil
import cn.calnelor.baselibrary.util.Common
import cn.calnelor.baselibrary.util.DensityUtils
import cn.calnelor.baselibrary.util.DownloadsUtil
import cn.calnelor.baselibrary.widget.ProgressView
import cn.calnelor.basemodule.CustomDisposableObserver
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Eager singleton: the only instance is created in the companion and returned by getInstance.
 */
class UpdateManager private constructor() {

    companion object {

        private const val SIMPLE_FILE_URL_3 =
            "https://downapp.baidu.com/appsearch/AndroidPhone/1.0.77.166/1/1012271b/20190128174051/appsearch_AndroidPhone_1-0-77-166_1012271b.apk?responseContentDisposition=attachment%3Bfilename%3D%22appsearch_AndroidPhone_1012271b.apk%22&responseContentType=application%2Fvnd.android.package-archive&request_id=1550041334_9525465496&type=static"
        private const val SIMPLE_FILE_URL_2 =
            "http://p.gdown.baidu.com/0b5e19798c11d5bbf21ac65cebcfbe7ae546f4bbdd8034443334a2012475b281612e6b175bf821e3ce2bf45b0ca3256ea7012e6d8b0b068a0143f46f144dda403d822df2cc2d19ff2e660a9a4a7b1d3b285fba1186e3f7b94aa1b39a861985dfdd2f536d8b9a4a3a4100a537f8158315eb73a5aa23bea5791542c5208de62224f2950017821ac6486d1f9015322f940cd3ee4fefefe0075c44341c125b461feed312c2c83e9214da61e714cc0489e48061288f43ef3adc02ed30cf11856d02558a1ab5e957033f72945fe60ca3207e577782082a5bb4e8cd71a39a6d29a9dd35abd8cbdf1606666bb45be77c7b343107c1250aa4f4faf97115245122d521684581bcdaa0db3de549c443fadf9796956c6a709516c9b3bd05a782d04b6a8e7643d067a313cc6ac96e60aa968608843c719c3e075339d1942e"
        /**
         * Value of UpdateBean.forceUpdate that makes the dialog non-cancelable with no cancel
         * button; any other value allows cancelling.
         */
        private const val FORCE_UPDATE = 1
        /**
         * Timestamp pattern for the downloaded file name; hh is the 12-hour clock field, not the
         * 24-hour one.
         */
        private const val SIMPLE_DATA_FORMAT_2 = "yyyyMMdd_hh_mm_ss"
        private val updateManager =
            UpdateManager()
        private const val TAG = "UpdateManager"

        fun getInstance(): UpdateManager {
            return updateManager
        }
    }

    /**
     * The Context must be able to show a dialog, since a positive reply leads doWith to build and
     * show an AlertDialog with it.
     */
    @SuppressLint("SimpleDateFormat")
    fun check(
        context: Context,
        baseUserInterface: BaseUserInterface,
        system: String
    ) {
        // Query parameters sent to the update service: the installed versionCode and versionName,
        // the caller-supplied system string, and fixed isAndroid and type flags.
        val parameters =
            mapOf(
                "versionCode" to Common.getVersionCode(context).toString(),
                "versionName" to Common.getVersionName(context),
                "isAndroid" to "0",//是否Android系统，IOS用到
                "system" to system,
                "type" to "1"
            )

        val observable: Observable<BaseV4<UpdateBean>> =
            BaseConst.RETROFIT.create(UpdateService::class.java)
                .check(parameters)
        // The request runs on the IO scheduler and its result is delivered on the main thread,
        // which doWith needs because it creates views and a dialog.
        observable
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .also {
                it.subscribe(object : CustomDisposableObserver<BaseV4<UpdateBean>>() {
                    override fun onNext(t: BaseV4<UpdateBean>) {
                        super.onNext(t)
                        // Any exception while handling the reply, including while building the
                        // dialog, is only printed, so a bad payload never reaches the observer's
                        // error path.
                        try {
                            doWith(context, t)

                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }.also {
                    // The observer is registered in the caller's compositeDisposable, so the
                    // caller can cancel the pending request along with its other subscriptions.
                    baseUserInterface.compositeDisposable.add(it)
                })

            }
    }

    private fun doWith(
        context: Context,
        t: BaseV4<UpdateBean>
    ) {
        // Nothing happens unless the reply code equals Code.SUCCESS and data is present.
        if (t.code == Code.SUCCESS.code) {
            val data = t.data
            if (null != data) {
                // env is saved on every successful reply, even when no update is offered.
                BaseApplication.preferences.apply {
                    edit().putString("env", data.env).apply()
                }
                // Only a strictly higher server versionCode opens the dialog; for example, server
                // 12 against installed 12 shows nothing.
                if (data.versionCode > Common.getVersionCode(context)) {
                    // Assigned only once a download starts; while it is still null, the dismiss
                    // listener knows nothing was queued.
                    var disposable: Disposable? = null
                    AlertDialog.Builder(context).apply {
                        setTitle(context.resources.getString(R.string.update_hint))
                        val messageTV = TextView(context).apply {
                            textSize = 16f
                            setTextColor(Color.BLACK)
                            text = data.descrption
                        }
                        // Padding is 26 dp left and right and 12 dp on top, converted to pixels;
                        // the progress view is later appended to this same layout.
                        val customView = LinearLayout(context).apply {
                            orientation = LinearLayout.VERTICAL
                            setPadding(
                                DensityUtils.dp2px(context, 26f),
                                DensityUtils.dp2px(context, 12f),
                                DensityUtils.dp2px(context, 26f),
                                0
                            )
                            addView(messageTV)
                        }
                        setView(customView)
                        val dateFormat =
                            SimpleDateFormat(SIMPLE_DATA_FORMAT_2)
                        // The name is fixed when the dialog is built and reused by onComplete to
                        // find the finished file, so both places must keep the same name.
                        val fileName = "update${dateFormat.format(Date())}.apk"
                        val dLoadService =
                            context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
                        val downloadUrl = data.url
                        val uri = Uri.parse(downloadUrl)
                        val request = DownloadManager.Request(uri)
                        // Saves into the app's external files Downloads directory, the same
                        // directory onComplete reads through getExternalFilesDir.
                        request.setDestinationInExternalFilesDir(
                            context, Environment.DIRECTORY_DOWNLOADS, fileName
                        )
                        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI or DownloadManager.Request.NETWORK_MOBILE)
                        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                        request.setVisibleInDownloadsUi(true)
                        request.setTitle(context.getString(R.string.app_name))
                        // Download id returned by enqueue, read by both the polling loop and the
                        // dismiss listener; it stays 0 until the user taps update.
                        var id: Long = 0
                        // On any dismissal after a download started, polling is disposed and the
                        // DownloadManager entry is removed; before that, disposable is null and
                        // nothing runs.
                        setOnDismissListener {
                            disposable?.apply {
                                if (!isDisposed) dispose()
                                dLoadService.remove(id)
                            }
                        }
                        // Forced updates cannot be dismissed with back; otherwise the Cancel
                        // button just dismisses, which triggers the listener above.
                        if (data.forceUpdate == FORCE_UPDATE) {
                            setCancelable(false)
                        } else {
                            setNegativeButton(context.resources.getText(R.string.cancel), null)
                        }
                        // The listener here is null and is replaced in the show listener below, so
                        // tapping the button does not close the dialog automatically.
                        setPositiveButton(context.resources.getString(R.string.update), null)
                        val progressView = ProgressView(context)
                        val dialog = create().apply {
                            setOnShowListener {
                                // The button exists only after the dialog is shown, which is why
                                // its click handler is installed in onShowListener.
                                getButton(AlertDialog.BUTTON_POSITIVE).apply {
                                    setOnClickListener {
                                        // Tapping update swaps the message and button for the
                                        // progress view; onError restores them, so tapping again
                                        // queues a fresh download with a new id.
                                        messageTV.visibility = View.GONE
                                        getButton(AlertDialog.BUTTON_POSITIVE).apply {
                                            visibility = View.GONE
                                        }
                                        customView.addView(progressView)
                                        // 将下载请求加入下载队列
                                        id = dLoadService.enqueue(request)
                                        // onNext：下载中所有信息(含总字节和已下载字节)，用于实时更新进度
                                        // onError：下载出错 或 下载取消
                                        // onCompleted：下载完成
                                        Observable.create(ObservableOnSubscribe<DownloadsUtil.DownloadInfo> {
                                            // Polls every 100 ms: a missing row or STATUS_FAILED
                                            // ends with onError, STATUS_SUCCESSFUL leaves the loop
                                            // for onComplete, and any other status is emitted as
                                            // progress.
                                            while (true) {
                                                try {
                                                    // An interrupted sleep, as when the subscription is
                                                    // disposed, ends the loop without emitting anything.
                                                    Thread.sleep(100)
                                                } catch (e: Exception) {
                                                    e.printStackTrace()
                                                    return@ObservableOnSubscribe
                                                }
                                                var info =
                                                    DownloadsUtil.getById(
                                                        context,
                                                        id
                                                    )
                                                // A null result is treated as an error, in the same
                                                // way as a failed download.
                                                if (info == null) {
                                                    it.onError(Throwable("info == null"))
                                                    return@ObservableOnSubscribe
                                                } else if (info!!.status == DownloadManager.STATUS_FAILED) {
                                                    it.onError(Throwable(info.toString()))
                                                    return@ObservableOnSubscribe
                                                } else if (info.status == DownloadManager.STATUS_SUCCESSFUL) {
                                                    break
                                                } else {
                                                    it.onNext(info)
                                                }
                                            }
                                            it.onComplete()
                                        })
                                            .subscribeOn(Schedulers.newThread())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .also { observable ->
                                                disposable =
                                                    object :
                                                        DisposableObserver<DownloadsUtil.DownloadInfo>() {

                                                        // On success the title changes, the message returns,
                                                        // and the positive button becomes an install button
                                                        // for the saved APK; the dialog stays open.
                                                        override fun onComplete() {
                                                            setTitle(R.string.download_success)
                                                            messageTV.visibility = View.VISIBLE
                                                            progressView.visibility = View.GONE
                                                            // Rebuilds the same path the request saved to, from
                                                            // the Downloads external files directory and the
                                                            // fileName chosen when the dialog was built.
                                                            val file = File(
                                                                context.getExternalFilesDir(
                                                                    Environment.DIRECTORY_DOWNLOADS
                                                                ), fileName
                                                            )
                                                            getButton(AlertDialog.BUTTON_POSITIVE)
                                                                .apply {
                                                                    visibility = View.VISIBLE
                                                                    text = context.getString(R.string.install)
                                                                    setOnClickListener {
                                                                        context.startActivity(
                                                                            ApkUtil.getInstallIntent(
                                                                                context, file
                                                                            )
                                                                        )
                                                                    }
                                                                }
                                                        }

                                                        override fun onNext(info: DownloadsUtil.DownloadInfo) {
                                                            // Progress is shown only while running with a known
                                                            // size; pending, paused or unknown-size states show
                                                            // the waiting title instead. For example, 2048 of
                                                            // 2048 bytes passes true as the third argument, and
                                                            // 512 of 2048 passes false.
                                                            if (info.totalSize > 0 && info.status == DownloadManager.STATUS_RUNNING) {
                                                                setTitle(R.string.downloading)
                                                                progressView.updateProgress(
                                                                    ProgressInfo(
                                                                        info.bytesDownloaded,
                                                                        info.totalSize,
                                                                        info.bytesDownloaded == info.totalSize
                                                                    )
                                                                )
                                                            } else {
                                                                setTitle(R.string.waiting_for_download)

                                                            }
                                                        }

                                                        // The progress view is removed, not just hidden, so
                                                        // a retry can add it again without adding it twice.
                                                        override fun onError(e: Throwable) {
                                                            setTitle(R.string.download_error)
                                                            customView.removeView(progressView)
                                                            messageTV.visibility = View.VISIBLE
                                                            getButton(AlertDialog.BUTTON_POSITIVE).visibility = View.VISIBLE
                                                        }
                                                    }.also {
                                                        observable.subscribe(it)
                                                    }
                                            }

                                    }
                                }
                            }
                        }
                        // Outside touches are ignored even for optional updates, so only the
                        // buttons or back can dismiss the dialog.
                        dialog.setCanceledOnTouchOutside(false)
                        dialog.show()
                    }
                }
            }
        }
    }
}
