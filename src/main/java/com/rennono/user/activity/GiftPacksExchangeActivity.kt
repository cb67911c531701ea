/*
 * Lets the user type a redemption code and send it to the order service. Each edit of the text
 * field decides whether the exchange button responds and which background it shows. A click runs
 * the request on the IO scheduler and handles the reply on the main thread. There the loading
 * dialog is closed, and a successful reply opens a prize dialog fragment.
 */
package com.rennono.user.activity

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import cn.calnelor.baselibrary.BaseConst
import cn.calnelor.baselibrary.Code
import cn.calnelor.baselibrary.ToolbarManager
import cn.calnelor.baselibrary.beanV2.BaseV4
import cn.calnelor.baselibrary.widget.dialogFragment.DrawAPrizewinningTicketInALotteryDialogFragment
import cn.calnelor.basemodule.CustomDisposableObserver

import com.rennono.user.AppBaseActivity
import com.rennono.user.R
import com.rennono.user.beanV2.exchange_record_use
import com.rennono.user.service.rennono.life.order.AppOrderService

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_gift_packs_exchange.*

class GiftPacksExchangeActivity : AppBaseActivity(), View.OnClickListener, TextWatcher {


    // Left empty because only afterTextChanged reacts to edits.
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        // A null Editable leaves the button in whatever state it already had.
        s?.let {
            // Six or more characters are needed. For example, "abc123" (6) makes the button
            // clickable with the light background, while "abc12" (5) makes it unclickable with the
            // dark one.
            if (it.toString().length > 5) {
                exchangeTV.isClickable = true
                exchangeTV.setBackgroundResource(R.drawable.bn_solid_bg_light)
            } else {
                exchangeTV.isClickable = false
                exchangeTV.setBackgroundResource(R.drawable.bn_solid_bg_dark)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCustomContentView(R.layout.activity_gift_packs_exchange)
        ToolbarManager.get().into(this).title(R.string.gift_packs_exchange_passageway)
        // The activity is its own watcher, so afterTextChanged runs after every change to
        // exchangeET.
        exchangeET.addTextChangedListener(this)
        exchangeTV.setOnClickListener(this@GiftPacksExchangeActivity)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Only the exchange button starts a request; clicks from any other view match no
            // branch and do nothing.
            R.id.exchangeTV ->
                post()
        }
    }

    private fun post() {
        // The loading dialog opened here is closed in both onNext and onError, so every path that
        // ends the call removes it.
        showLoadingDialog(false)
        // The field's current text is read at click time and sent as the only parameter, under the
        // key "code".
        BaseConst.RETROFIT.create(AppOrderService::class.java).exchange_record_use(
                mapOf(
                        "code" to exchangeET.text.toString()
                )
        )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : CustomDisposableObserver<BaseV4<exchange_record_use>>() {
                    override fun onNext(t: BaseV4<exchange_record_use>) {
                        super.onNext(t)
                        dismissLoadingDialog()
                        // For any other response code this method only closes the loading dialog.
                        if (t.code == Code.SUCCESS.code) {
                            //成功
                            val drawAPrizewinningTicketInALotteryDialogFragment = DrawAPrizewinningTicketInALotteryDialogFragment()
                            val bundle = Bundle()
                            // The prize dialog receives the server's message under "name"; if data
                            // or msg is null, null is stored.
                            bundle.putString("name", t.data?.msg)
                            drawAPrizewinningTicketInALotteryDialogFragment.arguments = bundle
                            drawAPrizewinningTicketInALotteryDialogFragment
                                    .show(supportFragmentManager, "DrawAPrizewinningTicketInALotteryDialogFragment")
                        }
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        // Closing the dialog here keeps it from staying on screen after a failed
                        // request.
                        dismissLoadingDialog()
                    }
                })
    }
}
