/*
 * Adds a share icon to a toolbar. A click opens a share panel limited to QQ, QZone, WeChat and
 * WeChat Moments. The click stores its callback in UM_WXHelper's companion fields, and the
 * callback records the chosen platform there when sharing starts; both stay until
 * UM_WXHelper.destroy clears them. A caller can supply its own UMWeb through OnGetUMWebListener,
 * which replaces the default page.
 */
package com.rennono.user.helper

import android.content.Context
import android.widget.ImageView

import cn.calnelor.baselibrary.BaseActivity
import cn.calnelor.baselibrary.BaseWebViewActivity
import cn.calnelor.baselibrary.LLog
import cn.calnelor.baselibrary.ToolbarManager

import com.rennono.user.R
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMWeb

class MainTitleShareHelper {
    companion object {
        /**
         * `mtshUmWeb` is read on each click; when the listener or its value is null, the default
         * page built below is shared.
         */
        fun assist(context: Context, builder: ToolbarManager.Toolbar, onGetUMWebListener: OnGetUMWebListener? = null) {
            val imageView = ImageView(context)
            imageView.setImageResource(R.mipmap.fx)
            if (context is BaseWebViewActivity) {
                val useHeightWidth = context.intent.getBooleanExtra("windowTranslucentStatus", false)
                if (useHeightWidth) {
                    imageView.setColorFilter(-0x1)
                }
            }
            // A new callback is made on each click, replacing the one stored before.
            imageView.setOnClickListener {
                val listener = object : UMShareListener {
                    val TAG = "UMShareListener"
                    override fun onStart(share_media: SHARE_MEDIA) {
                        // Stores which platform the user picked, for use outside this callback.
                        UM_WXHelper.share_media = share_media
                        LLog.d(TAG, "onStart")
                    }

                    override fun onResult(share_media: SHARE_MEDIA) {
                        LLog.d(TAG, "onResult")
                    }

                    override fun onError(share_media: SHARE_MEDIA, throwable: Throwable) {
                        LLog.d(TAG, "onError" + throwable.toString())
                    }

                    override fun onCancel(share_media: SHARE_MEDIA) {
                        LLog.d(TAG, "onCancel")
                    }

                }
                UM_WXHelper.uMShareListener = listener
                var web = UMWeb("http://android.myapp.com/myapp/detail.htm?apkName=com.rennono.user&ADTAG=mobile")
                web.title = context.getString(R.string.app_name)//标题
                web.description = "为您的爱车匹配一位私人管家，线上车位服务。"//描述
                // The callback is stored even when the context is not a BaseActivity, but in that
                // case the panel never opens.
                if (context is BaseActivity) {
                    ShareAction(context).withMedia(onGetUMWebListener?.mtshUmWeb ?: web)
                            .setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                            .setCallback(listener)
                            .open()
                }
            }
            builder.addMenu(imageView)
        }
    }

    /**
     * Lets a caller supply the page to share at click time.
     */
    public interface OnGetUMWebListener {
        var mtshUmWeb: UMWeb?
    }
}
