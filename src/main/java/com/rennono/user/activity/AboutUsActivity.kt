/*
 * Shows a screen with a titled toolbar and writes the app's version name into a text view, using a
 * localized description string as the template.
 */
package com.rennono.user.activity

import android.os.Bundle
import android.widget.TextView

import cn.calnelor.baselibrary.ToolbarManager
import cn.calnelor.baselibrary.util.Common

import com.rennono.user.AppBaseActivity
import com.rennono.user.R

class AboutUsActivity : AppBaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about_us)
        ToolbarManager.get().into(this).title(R.string.about_us)
        // The placeholder in the app_version_description string receives whatever
        // Common.getVersionName returns for this context.
        findViewById<TextView>(R.id.versionTV).text = String.format(getString(R.string.app_version_description), Common.getVersionName(this))
    }
}
