/*
 * Shows a swipeable, full-screen preview of image paths passed in the launching intent, one
 * PhotoPreviewFragment per page. onCreate tints a themed back icon white and lets the frame around
 * it finish the activity. It then fills a PhotoPreviewViewPager, but only when the intent has no
 * "type" extra.
 */
package cn.calnelor.baselibrary.widget.photoPreview

import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.ImageView
import cn.calnelor.baselibrary.BaseActivity
import cn.calnelor.baselibrary.R
import cn.calnelor.baselibrary.ThemeConfig
import cn.calnelor.baselibrary.adapter.MyFragmentPagerAdapter

class PhotoPreviewActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_photo_preview)
        findViewById<ImageView>(R.id.backIV).apply {
            setImageBitmap(
                BitmapFactory.decodeResource(
                    this.resources,
                    ThemeConfig.MainTitle.mainBackIV_BackgroundResource
                )
            )
            setColorFilter(Color.WHITE)
        }.let {
            // The click listener sits on backFL, the frame around the icon, not on the ImageView
            // itself.
            findViewById<FrameLayout>(R.id.backFL).setOnClickListener {
                finish()
            }
        }
        intent.getStringExtra("type").also {
            if (it == null) {
                val vp = findViewById<PhotoPreviewViewPager>(R.id.vp)
                val adapter = MyFragmentPagerAdapter(supportFragmentManager)
                // A missing "data" array leaves the adapter empty. Null entries are skipped, so
                // for ["a", null, "b"] there are two pages and "b" is at index 1.
                intent.getStringArrayExtra("data")?.let { pathArray ->
                    for (path in pathArray) {
                        if (path != null) {
                            adapter.addFragment(
                                PhotoPreviewFragment.newInstance(path, ""),
                                ""
                            )
                        }
                    }
                }
                vp.adapter = adapter
                // Set after the adapter so the index refers to the built pages. It defaults to 0,
                // and ViewPager clamps values that are out of range.
                vp.currentItem = intent.getIntExtra("position", 0)
            } else {
                when (it) {
                    "" -> {

                    }
                    else -> {

                    }
                }
            }
        }
    }


}
