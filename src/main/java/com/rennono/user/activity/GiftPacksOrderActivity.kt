/*
 * Sets its own layout, titles the toolbar, then puts a GiftPacksOrderFragment into the R.id.fl
 * container. The fragment is created with two empty string arguments.
 */
package com.rennono.user.activity

import android.os.Bundle

import cn.calnelor.baselibrary.ToolbarManager

import com.rennono.user.AppBaseActivity
import com.rennono.user.R
import com.rennono.user.fragment.GiftPacksOrderFragment

/*礼包套餐订单
* */
class GiftPacksOrderActivity : AppBaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gift_packs_order)
        ToolbarManager.get().into(this).title(R.string.product_service_set_meal)
        supportFragmentManager.beginTransaction().apply {
            // Uses replace instead of add, so R.id.fl holds only this fragment once the
            // transaction is committed.
            replace(R.id.fl, GiftPacksOrderFragment.newInstance("", ""))
            commit()
        }
    }
}
