/*
 * Shows remote images side by side in a horizontal list and makes the list practically endless
 * when their scaled widths exceed the view width. set() creates the bitmap and target arrays and
 * hands them to MyPicasso.loadAll, and on success init() picks the item count and start position,
 * then installs the adapter and layout manager. The adapter maps each position back onto the
 * bitmaps by modulo, and the scroll listener reports each new first visible item through
 * onFirstVisibleViewChange.
 */
package cn.calnelor.baselibrary.widget

import android.content.Context
import android.graphics.Bitmap
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import cn.calnelor.baselibrary.LLog
import cn.calnelor.baselibrary.MyPicasso
import com.squareup.picasso.Target

class ScrollBanner @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : RecyclerView(context, attrs, defStyleAttr) {

    companion object {
        private val TAG = ScrollBanner::class.java.simpleName
        private val MSG_SCROLL = 1000
    }

    /**
     * Adapter position of the first visible item last reported; it starts equal to the position
     * init() scrolls to, so the opening position raises no callback.
     */
    private var lastIndex: Int = 0
    private var maxCount: Int = 0

    private var canScroll = true
    var clickListener: View.OnClickListener? = null

    private lateinit var bitmaps: Array<Bitmap?>
    private lateinit var targets: Array<Target?>

    var onFirstVisibleViewChange: OnFirstVisibleViewChange? = null

    init {

        this.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == 0) {
                    canScroll = true
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                thisPositionChange()
            }
        })
    }

    override fun onTouchEvent(e: MotionEvent?): Boolean {

        if (e?.action == MotionEvent.ACTION_DOWN) {
            canScroll = false
        }

        return super.onTouchEvent(e)
    }

    private fun thisPositionChange() {
        // The layout manager is null until init() installs it, so scrolls before that are ignored;
        // the view passed on can be null when that position has no attached view.
        val layoutManager = layoutManager as LinearLayoutManager?
        if (layoutManager != null) {
            val position = layoutManager.findFirstVisibleItemPosition()
            if (lastIndex != position) {
                lastIndex = position
                val view = layoutManager.findViewByPosition(lastIndex)
                onFirstVisibleViewChange?.change(view)
            }
        }
    }

    /**
     * Must run before the adapter exists, since it creates the lateinit arrays that init() and the
     * adapter read.
     */
    fun set(data: Array<String>) {

        targets = arrayOfNulls(data.size)
        bitmaps = arrayOfNulls(data.size)

        MyPicasso.loadAll(data, bitmaps, targets, object : MyPicasso.OnLoadAllListener {
            override fun success() {
                init()
            }

            override fun error() {

            }
        })
    }

    private fun init() {
        post {
            maxCount = bitmaps.size
            lastIndex = 0

            var hasReSet = false
            var totalWidth = 0
            for (bitmap in bitmaps) {
                if (bitmap != null) {
                    // Each image is scaled to the view height with its aspect ratio kept, as the
                    // item views do: a 400x100 bitmap in a 200-pixel-high view adds 800. Past the
                    // view width (say 720), the list goes endless and starts mid-range so it can
                    // scroll both ways; null slots add nothing.
                    totalWidth += bitmap.width * height / bitmap.height
                    LLog.d(TAG, width.toString() + "  " + height + " " + bitmap.width + " " + bitmap.height + "  " + (totalWidth - width))
                    if (totalWidth > width) {
                        // images are wider than the view: scroll endlessly, starting in the middle
                        hasReSet = true
                        lastIndex = Integer.MAX_VALUE / 2
                        maxCount = Integer.MAX_VALUE
                    }
                }
                if (hasReSet) {
                    break
                }
            }

            adapter = MyAdapter()
            layoutManager = LinearLayoutManager(context, HORIZONTAL, false)
            // With three images the middle start 1073741823 is a multiple of three, so the first
            // item shown is bitmap 0.
            scrollToPosition(lastIndex)
        }
    }

    private inner class MyAdapter : RecyclerView.Adapter<MyAdapter.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val imageView = ImageView(context)
            imageView.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
            imageView.adjustViewBounds = true
            imageView.setOnClickListener(clickListener)

            return ViewHolder(imageView)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {

            // Folds the huge position range of endless mode back onto the bitmap array; the tag
            // carries that index so clickListener can tell which image was clicked.
            val p = position % bitmaps.size
            holder.imageView.isClickable = true
            holder.imageView.setImageBitmap(bitmaps[p])
            holder.imageView.tag = p
        }

        override fun getItemCount(): Int {
            return maxCount
        }

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val imageView: ImageView = itemView as ImageView
        }
    }


    interface OnFirstVisibleViewChange{
        fun change(v: View?)
    }

}
