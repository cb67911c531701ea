/*
 * Lets a user file an after-sale refund request for one item, with the form chosen by the
 * shipStatus passed in the Intent. Status 0 shows the first layout and submits only the reason.
 * Statuses 1 and 2 show the second layout, which has a three-column photo grid and logistics
 * fields. For those, the picked photos are uploaded first and the returned strings go to post.
 * post sends the id, logistics fields and reason through AppUserService. When the response code
 * matches Code.SUCCESS, it opens CommodityApplyForAfterSaleSuccessActivity, sets RESULT_OK and
 * finishes.
 */
package com.rennono.user.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import cn.calnelor.baselibrary.BaseConst
import cn.calnelor.baselibrary.Code
import cn.calnelor.baselibrary.ToolbarManager
import cn.calnelor.baselibrary.adapter.SelectPhotoRecyclerViewAdapter
import cn.calnelor.baselibrary.beanV2.BaseV4
import cn.calnelor.baselibrary.manager.UploadManagerV2
import cn.calnelor.baselibrary.util.AndroidBug5497Workaround
import cn.calnelor.basemodule.CustomDisposableObserver

import com.rennono.user.AppBaseActivity
import com.rennono.user.R
import com.rennono.user.service.rennono.life.user.AppUserService

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File

import org.devio.takephoto.compress.CompressConfig
import org.devio.takephoto.model.TResult

class CommodityApplyForAfterSaleActivity : AppBaseActivity(), View.OnClickListener {

    /**
     * 记录 ShipStatus
     */
    private var shipStatus = 0
    /**
     * Read from the "id" extra in onCreate and sent as the "id" field of the refund request; being
     * lateinit, it must not be read before onCreate assigns it.
     */
    private lateinit var id: String
    /**
     * Used only as the hint of the commodity name field.
     */
    private var commodityName: String? = null

    /**
     * Built only in the shipStatus 1 and 2 branch of onCreate, which are also the only submit
     * branches that read it.
     */
    private lateinit var selectPhotoRecyclerViewAdapter: SelectPhotoRecyclerViewAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCustomContentView(R.layout.activity_commodity_apply_for_after_sale)

        //注册监听
        AndroidBug5497Workaround.assistActivity(this)

        // 设置下栏目
        ToolbarManager.get()
                .into(this)
                .title(R.string.apply_for_after_sale)

        //获取 id
        id = intent.getStringExtra("id")
        // Defaults to 0 when the extra is absent, so such a caller gets the reason-only form.
        shipStatus = intent.getIntExtra("shipStatus", 0)
        commodityName = intent.getStringExtra("commodityName")

        //商品名称编辑框
        findViewById<EditText>(R.id.commodity_name_edit).hint = commodityName

        //  提交申请的 button
        findViewById<Button>(R.id.submit_application_bn).setOnClickListener(this)

        // A value other than 0, 1 or 2 changes neither layout's visibility and creates no adapter.
        when (shipStatus) {
            //shipStatus 为 0 时显示样式 1
            0 -> {
                findViewById<FrameLayout>(R.id.end_content_layout_style_1).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.end_content_layout_style_2).visibility = View.GONE
            }
            //shipStatus 为 1 和 2 时显示样式 2
            1, 2 -> {
                findViewById<FrameLayout>(R.id.end_content_layout_style_1).visibility = View.GONE
                findViewById<LinearLayout>(R.id.end_content_layout_style_2).visibility = View.VISIBLE

                // recyclerview 设置
                val imgRecyclerView = findViewById<RecyclerView>(R.id.img_recycler_view)

                //点击事件
                val onClickListener = View.OnClickListener {
                    // Compression is set up again before every pick, with a max size of 1024 *
                    // 1024 * 5 = 5,242,880.
                    takePhoto
                            .onEnableCompress(CompressConfig
                                    .Builder()
                                    .setMaxSize(1024 * 1024 * 5)
                                    .create(), true)
                    // Asks for no more images than the adapter's getCanAddCount reports; the
                    // picked images arrive in takeSuccess.
                    takePhoto
                            .onPickMultiple(selectPhotoRecyclerViewAdapter.getCanAddCount())
                }
                //图片选择适配器
                selectPhotoRecyclerViewAdapter = SelectPhotoRecyclerViewAdapter(imgRecyclerView, 3, onClickListener)
                // Three columns per row, so for example five photos fill one full row and two
                // cells of the next.
                imgRecyclerView.layoutManager = GridLayoutManager(this, 3)
                imgRecyclerView.adapter = selectPhotoRecyclerViewAdapter
            }
        }

        // 退货原因编辑框
        findViewById<EditText>(R.id.reason_for_return_edit).filters = arrayOf<InputFilter>(InputFilter.LengthFilter(100))
        // The LengthFilter set just above caps input at 100 characters, so the counter tops out at
        // "100/100".
        findViewById<EditText>(R.id.reason_for_return_edit).addTextChangedListener(object : TextWatcher{
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Shows the current length against the cap; for example, 12 typed characters
                // display "12/100".
                findViewById<TextView>(R.id.total_count_text).text = "${s.length}/100"
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable) {

            }
        })
    }

    /**
     * Called with the photos picked through the grid's click listener and hands them all to the
     * adapter for display and later upload.
     */
    override fun takeSuccess(result: TResult) {
        val images = result.images
        selectPhotoRecyclerViewAdapter.addAll(images)
    }

    /**
     * Request code that onActivityResult uses to recognise the result returned by the success
     * screen.
     */
    companion object {
        /**
         * 退款成功页面
         */
        private const val REQUEST_CODE_SUCCESS = 1001
    }

    /**
     * 提交申请按钮的点击处理
     */
    override fun onClick(v: View) {
        // Checks run in a fixed order: reason, then photos, then logistics company name, then
        // logistics order id; the first failure toasts and stops.
        when (v.id) {
        //申请 提交按钮
            R.id.submit_application_bn -> {
                // The reason is checked before any status branch and is not trimmed, so text made
                // only of spaces passes.
                val reasonForReturnEdit = findViewById<EditText>(R.id.reason_for_return_edit)
                //编辑框的拦截 先判定 编辑框是否输入了内容
                if (TextUtils.isEmpty(reasonForReturnEdit.text.toString())) {
                    toast("请输入退款原因")
                    return
                }
                when (shipStatus) {
                    // Status 0 skips the photo and logistics checks; post still reads the
                    // logistics fields, so whatever they hold is sent, possibly empty strings.
                    0 -> {
                        //直接提交 无需上传图片
                        post(null)
                    }
                    // Status 1 requires at least one photo and both logistics fields before
                    // uploading.
                    1 -> {
                        //需要上传图片需要 对图片进行判空
                        if (selectPhotoRecyclerViewAdapter.getData().isEmpty()) {
                            toast("请选择至少一张图片")
                            return
                        }
                        val editTexts = arrayOf(findViewById<EditText>(R.id.logistics_company_name_edit)
                                , findViewById<EditText>(R.id.logistics_order_id_edit))
                        for (editText in editTexts) {
                            // Trimmed, so a field holding only whitespace counts as empty; the
                            // toast shows that field's hint text.
                            if (TextUtils.isEmpty(editText.text?.toString()?.trim())) {
                                toast(editText.hint)
                                return
                            }
                        }
                        // Each selected path is wrapped as a File and sent in one upload call;
                        // post runs only from onSuccess, after the upload finishes.
                        UploadManagerV2.getInstance().upload(this, "9", selectPhotoRecyclerViewAdapter.getData().map {
                            File(it)
                        }, object : UploadManagerV2.UploadListener {
                            override fun onSuccess(data: ArrayList<String>?) {
                                // A null list means no request is sent.
                                data?.let {
                                    post(it.toTypedArray())
                                }
                            }

                            override fun onError() {

                            }
                        })
                    }
                    // Status 2 repeats the status 1 validation and upload exactly.
                    2 -> {
                        //需要上传图片需要 对图片进行判空
                        if (selectPhotoRecyclerViewAdapter.getData().isEmpty()) {
                            toast("请选择至少一张图片")
                            return
                        }
                        val editTexts = arrayOf(findViewById<EditText>(R.id.logistics_company_name_edit)
                                , findViewById<EditText>(R.id.logistics_order_id_edit))
                        for (editText in editTexts) {
                            if (TextUtils.isEmpty(editText.text?.toString()?.trim())) {
                                toast(editText.hint)
                                return
                            }
                        }
                        UploadManagerV2.getInstance().upload(this, "9", selectPhotoRecyclerViewAdapter.getData().map {
                            File(it)
                        }, object : UploadManagerV2.UploadListener {
                            override fun onSuccess(data: ArrayList<String>?) {
                                data?.let {
                                    val java: Array<String> = it.toTypedArray()
                                    post(java)
                                }
                            }

                            override fun onError() {

                            }
                        })
                    }
                }
            }
        }
    }

    /**
     * 提交申請
     */
    private fun post(data: Array<String>?) {
        // The loading dialog stays up until the observer's onNext or onError dismisses it.
        showLoadingDialog(false)
        //构建 retrofit 请求
        val retrofit = BaseConst.RETROFIT.create(AppUserService::class.java)
        //获取数据
        val logisticsCompanyNameEdit = findViewById<EditText>(R.id.logistics_company_name_edit)
        val logisticsOrderIdEdit = findViewById<EditText>(R.id.logistics_order_id_edit)
        // All form fields are read when the request is built; data is the upload result for
        // statuses 1 and 2, or null for status 0.
        val reasonForReturnEdit = findViewById<EditText>(R.id.reason_for_return_edit)

        //请求最终的接口
        val service = retrofit.userProduct_refund(mapOf(
                "id" to id,
                "shipName" to logisticsCompanyNameEdit.text.toString(),
                "shipCode" to logisticsOrderIdEdit.text.toString(),
                "refundmentReason" to reasonForReturnEdit.text.toString()
        ), data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

        // 结果回调
        val customDisposableObserver = object : CustomDisposableObserver<BaseV4<Any>>() {
            // A response whose code is not Code.SUCCESS only dismisses the dialog and leaves the
            // user on the form with its input intact.
            override fun onNext(t: BaseV4<Any>) {
                super.onNext(t)
                dismissLoadingDialog()
                if (t.code == Code.SUCCESS.code) {
                    //申請成功 展示申請成功的頁面
                    startActivityForResult(Intent(this@CommodityApplyForAfterSaleActivity, CommodityApplyForAfterSaleSuccessActivity::class.java), REQUEST_CODE_SUCCESS)
                    // Tells the caller that the request succeeded before this screen closes.
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                dismissLoadingDialog()
            }
        }
        // The observer is added to compositeDisposable before subscribing, so it is tracked with
        // the activity's other subscriptions from the start.
        compositeDisposable.add(customDisposableObserver)
        service.subscribe(customDisposableObserver)

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // When the success screen returns RESULT_OK for this request code, that result is passed
        // on to this screen's caller and this screen closes.
        if (requestCode == REQUEST_CODE_SUCCESS) {
            if (resultCode == Activity.RESULT_OK) {
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
    }

}
