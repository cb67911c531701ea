/*
 * Shows one purchased commodity order and handles its action buttons. onCreate stores the order id
 * from the launching intent, and refresh() later loads the order with it. On success, refresh()
 * hands the entity to onPostSuccess, which fills the shared commodity views and stores the entity
 * as the image's tag for onClick to read back. onClick sends confirm-receipt and delete through a
 * confirmation dialog and a server call, and opens the after-sale and comment screens for a
 * result. A successful confirm or delete, or an OK result from those screens, sets RESULT_OK and
 * finishes this screen.
 */
package com.rennono.user.activity

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.annotation.DrawableRes
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.calnelor.baselibrary.BaseConst
import cn.calnelor.baselibrary.Code
import cn.calnelor.baselibrary.ToolbarManager
import cn.calnelor.baselibrary.beanV2.BaseV4
import cn.calnelor.baselibrary.util.GlideUtil
import cn.calnelor.basemodule.CustomDisposableObserver

import com.rennono.user.AppBaseActivity
import com.rennono.user.R
import com.rennono.user.beanV2.userProduct_entity_detail
import com.rennono.user.helper.ServerContact
import com.rennono.user.service.rennono.life.user.AppUserService
import com.rennono.user.widget.dialogFragment.AlertDialog

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

open class BaseCommodityOrderDetailsActivity : AppBaseActivity(), View.OnClickListener {

    companion object {
        /**
         * Both request codes are matched in onActivityResult, which treats an OK from either
         * screen the same way.
         */
        private const val REQUEST_CODE_AFTER_SALE = 1001
        private const val REQUEST_CODE_COMMENT = 1002

        /**
         * Walks the children from last to first and styles only the last visible one with white
         * text and the highlighted background. For children A (visible), B (gone) and C (gone), it
         * checks C, then B, styles A and stops. Each child it reaches is cast to TextView, so a
         * child of another type throws. A null layout, or one with no visible child, is left
         * unchanged.
         */
        fun initBnStyle(linearLayout: LinearLayout?) {
            if (linearLayout != null) {
                for (index in (linearLayout.childCount - 1) downTo 0) {
                    val childAt = linearLayout.getChildAt(index) as TextView
                    if (childAt.visibility == View.VISIBLE) {
                        childAt.setTextColor(Color.WHITE)
                        childAt.setBackgroundResource(R.drawable._commodity_bn_style_2)
                        break
                    }
                }
            }
        }
    }

    /**
     * Hides the whole bn_group_layout when no child of the given layout is visible, including when
     * the layout has no children at all. If any child is visible nothing changes: this method
     * never makes the group visible again.
     */
    fun autoSwitchVisible(linearLayout: LinearLayout) = with(linearLayout) {
        var autoHide = true
        if (childCount > 0) for (index in (childCount - 1) downTo 0) {
            val child = getChildAt(index)
            if (child.visibility == View.VISIBLE) {
                autoHide = false
                break
            }
        }
        if (autoHide) {
            val bnGroupLayout = this@BaseCommodityOrderDetailsActivity.findViewById<ConstraintLayout>(R.id.bn_group_layout)
            bnGroupLayout.visibility = View.GONE
        }
    }

    /**
     * Set in onCreate and used as the order id in the detail, confirm and delete requests, and in
     * the extras passed to the after-sale and comment screens. Reading it before onCreate throws,
     * because it is lateinit.
     */
    lateinit var id: String

    /**
     * setCompoundDrawables does not size the drawable, so its bounds are set to its minimum size
     * first. If the resource yields null, the left drawable is cleared.
     */
    fun TextView.setDrawableLeft(@DrawableRes resId: Int) {
        ContextCompat.getDrawable(this@BaseCommodityOrderDetailsActivity, resId)
        val drawable = ContextCompat.getDrawable(this@BaseCommodityOrderDetailsActivity, resId)
        drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        setCompoundDrawables(drawable, null, null, null)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.apply_for_after_sale_text, R.id.request_a_refund_text -> { // 申请售后
                val intent = Intent(this, CommodityApplyForAfterSaleActivity::class.java)
                intent.putExtra("id", id)
                // The clicked button's tag must already hold a CommodityApplyForAfterSaleTag, or
                // this cast throws.
                val tag = v.tag as CommodityApplyForAfterSaleTag
                intent.putExtra("shipStatus", tag.shipStatus)
                intent.putExtra("commodityName", tag.commodityName)
                startActivityForResult(intent, REQUEST_CODE_AFTER_SALE)
            }
            R.id.commodity_img, R.id.buy_again_text -> {
                // For commodity_img this tag is the entity stored in onPostSuccess; buy_again_text
                // must carry the same type.
                val productEntityDetail = v.tag as userProduct_entity_detail
                GoodsDetailsActivity.start(this, productEntityDetail.productId, productEntityDetail.productName)
            }

            R.id.confirm_receipt_text -> { // 确认收货
                val builder = AlertDialog.Companion.Builder(this@BaseCommodityOrderDetailsActivity)
                builder.setTitle("确认收货？")
                // The loading dialog opens before the request and closes in both onNext and
                // onError. A response with a non-success code only closes the dialog, leaving the
                // screen open.
                builder.setPositiveButton(builder.context.resources.getString(R.string.ok), DialogInterface.OnClickListener { _, _ ->
                    this@BaseCommodityOrderDetailsActivity.showLoadingDialog(false)
                    val observable = BaseConst.RETROFIT.create(AppUserService::class.java)
                            .userProduct_confirm(this@BaseCommodityOrderDetailsActivity.id)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                    val customDisposableObserver = object : CustomDisposableObserver<BaseV4<Any>>() {
                        override fun onNext(t: BaseV4<Any>) {
                            super.onNext(t)
                            this@BaseCommodityOrderDetailsActivity.dismissLoadingDialog()
                            if (t.code == Code.SUCCESS.code) {
                                this@BaseCommodityOrderDetailsActivity.setResult(Activity.RESULT_OK)
                                this@BaseCommodityOrderDetailsActivity.finish()
                            }
                        }

                        override fun onError(e: Throwable) {
                            super.onError(e)
                            this@BaseCommodityOrderDetailsActivity.dismissLoadingDialog()
                        }
                    }
                    // The observer is added to compositeDisposable before subscribing, so it can
                    // be disposed along with the activity's other requests.
                    compositeDisposable.add(customDisposableObserver)
                    observable.subscribe(customDisposableObserver)
                })
                builder.setNegativeButton(builder.context.resources.getString(R.string.cancel), null)
                builder.build().show(supportFragmentManager, "confirm_receipt_text")
            }
            R.id.contact_the_store_text, R.id.contact_customer_service_text -> { // 联系商家
                ServerContact().openDialog(this, supportFragmentManager)
            }
            R.id.delete_order_text -> { // 删除订单
                val builder = AlertDialog.Companion.Builder(this@BaseCommodityOrderDetailsActivity)
                builder.setTitle("确认删除？")
                // Same flow as confirm receipt, but calls the delete endpoint. Only a success code
                // sets RESULT_OK and closes the screen.
                builder.setPositiveButton(builder.context.resources.getString(R.string.ok), DialogInterface.OnClickListener { _, _ ->
                    this@BaseCommodityOrderDetailsActivity.showLoadingDialog(false)
                    val observable = BaseConst.RETROFIT.create(AppUserService::class.java)
                            .userProduct_delete(this@BaseCommodityOrderDetailsActivity.id)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                    val customDisposableObserver = object : CustomDisposableObserver<BaseV4<Any>>() {
                        override fun onNext(t: BaseV4<Any>) {
                            super.onNext(t)
                            this@BaseCommodityOrderDetailsActivity.dismissLoadingDialog()
                            if (t.code == Code.SUCCESS.code) {
                                this@BaseCommodityOrderDetailsActivity.setResult(Activity.RESULT_OK)
                                this@BaseCommodityOrderDetailsActivity.finish()
                            }
                        }

                        override fun onError(e: Throwable) {
                            super.onError(e)
                            this@BaseCommodityOrderDetailsActivity.dismissLoadingDialog()
                        }
                    }
                    compositeDisposable.add(customDisposableObserver)
                    observable.subscribe(customDisposableObserver)
                })
                builder.setNegativeButton(builder.context.resources.getString(R.string.cancel), null)
                builder.build().show(supportFragmentManager, "delete_order_text")
            }
            R.id.immediate_evaluation_text, R.id.evaluation_commodity_text -> { // 立即评价
                val intent = Intent(this, CommentActivity::class.java)
                // The comment screen receives the order id under "userProductId", not "id".
                intent.putExtra("userProductId", id)
                startActivityForResult(intent, REQUEST_CODE_COMMENT)
            }
        }
    }

    /**
     * Open so that subclasses can add to it. The image tag set here is what onClick reads for the
     * image and buy-again clicks. For example, num 2 and salePrice 39.9 show as "X2" and "¥39.9".
     * The tag label is shown only when isFix equals 1.
     */
    open fun onPostSuccess(data: userProduct_entity_detail) {
        val commodityImg = findViewById<ImageView>(R.id.commodity_img)
        GlideUtil.bindImageFromUrl(commodityImg, data.img)
        commodityImg.tag = data

        val commodityNameText = findViewById<TextView>(R.id.commodity_name_text)
        commodityNameText.text = data.productName

        val commoditySourceText = findViewById<TextView>(R.id.commodity_source_text)
        commoditySourceText.text = "#${data.sourceName}"

        val commodityTagText = findViewById<TextView>(R.id.commodity_tag_text)
        commodityTagText.visibility = if (data.isFix == 1) View.VISIBLE else View.GONE

        val commodityCountText = findViewById<TextView>(R.id.commodity_count_text)
        commodityCountText.text = "X${data.num}"
        val commodityMoneyText = findViewById<TextView>(R.id.commodity_money_text)
        commodityMoneyText.text = "¥${data.salePrice}"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCustomContentView(R.layout.activity_base_commodity_order_details)
        ToolbarManager.get().into(this).title(R.string.commodity_order_details)
        // getStringExtra gives null when the extra is absent, and assigning that to the non-null
        // String throws. The launcher must therefore always pass "id".
        id = intent.getStringExtra("id")
    }

    override fun refresh() {
        super.refresh()
        // The loading state is shown until the response arrives. A success code shows the content
        // and then fills it through onPostSuccess. Any other code, or a network error, switches
        // the same container to its error state.
        progressConstraintLayout.showLoading()
        val service = BaseConst.RETROFIT.create(AppUserService::class.java)
        val observable = service.userProduct_entity_detail(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        val customDisposableObserver = object : CustomDisposableObserver<BaseV4<userProduct_entity_detail>>() {
            override fun onNext(t: BaseV4<userProduct_entity_detail>) {
                super.onNext(t)
                if (t.code == Code.SUCCESS.code) {
                    this@BaseCommodityOrderDetailsActivity.progressConstraintLayout.showContent()
                    this@BaseCommodityOrderDetailsActivity.onPostSuccess(t.data)
                } else this@BaseCommodityOrderDetailsActivity.showError(this@BaseCommodityOrderDetailsActivity.progressConstraintLayout)
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                this@BaseCommodityOrderDetailsActivity.showError(this@BaseCommodityOrderDetailsActivity.progressConstraintLayout)
            }
        }
        compositeDisposable.add(customDisposableObserver)
        observable.subscribe(customDisposableObserver)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result from the after-sale or comment screen matters. It is passed on to this
        // screen's caller and the screen closes. Other results leave the screen as it is.
        if ((requestCode == REQUEST_CODE_AFTER_SALE || requestCode == REQUEST_CODE_COMMENT) && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    /**
     * Carried as the tag of the after-sale and refund buttons, giving onClick the ship status and
     * name to forward to the after-sale screen.
     */
    class CommodityApplyForAfterSaleTag(val shipStatus: Int, val commodityName: String)
}
