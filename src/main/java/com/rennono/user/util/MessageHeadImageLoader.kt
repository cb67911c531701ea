/*
 * Banner image loader that ignores the given path and always shows the app launcher icon, scaled
 * CENTER_INSIDE, in the supplied ImageView.
 */
package com.rennono.user.util

import android.content.Context
import android.widget.ImageView
import com.rennono.user.R
import com.youth.banner.loader.ImageLoader

open class MessageHeadImageLoader : ImageLoader() {
    override fun displayImage(context: Context?, path: Any?, imageView: ImageView?) {
        imageView?.scaleType = ImageView.ScaleType.CENTER_INSIDE
        imageView?.setImageResource(R.mipmap.ic_launcher)
    }
}
