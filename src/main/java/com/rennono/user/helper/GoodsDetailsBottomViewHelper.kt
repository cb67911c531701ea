/*
 * Wires the bottom bar of a goods screen: a collection toggle, a service contact button, a buy
 * button and a coupon hint. assist builds a helper and calls setupViews, which registers the
 * helper as the click listener on those views. The collection state lives as a Boolean in the
 * collectionTV tag: setState redraws its icon and text color, and post sends the switch to
 * UserCollectService and sets the activity result. Buying needs a logged-in user: a nonzero notuse
 * first shows a dialog choosing between buying and BeanActivity, otherwise BuyGoodsV2Activity
 * opens for result.
 */
package com.rennono.user.helper

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import cn.calnelor.baselibrary.BaseActivity
import cn.calnelor.baselibrary.BaseConst
import cn.calnelor.baselibrary.Code
import cn.calnelor.baselibrary.beanV2.BaseV4
import cn.calnelor.baselibrary.manager.UserManager2
import cn.calnelor.basemodule.CustomDisposableObserver

import com.rennono.user.AppBaseActivity
import com.rennono.user.AppBaseWebViewActivity
import com.rennono.user.R
import com.rennono.user.activity.BeanActivity
import com.rennono.user.activity.BuyGoodsV2Activity
import com.rennono.user.activity.GoodsDetailsActivity
import com.rennono.user.service.rennono.life.user.UserCollectService
import com.rennono.user.widget.dialogFragment.AlertDialog

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The constructor is private, so instances come only from assist; id is sent as sourceId when
 * toggling collection, while productId controls the buy button and is passed as ID_KEY.
 */
class GoodsDetailsBottomViewHelper private constructor(
        val baseActivity: BaseActivity,
        val id: String?,
        val productId: String?,
        val title: String,
        val collection: Boolean,
        val notuse: Int = 0
) : View.OnClickListener {
    companion object {
        /**
         * Passed to startActivityForResult when opening BuyGoodsV2Activity; the host activity must
         * match this code in its result handling.
         */
        const val REQUEST_CODE_BUY_GOODS = 2003
        fun assist(
                baseActivity: BaseActivity,
                id: String?,
                productId: String?,
                title: String,
                collection: Boolean,
                notuse: Int = 0
        ) {
            // The instance is not stored anywhere; it stays reachable because the views keep it as
            // their click listener.
            GoodsDetailsBottomViewHelper(baseActivity, id, productId, title, collection, notuse).run {
                setupViews(baseActivity)
            }
        }
    }


    /**
     * Pairs the drawable resource and the resolved text color for one collection state.
     */
    private class CollectionState(val resId: Int, val color: Int)

    /**
     * Index 0 is the not-collected look (sc icon, main_textcolor_c) and index 1 the collected look
     * (scs icon, colorPrimary); colors are resolved once, when the helper is built.
     */
    private val collectionTVArr = arrayListOf(
            CollectionState(
                    R.mipmap.sc,
                    ContextCompat.getColor(baseActivity, R.color.main_textcolor_c)
            ), CollectionState(
            R.mipmap.scs,
            ContextCompat.getColor(baseActivity, R.color.colorPrimary)
    )
    )

    override fun onClick(v: View) {
        when (v.id) {
            R.id.collectionTV -> {
                if (UserManager2.getInstance().isLogin) {
                    // The tag is seeded in setupViews, then flipped and redrawn before the request
                    // is sent, so the view changes at once. For example, tag true becomes false,
                    // the icon switches to index 0, and post receives true.
                    val collection = v.tag as Boolean
                    v.tag = !collection
                    setState(baseActivity, !collection)
                    // the service receives the state before toggling
                    post(baseActivity, collection)
                } else
                    baseActivity.run {
                        // When not logged in, login() is called only for these two activity types;
                        // any other BaseActivity does nothing on tap.
                        when (this) {
                            is AppBaseActivity -> login()
                            is AppBaseWebViewActivity -> login()
                        }
                    }
            }
            R.id.serviceTV -> {
                // The contact dialog is shown through the activity's supportFragmentManager.
                val serviceProblemDialogFragment = ServerContact()
                serviceProblemDialogFragment.openDialog(
                        baseActivity,
                        baseActivity.supportFragmentManager
                )
            }
            R.id.bnFL -> {
                if (UserManager2.getInstance().isLogin) {
                    // A nonzero notuse puts a dialog in front of the purchase instead of opening
                    // the buy screen directly.
                    if (notuse != 0) {
                        val dialogBuilder = AlertDialog.Companion.Builder(baseActivity)
                        dialogBuilder.setTitle(
                                String.format(
                                        dialogBuilder.context.getString(R.string.goods_details_activity_format_any_coupon_is_available_dialog_hint, notuse.toString())
                                )
                        )
                        // The negative button still goes on to the purchase.
                        dialogBuilder.setNegativeButton(
                                dialogBuilder.context.resources.getString(R.string.buy_now),
                                object : DialogInterface.OnClickListener {
                                    override fun onClick(
                                            p0: DialogInterface?,
                                            p1: Int
                                    ) {
                                        openBuyGoodsActivity()
                                    }
                                })
                        dialogBuilder.setPositiveButton(
                                dialogBuilder.context.resources.getString(R.string.go_to_use),
                                object : DialogInterface.OnClickListener {
                                    override fun onClick(
                                            p0: DialogInterface?,
                                            p1: Int
                                    ) {
                                        // The positive button opens BeanActivity with list type
                                        // SERVICE instead of buying.
                                        dialogBuilder.context.startActivity(Intent(dialogBuilder.context, BeanActivity::class.java).apply {
                                            putExtra(
                                                    "BeanListType",
                                                    com.rennono.user.enum_.bean.v2.BeanListType.SERVICE
                                            )
                                        })
                                    }

                                })
                        // The builder was made from baseActivity, so this check passes here; the
                        // dialog needs a BaseActivity for its supportFragmentManager.
                        if (dialogBuilder.context is BaseActivity) {
                            dialogBuilder.build().show(
                                    (dialogBuilder.context as BaseActivity).supportFragmentManager,
                                    "GoodsDetailsBottomViewHelperGoToBuyDialog"
                            )
                        }
                    } else {
                        openBuyGoodsActivity()
                    }
                } else
                    baseActivity.run {
                        when (this) {
                            is AppBaseActivity -> login()
                            is AppBaseWebViewActivity -> login()
                        }
                    }
            }
        }
    }

    /**
     * Carries the title and productId as TITLE_KEY and ID_KEY, and the result comes back under
     * REQUEST_CODE_BUY_GOODS.
     */
    private fun openBuyGoodsActivity() {
        Intent(
                baseActivity,
                BuyGoodsV2Activity::class.java
        ).let {
            it.putExtra("TITLE_KEY", title)
            it.putExtra(
                    "ID_KEY",
                    productId
            )
            baseActivity.startActivityForResult(it, REQUEST_CODE_BUY_GOODS)
        }
    }

    /**
     * collect is the state before the toggle and is passed as-is to switchCollect.
     */
    private fun post(activity: BaseActivity, collect: Boolean) {
        val userCollectService =
                BaseConst.RETROFIT.create(UserCollectService::class.java)

        val map = HashMap<String, String>()
        // A null id is sent as an empty string.
        map["sourceId"] = id ?: ""
        // type is "1" when the host is GoodsDetailsActivity and "2" for any other activity.
        map["type"] = "${
        when (baseActivity) {
            is GoodsDetailsActivity ->
                "1"
            else -> "2"
        }
        }"
        // The request runs on the IO scheduler, and the response is handled on the main thread so
        // that setResult runs there.
        userCollectService.switchCollect(collect, map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(
                        object : CustomDisposableObserver<BaseV4<Any>>() {
                            override fun onNext(t: BaseV4<Any>) {
                                super.onNext(t)
                                when (t.code) {
                                    // The result is set only on a success code. For example, an
                                    // item that was collected (tag true) is tapped, so post gets
                                    // true and success sets RESULT_OK; any other code leaves the
                                    // result unchanged.
                                    Code.SUCCESS.code -> {
                                        if (collect)
                                            baseActivity.setResult(Activity.RESULT_OK)
                                        else
                                            baseActivity.setResult(Activity.RESULT_CANCELED)
                                    }
                                }
                            }
                        }
                ).apply {
                    // Adding the disposable to the activity's composite ties the request to the
                    // activity's lifetime.
                    activity.compositeDisposable.add(this)
                }
    }

    /**
     * Uses findViewById on the activity, so the activity's content view must already be set before
     * assist is called.
     */
    private fun setupViews(activity: BaseActivity) {
        activity.findViewById<TextView>(R.id.serviceTV).setOnClickListener(this)
        activity.findViewById<TextView>(R.id.collectionTV).apply {
            setState(activity, collection)
            tag = collection
            setOnClickListener(this@GoodsDetailsBottomViewHelper)
        }
        // A null or empty productId makes the buy button INVISIBLE (it keeps its space) and leaves
        // it without a listener, so no purchase can start.
        if (TextUtils.isEmpty(productId)) {
            activity.findViewById<FrameLayout>(R.id.bnFL).visibility = View.INVISIBLE
        } else {
            activity.findViewById<FrameLayout>(R.id.bnFL).visibility = View.VISIBLE
            activity.findViewById<FrameLayout>(R.id.bnFL).setOnClickListener(this)
        }
        activity.findViewById<TextView>(R.id.couponHintTV).apply {
            // A notuse of 0 removes the hint with GONE; otherwise the count fills the format
            // string.
            visibility = if (notuse == 0) {
                View.GONE
            } else {
                text = String.format(
                        context.getString(R.string.goods_details_activity_format_any_coupon_is_available, notuse.toString())
                )
                View.VISIBLE
            }
        }
    }

    /**
     * true selects index 1 and false index 0 in collectionTVArr, for both the icon and the color.
     */
    private fun setState(activity: BaseActivity, collection: Boolean) {
        val drawable = ContextCompat.getDrawable(activity, collectionTVArr[
        if (collection)
            1
        else
            0
        ].resId)
        // setCompoundDrawables draws nothing unless bounds are set, so they are set to the
        // drawable's minimum size; the !! throws if the resource cannot be loaded.
        drawable!!.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        activity.findViewById<TextView>(R.id.collectionTV)
                .setCompoundDrawables(null, drawable, null, null)
        activity.findViewById<TextView>(R.id.collectionTV).setTextColor(
                collectionTVArr[
                if (collection)
                    1
                else
                    0
                ].color
        )
    }
}
