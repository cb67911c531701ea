/*
 * Loads an image URL into an ImageView as a bitmap through Glide. An optional drawable serves as
 * both placeholder and error image, each load result is logged, and a cross-fade is added except
 * on CircleImageView. BASE_IMG_URL joins the Retrofit base URL with a fixed path segment once,
 * when the object is first used.
 */
package cn.calnelor.baselibrary.util

import android.graphics.Bitmap
import android.support.annotation.DrawableRes
import android.widget.ImageView
import cn.calnelor.baselibrary.BaseConst
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.orhanobut.logger.Logger
import de.hdodenhof.circleimageview.CircleImageView

object GlideUtil {
    private const val TAG = "GlideUtil"
    val BASE_IMG_URL = BaseConst.RETROFIT.baseUrl().toString() + "rennono-life-store"
    fun bindImageFromUrl(view: ImageView, imageUrl: String?, @DrawableRes resourceId: Int? = null) {
        val options = RequestOptions()
        resourceId?.let {
            options.placeholder(it)
            options.error(it)
        }
        // A thumbnail at 5% of full size is requested alongside the full image and is shown until
        // the full image arrives.
        var asBitmap: RequestBuilder<Bitmap> = Glide.with(view.context).asBitmap().load(imageUrl)
            .thumbnail(0.05f)

            .listener(object : RequestListener<Bitmap> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Bitmap>?,
                    isFirstResource: Boolean
                ): Boolean {
                    Logger.t(TAG).d("onLoadFailed" + " \n" + imageUrl + "\n" + e?.message)
                    // Returning false lets Glide continue its normal handling, so the error
                    // drawable is still shown.
                    return false
                }

                override fun onResourceReady(
                    resource: Bitmap?,
                    model: Any?,
                    target: Target<Bitmap>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    Logger.t(TAG).d("onResourceReady" + "\n" + imageUrl)
                    // Returning false here too lets Glide set the bitmap on the view itself.
                    return false
                }
            }).apply(options)
        if (view is CircleImageView) {//圆形图片不加渐变过渡
        } else {
            asBitmap.transition(BitmapTransitionOptions.withCrossFade())
        }
        asBitmap.into(view)
    }
}
