/*
 * Shows one gift-pack order, identified by the "id" extra, and lets the user finish its review.
 * onCreate wires the click handlers and three InfoAdapter lists, then refresh() loads the order
 * through order_gift_detail and hands the reply to OrderDetailObserver. In a quick review the user
 * scans a receipt QR code, which is sent through order_audit. In a manual review the user picks
 * two photos: their compressed paths are kept in the image views' tags and uploaded together. The
 * bottom button's tag decides whether it uploads (null) or asks to delete (non-null), and a
 * successful cancel or delete closes the screen with result code 1002.
 */
package com.rennono.user.activity

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Environment
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.View
import android.widget.ImageView

import cn.calnelor.baselibrary.BaseActivity
import cn.calnelor.baselibrary.BaseConst
import cn.calnelor.baselibrary.Code
import cn.calnelor.baselibrary.LLog
import cn.calnelor.baselibrary.ToolbarManager
import cn.calnelor.baselibrary.activity.MyCaptureActivity
import cn.calnelor.baselibrary.adapter.TagAdapter
import cn.calnelor.baselibrary.beanV2.BaseV4
import cn.calnelor.baselibrary.manager.UploadManagerV2
import cn.calnelor.baselibrary.permission.PermissionV2
import cn.calnelor.baselibrary.util.GlideUtil
import cn.calnelor.baselibrary.widget.photoPreview.PhotoPreviewActivity
import cn.calnelor.baselibrary.widget.popupWindow.MePopupWindow
import cn.calnelor.basemodule.CustomDisposableObserver

import com.rennono.user.AppBaseActivity
import com.rennono.user.R
import com.rennono.user.adapter.InfoAdapter
import com.rennono.user.bean.InfoItemBean
import com.rennono.user.decoration.SimpleDividerItemDecoration
import com.rennono.user.service.rennono.life.order.AppOrderService
import com.rennono.user.widget.dialogFragment.AlertDialog
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.io.File

import kotlinx.android.synthetic.main.activity_gift_packs_order_details.*

import org.devio.takephoto.compress.CompressConfig
import org.devio.takephoto.model.TResult

class GiftPacksOrderDetailsV2Activity : AppBaseActivity(),View.OnClickListener {

    companion object {
        internal val TAG = GiftPacksOrderDetailsV2Activity::class.java.simpleName
        /**
         * onActivityResult matches the scanner's reply by this code, so the value only has to
         * differ from the other request codes this activity uses.
         */
        private val REQUEST_CODE_SCAN_QR_CODE = 1000
    }

    /**
     * Each list is the same instance its adapter was built with, so code that fills a list and
     * notifies the adapter updates the matching RecyclerView.
     */
    internal val propertyRightsData = ArrayList<InfoItemBean>()
    internal lateinit var propertyRightsInfoAdapter: InfoAdapter
    internal val fixInAdvanceInfoData = ArrayList<InfoItemBean>()
    internal lateinit var fixInAdvanceInfoInfoAdapter: InfoAdapter
    internal val payInfoInfoData = ArrayList<InfoItemBean>()
    internal lateinit var payInfoInfoAdapter: InfoAdapter

    /**
     * Exposed as internal so code outside the activity body can attach it to a view and start a
     * cancel request.
     */
    internal val cancelOnClickListener = View.OnClickListener {
        postCancel()
    }

    //查看礼包详情列表
    internal val viewDetailsOnClickListener = View.OnClickListener {
        startActivity(Intent(this, GiftPacksListActivity::class.java).apply {
            putExtra("id", orderId)
        })
    }

    internal lateinit var orderId: String

    /** Whether the order's kind asks for parking information (set from its auditType). */
    internal var shouldHaveParkingInfo = false
    /**
     * Read from the "giftName" extra and used only as the toolbar title.
     */
    private lateinit var giftName: String

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gift_packs_order_details)

        // Both extras are read into non-null properties, so the launching screen is expected to
        // supply "giftName" and "id".
        giftName = intent.getStringExtra("giftName")
        orderId = intent.getStringExtra("id")

        ToolbarManager.get().into(this).title(giftName)

        selectPhotoIV00.setOnClickListener(this)
        selectPhotoIV01.setOnClickListener(this)
        submitDataB.setOnClickListener(this)

        // The horizontal tag list starts empty. The same list object is stored in bnGroupRV.tag so
        // other code can reach it, add tags and refresh the adapter.
        run {
            val list = mutableListOf<Any>()
            bnGroupRV.adapter = TagAdapter(bnGroupRV.context, list).apply {
                setChoiceTvBackgroundResource(R.drawable.bn_stroke_bg_light)
                setChoiceTvTextColor(ContextCompat.getColor(context, R.color.colorPrimary))
            }
            bnGroupRV.layoutManager = LinearLayoutManager(bnGroupRV.context, RecyclerView.HORIZONTAL, false)
            bnGroupRV.addItemDecoration(SimpleDividerItemDecoration(bnGroupRV.context, RecyclerView.HORIZONTAL, SimpleDividerItemDecoration.Type.C))
            bnGroupRV.tag = list
        }
        run {
            this.propertyRightsInfoAdapter = InfoAdapter(this.propertyRightsData, this)
            propertyRightsRV.adapter = this.propertyRightsInfoAdapter
            propertyRightsRV.layoutManager = LinearLayoutManager(this)
        }
        run {
            this.fixInAdvanceInfoInfoAdapter = InfoAdapter(this.fixInAdvanceInfoData, this)
            fixInAdvanceInfoRV.adapter = this.fixInAdvanceInfoInfoAdapter
            fixInAdvanceInfoRV.layoutManager = LinearLayoutManager(this)
        }
        run {
            this.payInfoInfoAdapter = InfoAdapter(this.payInfoInfoData, this)
            payInfoRV.adapter = this.payInfoInfoAdapter
            payInfoRV.layoutManager = LinearLayoutManager(this)
        }

        quickReviewTV.setOnClickListener(this)
        manualReviewTV.setOnClickListener(this)
        scanTV.setOnClickListener(this)

        // Runs last so the first load starts only after every view and adapter is wired.
        refresh()
    }

    override fun refresh() {
        super.refresh()
        // Each refresh reloads the whole order from the server instead of patching the shown data.
        post()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.quickReviewTV -> switchReviewAisle(true)
            R.id.manualReviewTV -> switchReviewAisle(false)
            R.id.scanTV -> {
                // The scanner opens only after the camera permission is granted. If it is refused,
                // the permission's own description is shown as a toast.
                PermissionV2.CAMERA.run {
                    RxPermissions(this@GiftPacksOrderDetailsV2Activity).request(*permissions).subscribe(object : Consumer<Boolean> {
                        override fun accept(granted: Boolean?) {
                            if (granted == true) {
                                startActivityForResult(Intent(this@GiftPacksOrderDetailsV2Activity, MyCaptureActivity::class.java), REQUEST_CODE_SCAN_QR_CODE)
                            } else {
                                toast(noPermissionDescription)
                            }
                        }
                    })
                }
            }
            // Both photo slots share one handler, and the tapped view is remembered so takeSuccess
            // knows which slot receives the picked image.
            R.id.selectPhotoIV00, R.id.selectPhotoIV01 -> selectPhoto(v as ImageView)
            R.id.submitDataB -> {
                // A null tag means the button is still in upload mode. Once changeBottomBnStyle
                // has set a non-null tag, the same button asks to confirm a delete, and the
                // confirmation goes to DeleteConfirmListener.
                if (submitDataB.tag == null) {
                    postUploadInfo()
                } else {
                    AlertDialog.Companion.Builder(this).run {
                        setTitle(resources.getString(R.string.delete))
                        setMessage(resources.getString(R.string.hint_confirm_delete))
                        setPositiveButton(resources.getString(R.string.ok), DeleteConfirmListener(submitDataB, this@GiftPacksOrderDetailsV2Activity))
                        setNegativeButton(resources.getString(R.string.cancel), null)
                        // The dialog is shown only when the builder's context is a BaseActivity,
                        // because its fragment manager is needed to show it.
                        if (context is BaseActivity) {
                            build().show((context as BaseActivity).supportFragmentManager, "exit")
                        }
                    }
                }
            }
        }
    }

    fun z() {}

    private fun selectPhoto(imageView: ImageView) {
        selectIV = imageView
        // Compression is turned on before picking, so takeSuccess can rely on compressPath and
        // images are limited to 800 pixels.
        getTakePhoto().onEnableCompress(CompressConfig.Builder().setMaxPixel(800).create(), true)
        val popupWindow = MePopupWindow(
                this, MePopupWindow.SimplePhotoSelectItem().getItems())
        popupWindow.setOnItemClickListener(object : MePopupWindow.OnItemClickListener {
            override fun onClick(v: View, index: Int, item: MePopupWindow.Item) {
                // Index 0 takes a new picture into a fresh file from uri. Index 1 picks exactly
                // one image from the gallery. Any other index does nothing.
                when (index) {
                    0 -> getTakePhoto().onPickFromCapture(uri)
                    1 -> getTakePhoto().onPickMultiple(1)
                    else -> {
                    }
                }
            }
        })
        popupWindow.showAtLocation(imageView, Gravity.BOTTOM, 0, 0)
    }

    //region network

    private fun post() {
        progressL.showLoading()

        // The request runs on the io scheduler and delivers on the main thread. The observer is
        // added to compositeDisposable before subscribing, so it is tracked with the activity's
        // other subscriptions.
        BaseConst.RETROFIT.create(AppOrderService::class.java).order_gift_detail(mapOf(Pair("id", orderId))).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).run {
            val disposableObserver = OrderDetailObserver(this@GiftPacksOrderDetailsV2Activity)
            compositeDisposable.add(disposableObserver)
            subscribe(disposableObserver)
        }
    }

    private fun postUploadInfo() {
        // Each image view's tag holds the local path set by takeSuccess, so a null tag means that
        // slot has no photo yet and the upload stops with a hint built from the slot's label.
        if (selectPhotoIV00.tag == null) {
            toast("请" + selectPhotoTV00.text);return
        }
        if (selectPhotoIV01.tag == null) {
            toast("请" + selectPhotoTV01.text);return
        }
        // Both files go up in a single upload call, in slot order 00 then 01, and
        // PostUploadListener handles the outcome.
        UploadManagerV2.getInstance().upload(this, "7", arrayListOf(
                File(selectPhotoIV00.tag as String),
                File(selectPhotoIV01.tag as String)
        ), PostUploadListener(this@GiftPacksOrderDetailsV2Activity))
    }

    /**
     * A loading dialog stays up until the reply or an error arrives. Only a SUCCESS code sets
     * result 1002 and finishes the activity, and any other code leaves the screen open.
     */
    internal fun postCancel() {
        showLoadingDialog(false)

        val callback = object : CustomDisposableObserver<BaseV4<Any>>() {
            override fun onNext(baseV2: BaseV4<Any>) {
                super.onNext(baseV2)
                val gpodA = this@GiftPacksOrderDetailsV2Activity
                gpodA.dismissLoadingDialog()
                when (baseV2.code) {
                    Code.SUCCESS.code -> {
                        gpodA.setResult(1002)
                        gpodA.finish()
                    }
                    else -> {
                    }
                }
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                val gpodA = this@GiftPacksOrderDetailsV2Activity
                gpodA.dismissLoadingDialog()
            }
        }
        BaseConst.RETROFIT.create(AppOrderService::class.java).order_cancel(mapOf(Pair("id", this.orderId))).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).run {
            this@GiftPacksOrderDetailsV2Activity.compositeDisposable.add(callback);
            subscribe(callback)
        }
    }

    /**
     * Same flow as postCancel but calls order_delete. On success the caller receives the same
     * result code, 1002.
     */
    internal fun postDelete() {
        showLoadingDialog(false)

        val callback = object : CustomDisposableObserver<BaseV4<Any>>() {
            override fun onNext(baseV2: BaseV4<Any>) {
                super.onNext(baseV2)
                val gpodA = this@GiftPacksOrderDetailsV2Activity
                gpodA.dismissLoadingDialog()
                when (baseV2.code) {
                    Code.SUCCESS.code -> {
                        gpodA.setResult(1002)
                        gpodA.finish()
                    }
                    else -> {
                    }
                }
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                val gpodA = this@GiftPacksOrderDetailsV2Activity
                gpodA.dismissLoadingDialog()
            }
        }
        BaseConst.RETROFIT.create(AppOrderService::class.java).order_delete(mapOf(Pair("id", this.orderId))).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).run {
            this@GiftPacksOrderDetailsV2Activity.compositeDisposable.add(callback);
            subscribe(callback)
        }
    }

    /**
     * Sends the scanned code as "billCode" together with the order id, and CheckScanCodeObserver
     * handles the audit reply.
     */
    private fun postCheckScanCode(proofCode: String) {
        showLoadingDialog(false)

        BaseConst.RETROFIT.create(AppOrderService::class.java).order_audit(mapOf(Pair("id", orderId), Pair("billCode", proofCode))).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).run {
            val disposableObserver = CheckScanCodeObserver(this@GiftPacksOrderDetailsV2Activity)
            compositeDisposable.add(disposableObserver)
            subscribe(disposableObserver)
        }
    }

    //endregion

    //region util

    //region init v

    internal fun setScanTvState(billCode: String?) {
        if (TextUtils.isEmpty(billCode)) {
            scanTV.isClickable = true
            scanTV.text = getString(R.string.scan_receipt_number_qr_code)
            scanTV.setCompoundDrawables(null, null, null, null)
        } else {
            scanTV.isClickable = false
            scanTV.text = String.format(getString(R.string.receipt_number_format), billCode)
            scanTV.setCompoundDrawables(null, ContextCompat.getDrawable(this, R.drawable.yz_sm), null, null)
        }
    }

    /**
     * The span covers characters 52 to 58: the first piece is 5 characters and the second is 47,
     * so the 7-character bracketed title starts at 52 and ends before 59. Changing any of the
     * first two pieces moves the title and requires new span bounds.
     */
    internal fun initProtocolView(protocol: String) {
        var stringBuilder = "退款须知："
        stringBuilder += "甲方与乙方签定本服务协议后，获取产品不符合国家《产品质量法》，甲方有权申请退货退款。详情请查阅"
        stringBuilder += "《样例服务站》"
        stringBuilder += "产品和服务协议。"

        SpannableString(stringBuilder).apply {
            setSpan(ProtocolClickableSpan(this@GiftPacksOrderDetailsV2Activity, protocol), 52, 59, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

            protocol_text.text = this
            // LinkMovementMethod is what lets the TextView pass taps on to ProtocolClickableSpan.
            protocol_text.movementMethod = LinkMovementMethod.getInstance()
        }
    }

    /**
     * State 1 shows only the quick-review block, 2 shows only the manual-review block and 3 hides
     * both. Any other value leaves visibility unchanged.
     */
    internal fun switchCenterContentState(state: Int) {
        when (state) {
            1 -> {
                manualReviewLL.visibility = View.GONE
                quickReviewLL.visibility = View.VISIBLE
            }
            2 -> {
                manualReviewLL.visibility = View.VISIBLE
                quickReviewLL.visibility = View.GONE
            }
            3 -> {
                manualReviewLL.visibility = View.GONE
                quickReviewLL.visibility = View.GONE
            }
        }
    }

    private fun switchReviewAisle(isQuickReview: Boolean) {
        // Index 0 is the highlight color for the selected tab and index 1 the normal color for the
        // other tab.
        val textcolors = arrayOf<Int>(ContextCompat.getColor(this, R.color.main_a), ContextCompat.getColor(this, R.color.main_textcolor_a))
        if (isQuickReview) {
            quickReviewTV.setTextColor(textcolors[0])
            manualReviewTV.setTextColor(textcolors[1])

            //隐藏底部提交按钮
            submitDataB.visibility = View.GONE
        } else {
            quickReviewTV.setTextColor(textcolors[1])
            manualReviewTV.setTextColor(textcolors[0])

            //显示底部提交按钮
            submitDataB.visibility = View.VISIBLE
        }
        //显示快速审核或者手动审核
        switchCenterContentState(if (isQuickReview) 1 else 2)
    }

    /**
     * arr must hold at least two URLs, one per photo slot, because both are read without a bounds
     * check.
     */
    internal fun changeUploadInfoViewState(arr: Array<String>) {
        selectPhotoIV00.background = null
        selectPhotoIV01.background = null

        GlideUtil.bindImageFromUrl(selectPhotoIV00, arr[0])
        GlideUtil.bindImageFromUrl(selectPhotoIV01, arr[1])

        //单击图片，进入相册浏览此订单相关照片
        selectPhotoIV00.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (arr[0] == null) return
                startActivity(Intent(this@GiftPacksOrderDetailsV2Activity, PhotoPreviewActivity::class.java).apply {
                    putExtra("data", arr)
                    putExtra("position", 0)
                })
            }
        })
        // Drops the first two characters of the label. A second call would drop two more, and a
        // label shorter than two characters would throw.
        selectPhotoTV00.setText(selectPhotoTV00.text.subSequence(2, selectPhotoTV00.text.length)) //截取已上传字符串

        // Both previews receive the whole array, and the position picks which image opens first.
        selectPhotoIV01.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (arr[1] == null) return
                startActivity(Intent(this@GiftPacksOrderDetailsV2Activity, PhotoPreviewActivity::class.java).apply {
                    putExtra("data", arr)
                    putExtra("position", 1)
                })
            }
        })
        selectPhotoTV01.setText(selectPhotoTV01.text.subSequence(2, selectPhotoTV01.text.length))
    }

    /**
     * Setting the tag to a non-null "" is what switches onClick on this button from uploading to
     * deleting.
     */
    internal fun changeBottomBnStyle() {
        submitDataB.apply {
            visibility = View.VISIBLE
            tag = ""
            background = ColorDrawable(Color.WHITE)
            setTextColor(ContextCompat.getColor(this@GiftPacksOrderDetailsV2Activity, R.color.main_c))
            text = getString(R.string.delete)

            // The existing layout params are changed in place and assigned back, which makes the
            // view lay itself out again at full width.
            layoutParams = layoutParams.apply { width = RecyclerView.LayoutParams.MATCH_PARENT }
        }
    }

    //endregion

    private lateinit var selectIV: ImageView

    /**
     * The view to update comes from selectIV, set by selectPhoto. Only the first image is used,
     * since picking is limited to one.
     */
    override fun takeSuccess(result: TResult?) {
        if (result == null) return
        result.images.forEach { image -> LLog.d(TAG, image.originalPath) }
        // The compressed path is stored in the tag, and postUploadInfo later checks and uploads
        // it.
        selectIV.tag = result.images[0].compressPath
        selectIV.setImageBitmap(BitmapFactory.decodeFile(result.images[0].compressPath))
    }

    /**
     * 获取拍照保存图片的Uri路径，作为 takePhoto.onPickFromCapture(uri)的参数
     *
     * @return uri
     */
    private val uri: Uri
        get() {
            // Every access builds a new timestamped file under the temp folder of external
            // storage, so each capture writes to a file of its own. The folder is created if it
            // does not exist.
            val file = File(Environment.getExternalStorageDirectory(), "/temp/" + System.currentTimeMillis() + ".jpg")
            if (!file.parentFile.exists()) file.parentFile.mkdirs()
            return Uri.fromFile(file)
        }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            // The scan result is used only when the scanner returned RESULT_OK with extras whose
            // "result_type" is 1. Anything else is silently ignored.
            REQUEST_CODE_SCAN_QR_CODE -> if (resultCode == Activity.RESULT_OK) {
                if (data == null) return
                val bundle = data.extras
                if (bundle == null) return
                if (bundle.getInt("result_type") != 1) return
                val proofCode = bundle.getString("result_string")

                LLog.d(TAG, proofCode)
                postCheckScanCode(proofCode)
            }
        }
    }

    //endregion

}
