/*
 * Activity that only sets activity_main2 as its content on creation and leaves all other behaviour
 * to BaseActivity.
 */
package cn.calnelor.physics.activity

import android.os.Bundle

import cn.calnelor.baselibrary.BaseActivity
import cn.calnelor.physics.R

class Main2Activity : BaseActivity() {

    companion object {


    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main2)

    }


}
