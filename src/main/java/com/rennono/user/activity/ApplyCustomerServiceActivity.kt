/*
 * Lets the user apply for after-sale service on a purchased product and posts the application to
 * the refund-apply endpoint. onCreate reads the product, its MyBeanType and utid from the intent
 * and shows the product image, name and price. For MATERIAL_OBJECT it also offers a chooser
 * between RefundWay.CONSULT and REFUND_OD_REFUNDS. The chosen MePopupWindow.Item is stored as
 * applyWayCL's tag. The popup reads that tag as its preselected item, and post() reads it to send
 * the way. post() checks the reason, sends the form, and on a success code returns RESULT_OK and
 * finishes.
 */
package com.rennono.user.activity

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import cn.calnelor.baselibrary.Code
import cn.calnelor.baselibrary.MyPicasso
import cn.calnelor.baselibrary.ToolbarManager
import cn.calnelor.baselibrary.enumzr.MyBeanType
import cn.calnelor.baselibrary.okhttp.OkHttpUtil
import cn.calnelor.baselibrary.okhttp.callBack.ResultCallBack
import cn.calnelor.baselibrary.util.AndroidBug5497Workaround
import cn.calnelor.baselibrary.util.RegexUtils
import cn.calnelor.baselibrary.widget.popupWindow.MePopupWindow
import com.rennono.user.AppBaseActivity
import com.rennono.user.R
import com.rennono.user.UrlConst
import com.rennono.user.bean.personal_mybeans_detail.personal_mybeans_detail_material_object
import com.rennono.user.bean.tag.BaseV2
import com.rennono.user.enum_.RefundWay
import kotlinx.android.synthetic.main.activity_apply_customer_service.*
import okhttp3.FormBody
import okhttp3.Request

class ApplyCustomerServiceActivity : AppBaseActivity() {
    /**
     * Supplies the image, name and price shown at the top.
     */
    private lateinit var data: personal_mybeans_detail_material_object.DataBean.ProductBean
    /**
     * Only SERVICE and MATERIAL_OBJECT are accepted; any other value throws in onCreate.
     */
    private lateinit var myBeanType: MyBeanType

    /**
     * Sent as the "utid" form field.
     */
    private lateinit var utid: String
    override fun onCreate(savedInstanceState : Bundle?){
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_apply_customer_service)

        // A missing or differently typed extra makes these non-null casts throw, so callers must
        // supply "data", "MyBeanType" and "utid".
        data = intent.getSerializableExtra("data") as personal_mybeans_detail_material_object.DataBean.ProductBean
        myBeanType = intent.getSerializableExtra("MyBeanType") as MyBeanType
        utid = intent.getStringExtra("utid")

        ToolbarManager.get().into(this).title(R.string.apply_for_after_sale)

        AndroidBug5497Workaround.assistActivity(this)

        parentCL.setBackgroundColor(Color.WHITE)

        MyPicasso.get().load(data.categoryImg)?.into(goodsImgIV)
        goodsTitleTV.setText(data.name)
        refundMLL.setMoneyTVText(data.price.toString())

        when(myBeanType){
            MyBeanType.SERVICE -> {
                // SERVICE never sets applyWayCL's tag, so post() omits the "way" field.
                applyWayCL.visibility = View.GONE
            }
            MyBeanType.MATERIAL_OBJECT -> {
                applyWayCL.visibility = View.VISIBLE
                // CONSULT is preselected and stored in the tag, so post() sends a way even if the
                // user never opens the popup.
                val type = RefundWay.CONSULT
                discountTV.setText(type.s)
                val item = MePopupWindow.Item(type.s, RefundWay.CONSULT)
                applyWayCL.tag = item
                val itemArray = arrayOf(
                        item
                        , MePopupWindow.Item(RefundWay.REFUND_OD_REFUNDS.s, RefundWay.REFUND_OD_REFUNDS))
                applyWayCL.setOnClickListener {
                    // The current tag is passed as the selected item, so the popup reopens on the
                    // last choice.
                    MePopupWindow(this, itemArray, getString(R.string.apply_way), applyWayCL.tag as MePopupWindow.Item).run {
                        showAtLocation(
                                it,
                                Gravity.BOTTOM,
                                0,
                                0
                        )
                        setOnItemClickListener(object : MePopupWindow.OnItemClickListener{
                            override fun onClick(view: View, position: Int, item: MePopupWindow.Item) {
                                val way = item.any as RefundWay
                                discountTV.setText(way.s)
                                // Updating the tag is what makes the choice reach post() and the
                                // next popup.
                                applyWayCL.tag = item
                            }
                        })
                    }
                }
            }
            else -> {
                // Any other type aborts onCreate with an exception.
                throw Exception("nonsupport")
            }
        }
        b.setOnClickListener {
            post()
        }
    }

    override fun refresh() {
        super.refresh()
    }

    private fun post(){
        val reason = whyET.text.toString()
        // An empty reason only shows a toast; no request is made and no dialog is shown.
        if(RegexUtils.isEmpty(reason)){
            toast(getString(R.string.hint_input_not_null))
            return
        }
        showLoadingDialog(false)
        OkHttpUtil.post(
                this,
                Request.Builder()
                        .url(UrlConst.personal_mybeans_refund_apply)
                        .tag(null)
                        .post(FormBody.Builder().run {
                            add("utid", utid)
                            add("reason", reason)
                            // Sends the chosen RefundWay's i as text, only when a tag exists.
                            applyWayCL.getTag()?.let {
                                add("way", ((it as MePopupWindow.Item).any as RefundWay).i.toString())
                            }
                            build()
                        })
                        .build(),
                object : ResultCallBack<BaseV2>(){
                    // A non-success code just closes the dialog and leaves the screen open without
                    // a message.
                    override fun success(obj : BaseV2){
                        dismissLoadingDialog()
                        if(obj.code == Code.SUCCESS.code){
                            // RESULT_OK lets the caller know the application was accepted.
                            setResult(RESULT_OK)
                            finish()
                        }
                    }
                    // Failures only close the dialog, so the user can edit the reason and press
                    // again.
                    override fun error(msg: String){
                        dismissLoadingDialog()
                    }
                }
        )
    }
}
