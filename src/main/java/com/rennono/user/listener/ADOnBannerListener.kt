/*
 * Turns a click on a Banner into an Activity launch. OnBannerClick reads the item list from the
 * banner's tag, picks the clicked banner_list and passes it to open, which chooses the page by
 * linkType. The tag must hold the same list the banner shows, or clicks do nothing.
 */
package com.rennono.user.listener

import android.content.Context
import android.content.Intent
import cn.calnelor.baselibrary.BaseUserInterface
import cn.calnelor.baselibrary.manager.UserManager2
import com.rennono.user.AppBaseWebViewActivity
import com.rennono.user.AppConst
import com.rennono.user.R
import com.rennono.user.activity.GiftPackageDetailsActivity
import com.rennono.user.beanV2.banner_list
import com.youth.banner.Banner
import com.youth.banner.listener.OnBannerListener

class ADOnBannerListener(val banner: Banner, val context: Context) : OnBannerListener {
    override fun OnBannerClick(position: Int) {
        // If the tag is missing, the click returns quietly. position indexes this list, so its
        // order must match the banner's own items.
        val adList = banner.tag as ArrayList<*>? ?: return
        // From here on, this local shadows the banner field.
        val banner = adList[position] as banner_list? ?: return
        open(banner)
    }

    /** Opens the page of [banner]; the home page's gift banners open theirs here too. */
    fun open(banner: banner_list) {
        // Link types other than 2 and 3 open nothing.
        when (banner.linkType) {
            2 -> {
                // A login prompt is only possible when the context implements BaseUserInterface.
                // The gift page is only started for a logged-in user.
                if (!UserManager2.getInstance().isLogin) {
                    if (context is BaseUserInterface) {
                        context.login()
                    }
                    return
                }
                val intent = Intent(context, GiftPackageDetailsActivity::class.java)
                // With id 7, the page URL is GIFT_PACKS_HTML followed by ?id=7.
                intent.putExtra("url", AppConst.GIFT_PACKS_HTML + "?id=" + banner.id)
                intent.putExtra("title", banner.title)
                intent.putExtra("id", banner.id)
                intent.putExtra("isHome", true)
                context.startActivity(intent)
            }
            3 -> {
                val intent = Intent(context, AppBaseWebViewActivity::class.java)
                intent.putExtra("title", context.getString(R.string.details))
                intent.putExtra("url", banner.link)
                context.startActivity(intent)
            }
        }
    }
}
