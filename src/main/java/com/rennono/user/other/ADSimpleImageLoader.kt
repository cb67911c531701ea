/*
 * Image loader for the Banner that stretches each item to fill its ImageView and loads the item's
 * image URL through GlideUtil.
 */
package com.rennono.user.other

import android.content.Context
import android.widget.ImageView
import cn.calnelor.baselibrary.util.GlideUtil
import com.rennono.user.beanV2.banner_list
import com.youth.banner.loader.ImageLoader

class ADSimpleImageLoader : ImageLoader() {
    override fun displayImage(context: Context?, path: Any?, imageView: ImageView?) {
        imageView?.let {
            imageView.scaleType = ImageView.ScaleType.FIT_XY
            // Each banner item passed as path must be a banner_list.
            GlideUtil.bindImageFromUrl(imageView,(path as banner_list).imgUrl)
        }
    }
}
