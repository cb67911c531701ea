/*
 * Wraps Picasso so string paths are prefixed with the upload image base URL before loading. The
 * error, into and fetch helpers act on the requestCreator field, so that field must be set first.
 * loadAll starts one Picasso load per URL into targets it builds itself, fills the caller's bitmap
 * array by index, and reports to OnLoadAllListener.
 */
package cn.calnelor.baselibrary

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView

import cn.calnelor.baselibrary.okhttp.upload.UploadHelper

import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import com.squareup.picasso.RequestCreator
import com.squareup.picasso.Target

class MyPicasso(val picasso: Picasso) {

    /**
     * Must be assigned before error, into or fetch; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var requestCreator: RequestCreator

    fun load(string: String?): RequestCreator {
        return load(UploadHelper.IMG_URL, string)
    }

    fun load(resourceId: Int): RequestCreator {
        return picasso.load(resourceId)
    }

    fun error(errorResId: Int): RequestCreator {
        return requestCreator.error(errorResId)
    }

    fun into(target: ImageView) {
        requestCreator.into(target)
    }

    fun into(target: ImageView, callback: Callback) {
        requestCreator.into(target, callback)
    }

    fun fetch(callback: Callback) {
        requestCreator.fetch(callback)
    }

    fun load(parentPath: String, string: String?): RequestCreator {
        // Plain concatenation: parent "a/" with "b.png" gives "a/b.png", and a null name gives
        // "a/null".
        val path = parentPath + string
        LLog.d(TAG, path)
        return picasso.load(path)
    }

    companion object {

        private const val TAG = "MyPicasso"

        /**
         * Each call wraps the shared Picasso singleton in a new MyPicasso.
         */
        fun get(): MyPicasso {
            return MyPicasso(Picasso.get())
        }

        /**
         * data and targets must be at least as long as img, since both are written by the same
         * index.
         */
        fun loadAll(img: Array<String>, data: Array<Bitmap?>, targets: Array<Target?>, onLoadAllListener: OnLoadAllListener) {
            LoadAllHelper.assist(img, data, targets, onLoadAllListener)
        }
    }

    private class LoadAllHelper private constructor(img: Array<String>, data: Array<Bitmap?>, targets: Array<Target?>, onLoadAllListener: OnLoadAllListener) {

        /**
         * Counts successful loads only; failures never increment it.
         */
        private var loadedCount: Int = 0

        init {

            val length = img.size
            run {
                var i = 0
                while (i < length) {
                    // each target keeps the index it was created for
                    val index = i
                    val target = object : Target {
                        override fun onPrepareLoad(placeHolderDrawable: Drawable?) {
                            LLog.d(TAG, "onPrepareLoad i=$loadedCount")
                        }

                        override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {
                            LLog.d(TAG, "onBitmapFailed i=$loadedCount")
                            onLoadAllListener.error()
                        }

                        override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {
                            LLog.d(TAG, "i =" + loadedCount + "   " + length)
                            if (bitmap != null)
                                data[index] = bitmap
                            // Post-increment compares the old count: with three images, success
                            // fires on the third load, when the count was 2. One failure leaves
                            // success unfired, and error is called once per failed image.
                            if (loadedCount++ == length - 1) {
                                onLoadAllListener.success()
                            }
                        }
                    }
                    // Storing the target in the caller's array keeps a strong reference, since
                    // Picasso holds targets weakly.
                    targets[i] = target
                    val picasso = get().load(img[i])
                    picasso?.into(target)
                    i++
                }
            }
        }

        companion object {

            fun assist(img: Array<String>, data: Array<Bitmap?>, targets: Array<Target?>, onLoadAllListener: OnLoadAllListener) {
                LoadAllHelper(img, data, targets, onLoadAllListener)
            }
        }
    }

    interface OnLoadAllListener {

        fun success()

        fun error()
    }
}
