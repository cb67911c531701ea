package cn.calnelor.baselibrary.util

import android.content.Context
import android.widget.ImageView
import com.youth.banner.loader.ImageLoader

/**
 * Banner image loader for pages given as image URL strings.
 */
class SimpleImageLoader : ImageLoader() {
    override fun displayImage(context: Context?, path: Any?, imageView: ImageView?) {
        imageView?.let {
            it.scaleType = ImageView.ScaleType.CENTER_CROP
            // Every path is taken as a string, and a null path is passed on as null.
            GlideUtil.bindImageFromUrl(it, path?.toString())
        }
    }
}
