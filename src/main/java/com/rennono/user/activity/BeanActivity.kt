package com.rennono.user.activity

import android.os.Bundle

import com.rennono.user.AppBaseActivity
import com.rennono.user.R
import com.rennono.user.enum_.bean.v2.BeanListType
import com.rennono.user.fragment.bean.BeanFragment

/**
 * 我的豆豆: hosts BeanFragment, opened on the tab of the "BeanListType" extra (the first tab
 * without it). The fragment draws its own title bar with a back button.
 */
class BeanActivity : AppBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bean)
        // Only on first creation: after recreation the fragment manager restores the fragment with
        // its state.
        if (savedInstanceState == null) {
            // A missing or wrong-typed extra falls back to the first enum constant.
            val beanListType = intent.getSerializableExtra("BeanListType") as? BeanListType
                    ?: BeanListType.values()[0]
            supportFragmentManager.beginTransaction()
                    .replace(R.id.fl, BeanFragment.newInstance(beanListType))
                    .commit()
        }
    }
}
