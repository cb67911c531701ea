/*
 * Shows the details of a service bean and keeps its redeem code current while it can still be
 * used. After refresh, onPostSuccess fills the page from one app_user_doudoudetail: status 1 shows
 * the code with its countdown and the base class's refresh and check timers, and status 2 stops
 * them and shows the completed card with a comment button. ViewStubs are inflated lazily and
 * checked by their inflated ids, so repeated loads reuse the same views. The refund button is
 * built once and opens the after-sale screen, and the result of that screen closes this activity.
 */
package com.rennono.user.activity.bean

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.support.v4.content.ContextCompat
import android.support.v7.widget.CardView
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.calnelor.baselibrary.util.DensityUtils
import cn.calnelor.baselibrary.util.GlideUtil

import com.rennono.user.R
import com.rennono.user.activity.CommodityApplyForAfterSaleActivity
import com.rennono.user.activity.GoodsDetailsActivity
import com.rennono.user.activity.MyCommentActivity
import com.rennono.user.bean.InfoItemBean
import com.rennono.user.beanV2.app_user_doudoudetail
import com.rennono.user.helper.myBeanDetailsActivity.RefundHintTVHelper

class ServiceBeanDetailsActivity : BaseBeanDetailsActivity() {

    private var codeCountDownTimer: CountDownTimer? = null

    /**
     * Every click goes to super.onClick first, so views handled by the base class, such as the
     * comment button set in status 2, work alongside the goods card case here.
     */
    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            cn.calnelor.physics.R.id.parentCL -> {
                // The tag is the goods name written on parentCL when the goods stub is first
                // inflated.
                val tag = v.tag as String?
                GoodsDetailsActivity.start(this, productId, tag)
            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        refresh()
    }

    override fun onPostSuccess(data: app_user_doudoudetail) {
        super.onPostSuccess(data)
        // Stored for the goods card click, which passes it to GoodsDetailsActivity.
        productId = data.productId
        postApplyBusinessWithPermission()

        when (data.status) {
            1 -> {
                // A ViewStub can only be inflated once, so the inflated card's id is checked
                // first; on later loads the stub no longer exists.
                if (findViewById<CardView>(R.id.scanVSID) == null) {
                    findViewById<ViewStub>(R.id.scanVS).inflate()
                }
                createQrCode(data.code)

                if (TextUtils.isEmpty(data.useRule)) {
                    findViewById<TextView>(R.id.tv_user_hint).visibility = View.GONE
                } else {
                    findViewById<TextView>(R.id.tv_user_hint).text = data.useRule
                }

                // Joins the two times with a dash, so start "A" and end "B" show "A-B".
                findViewById<TextView>(R.id.termOfValidityTV).text = data.startTime + "-" + data.endTime
                // With refundStatus 0 the hint is hidden, and the refund button below is shown for
                // status 1, so the hint and the button never show together.
                if (data.refundStatus == 0) {
                    findViewById<TextView>(R.id.refundHintTV).visibility = View.GONE

                } else {
                    findViewById<TextView>(R.id.refundHintTV).visibility = View.VISIBLE
                    RefundHintTVHelper.assist(findViewById<TextView>(R.id.refundHintTV), this)
                }

                findViewById<TextView>(R.id.tv_up_code).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_back).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_up_code).text = data.refreshTime.toString()
                // Counts down refreshTime seconds, one tick per second. For example, refreshTime
                // 30 gives 30000 ms and the label steps down from 29. onFinish restarts the same
                // timer, so it repeats until a later load or onDestroy cancels it.
                codeCountDownTimer?.cancel()
                codeCountDownTimer = object : CountDownTimer((data.refreshTime * 1000).toLong(), 1000) {
                    override fun onTick(millisUntilFinished: Long) {
                        findViewById<TextView>(R.id.tv_up_code).text = (millisUntilFinished / 1000).toString()
                    }

                    override fun onFinish() {
                        findViewById<TextView>(R.id.tv_up_code).text = ""
                        findViewById<TextView>(R.id.tv_up_code).text = data.refreshTime.toString()
                        // 重新开始
                        start()
                    }
                }.start()
                // These base-class timers run beside the visible countdown; status 2 cancels them
                // again.
                startRefreshQRCodeTimer(data.refreshTime)
                startCheckQRCodeTimer()



            }
            2 -> {
                // Status 2 stops both the code refresh timer and the scan polling, and hides the
                // code card if it was ever inflated.
                cancelRefreshQRCodeTimer()
                cancelCheckQRCodeTimer()

                if (findViewById<CardView>(R.id.scanVSID) != null) {
                    findViewById<CardView>(R.id.scanVSID).visibility = View.GONE
                }
                if (findViewById<CardView>(R.id.scanSuccessVSID) == null) {
                    findViewById<ViewStub>(R.id.scanSuccessVS).inflate()
                }
                findViewById<TextView>(R.id.scanSuccessTV).text = "已完成"
                val commentBn = findViewById<TextView>(R.id.scanSuccessBnTV)
                // With no comment yet, the button's click goes through this activity's onClick to
                // the base class; otherwise it opens the user's own comments.
                if (data.hasComment == 0) {
                    commentBn.text = getString(R.string.comment_now)
                    commentBn.setOnClickListener(this)
                } else {
                    commentBn.text = getString(R.string.me_comment)
                    commentBn.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(p0: View?) {
                            startActivity(Intent(this@ServiceBeanDetailsActivity, MyCommentActivity::class.java))
                        }
                    })
                }

            }

        }

        // The click listener and name tag are set only on this first inflation, so later loads
        // keep the first name in the tag.
        if (findViewById<LinearLayout>(R.id.goodsVSID) == null) {
            findViewById<ViewStub>(R.id.goodsVS).inflate()
            findViewById<LinearLayout>(R.id.parentCL).apply {
                tag = data.name
                setOnClickListener(this@ServiceBeanDetailsActivity)
                isClickable = true
            }
        }
        GlideUtil.bindImageFromUrl(findViewById<ImageView>(R.id.goodsImgIV), data.homeImg)
        findViewById<TextView>(R.id.goodsTitleTV).text = data.name
        findViewById<TextView>(R.id.money_text).text = "¥" + data.price
        if (TextUtils.isEmpty(data.directions)) {
            findViewById<TextView>(R.id.des_des).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.des_des).text = data.directions
        }

        // A view can have only one parent, so refundView is added only while the button row is
        // still empty.
        if (findViewById<LinearLayout>(R.id.bn_group_layout).getChildAt(0) == null) {
            findViewById<LinearLayout>(R.id.bn_group_layout).addView(refundView)
        }

        // The click listener reads the goods name back from this tag.
        refundView.tag = data.name
        if (data.status == 1 &&
                data.refundStatus == 0) {
            refundView.visibility = View.VISIBLE
        } else {
            refundView.visibility = View.GONE
        }

        findViewById<RecyclerView>(R.id.orderInfoRV).apply {
            // The tag must already hold the adapter's backing list; it is cleared and refilled in
            // place, and a null pass leaves it empty.
            val infoDataList = tag as ArrayList<InfoItemBean>
            infoDataList.clear()
            data.pass?.forEach { infoDataList.add(InfoItemBean(it)) }
            adapter?.notifyDataSetChanged()
        }

    }

    companion object {
        /**
         * Any result for this code finishes the activity in onActivityResult.
         */
        private const val REQUEST_CODE_APPLY_CUSTOM_SERVICE = 7000
    }

    /**
     * Created on first use in onPostSuccess; sizes are given in dp and converted to pixels, for
     * example 27dp high.
     */
    private val refundView: TextView by lazy {
        TextView(this@ServiceBeanDetailsActivity).apply {
            this.apply {
                height = DensityUtils.dp2px(context, 27f)
                minimumWidth = DensityUtils.dp2px(context, 78f)
                setTextColor(ContextCompat.getColor(this@ServiceBeanDetailsActivity, R.color.main_textcolor_a))
                setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.text_size_e))
                text = "申请退款"
                gravity = Gravity.CENTER
                setBackgroundResource(R.drawable.bn_stroke_bg_dark)
                setOnClickListener {
                    Intent(this@ServiceBeanDetailsActivity, CommodityApplyForAfterSaleActivity::class.java).apply {
                        putExtra("id", userProductId)
                        putExtra("commodityName", it.tag as String?)
                        this@ServiceBeanDetailsActivity.startActivityForResult(this, REQUEST_CODE_APPLY_CUSTOM_SERVICE)
                    }
                }
            }
        }
    }


    /**
     * The countdown restarts itself in onFinish, so it has to be cancelled here or it would keep
     * updating the views after the activity is gone.
     */
    override fun onDestroy() {
        codeCountDownTimer?.cancel()
        codeCountDownTimer = null
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // The result code is not checked: returning from the after-sale screen always closes
            // this page, and super is skipped.
            REQUEST_CODE_APPLY_CUSTOM_SERVICE -> {
                finish()
            }
            else -> {
                super.onActivityResult(requestCode, resultCode, data)
            }
        }

    }
}
