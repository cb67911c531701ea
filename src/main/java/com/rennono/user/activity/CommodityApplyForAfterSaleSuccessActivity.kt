/*
 * Shows the after-sale success screen; tapping back_order_text returns RESULT_OK and closes it,
 * which the apply screen's onActivityResult passes on to its own caller.
 */
package com.rennono.user.activity

import android.app.Activity
import android.os.Bundle
import android.widget.TextView

import cn.calnelor.baselibrary.ToolbarManager

import com.rennono.user.AppBaseActivity
import com.rennono.user.R

class CommodityApplyForAfterSaleSuccessActivity : AppBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCustomContentView(R.layout.activity_commodity_apply_for_after_sale_success)

        // 设置下栏目
        ToolbarManager.get()
                .into(this)
                .title(R.string.apply_for_after_sale)

        // 返回订单列表
        findViewById<TextView>(R.id.back_order_text).setOnClickListener {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }
}
