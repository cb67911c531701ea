/*
 * Shows the details of a time card bean: the use code while the card is active, and afterwards
 * either a comment prompt or the next consumption time. onCreate inflates the centre links and
 * then calls refresh, and onPostSuccess fills the views from each load. isShowComment ties the
 * loads together: seeing status 0 or 1 enables the comment prompt for a later status 2, and a
 * result for request 4000 turns it off again.
 */
package com.rennono.user.activity.bean

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.CardView
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewStub
import android.widget.LinearLayout
import android.widget.TextView

import com.rennono.user.R
import com.rennono.user.activity.MyCommentActivity
import com.rennono.user.activity.TextExplainActivity
import com.rennono.user.activity.TimeQuantumBeanUseHistoryActivity
import com.rennono.user.bean.InfoItemBean
import com.rennono.user.beanV2.app_user_doudoudetail

class TimeCardBeanDetailsActivity : BaseBeanDetailsActivity() {

    var timeCardRecordId: String? = null


    /**
     * Clicks reach super.onClick first; the history link sends userProductId, while the rule link
     * sends the text stored in its tag.
     */
    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.tQBMyCommentTV -> {
                startActivity(Intent(this, MyCommentActivity::class.java))
            }
            R.id.tQBUseHistoryTV -> {
                Intent(this, TimeQuantumBeanUseHistoryActivity::class.java).apply {
                    putExtra("userProductId", userProductId)
                    startActivity(this)
                }

            }

            R.id.tQBUseRuleTV -> {
                Intent(this, TextExplainActivity::class.java).apply {
                    this.putExtra("title", getString(R.string.use_rule))
                    this.putExtra("text", v.tag as String?)
                    startActivity(this)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The centre stub must be inflated before its three links can be found and given
        // listeners.
        findViewById<ViewStub>(R.id.tQBCenterContentVS).inflate()
        findViewById<TextView>(R.id.tQBMyCommentTV).setOnClickListener(this)
        findViewById<TextView>(R.id.tQBUseHistoryTV).setOnClickListener(this)
        findViewById<TextView>(R.id.tQBUseRuleTV).setOnClickListener(this)
        refresh()
    }

    /**
     * Starts false, so a card first loaded already in status 2 shows the used card rather than the
     * comment prompt.
     */
    private var isShowComment = false

    override fun onPostSuccess(data: app_user_doudoudetail) {
        super.onPostSuccess(data)
        productId = data.productId
        timeCardRecordId = data.timeCardRecordId
        postApplyBusinessWithPermission()


        when (data.status) {
            // Statuses 0 and 1 are handled the same way: show the code, hide the validity row and
            // start both code timers.
            0, 1 -> {
                isShowComment = true
                if (findViewById<CardView>(R.id.scanVSID) == null) {
                    findViewById<ViewStub>(R.id.scanVS).inflate()
                }
                createQrCode(data.code)

                findViewById<LinearLayout>(R.id.termOfValidityLL).visibility = View.GONE

                startRefreshQRCodeTimer(data.refreshTime)
                startCheckQRCodeTimer()

            }
            2 -> {
                cancelRefreshQRCodeTimer()
                cancelCheckQRCodeTimer()
                if (findViewById<CardView>(R.id.scanVSID) != null) {
                    findViewById<CardView>(R.id.scanVSID).visibility = View.GONE
                }
                // True only if this activity saw the card in status 0 or 1 since the last result
                // for request 4000.
                if (isShowComment) {
                    if (findViewById<CardView>(R.id.scanSuccessVSID) == null) {
                        findViewById<ViewStub>(R.id.scanSuccessVS).inflate()
                    }
                    findViewById<TextView>(R.id.scanSuccessTV).text = getString(R.string.has_bean_complete)
                    findViewById<TextView>(R.id.scanSuccessBnTV).text = getString(R.string.comment_now)
                    findViewById<TextView>(R.id.scanSuccessBnTV).setOnClickListener(this)

                } else {
                    // Hides a previously shown completion card so that only the used card is
                    // visible.
                    if (findViewById<CardView>(R.id.scanSuccessVSID) != null) {
                        findViewById<CardView>(R.id.scanSuccessVSID).visibility = View.GONE
                    }
                    if (findViewById<CardView>(R.id.tQBUsedVSID) == null) {
                        findViewById<ViewStub>(R.id.tQBUsedVS).inflate()
                    }
                    // Prefixes consumeTime with a fixed label for the next consumption time.
                    findViewById<TextView>(R.id.tQBLastUseTimeTV).text = "下次消费时间：" + data.consumeTime
                }

            }
        }

        findViewById<RecyclerView>(R.id.orderInfoRV).apply {
            // Refills the list held in the RecyclerView's tag in place and notifies the adapter; a
            // null pass leaves the list empty.
            val infoDataList = tag as ArrayList<InfoItemBean>
            infoDataList.clear()
            data.pass?.forEach { infoDataList.add(InfoItemBean(it)) }
            adapter?.notifyDataSetChanged()
        }
        findViewById<TextView>(R.id.tQBUseHistoryTV).tag = data.productId
        // The rule link's click passes this text to TextExplainActivity.
        findViewById<TextView>(R.id.tQBUseRuleTV).tag = data.directions
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            4000 -> {
                // Cleared before super runs, so any later status 2 load shows the used card
                // instead of the comment prompt.
                isShowComment = false
                super.onActivityResult(requestCode, resultCode, data)
            }
            else -> {
                super.onActivityResult(requestCode, resultCode, data)
            }

        }
    }

    companion object {
        private const val TAG = "TimeCardBeanDetailsActivity"
    }


}
