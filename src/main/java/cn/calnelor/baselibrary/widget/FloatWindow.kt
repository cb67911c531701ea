/*
 * Builds and manages a draggable overlay window that shows a list of data rows. The constructor
 * inflates the layout once, wires a DataAdapter into its RecyclerView and prepares the
 * WindowManager layout params. showFloatWindow and hideFloatWindow then add or remove that same
 * root view, checking its parent so repeated calls do nothing. Dragging the view with id V moves
 * the whole window by rewriting the params' x and y from touch coordinates. A companion pair reads
 * and writes a boolean preference recording whether the window was last displayed.
 */
package cn.calnelor.baselibrary.widget

import android.content.Context
import android.graphics.PixelFormat
import android.os.Build
import android.support.v4.content.ContextCompat
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import cn.calnelor.baselibrary.BaseApplication
import cn.calnelor.baselibrary.LLog
import cn.calnelor.baselibrary.R
import cn.calnelor.baselibrary.adapter.DataAdapter
import cn.calnelor.baselibrary.util.DensityUtils

class FloatWindow(private val context: Context) : View.OnTouchListener {
    /**
     * These lateinit fields are assigned in initFloatWindow from init, so they are set before any
     * public method runs.
     */
    private lateinit var windowManager: WindowManager
    private lateinit var wmLayoutParams: WindowManager.LayoutParams
    private lateinit var parentView: View
    /**
     * Set during init and left public so callers can reach the list and feed it rows.
     */
    var recyclerView: RecyclerView? = null
    /**
     * x and y are the touch point inside V at ACTION_DOWN; rawX and rawY hold the latest screen
     * coordinates.
     */
    private var x: Float = 0f
    private var y: Float = 0f
    private var rawX: Float = 0f
    private var rawY: Float = 0f
    var dataAdapter: DataAdapter? = null
    /**
     * Starts as the requested 90x180dp window size and is replaced by the root's measured size
     * after its first layout pass.
     */
    private var wWidth: Int = 0
    private var wHeight: Int = 0
    /**
     * Measured size of the drag handle V, filled after layout and zero until then.
     */
    private var vHeight: Int = 0
    private var vWidth: Int = 0

    init {
        initFloatWindow()
    }


    /**
     * 初始化一个浮窗view,并持有他的引用
     */
    private fun initFloatWindow() {
        LLog.d(TAG, "initFloatWindow")
        windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        wmLayoutParams = WindowManager.LayoutParams().apply {
            //定义显示控件大小
            width = DensityUtils.dp2px(context, 90f).apply { wWidth = this }
            height = DensityUtils.dp2px(context, 180f).apply { wHeight = this }//定义取消时动画
            windowAnimations = R.style.Zoom
            //设置floatWindow不响应外层的触摸事件
            type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY else WindowManager.LayoutParams.TYPE_SYSTEM_ALERT
            format = PixelFormat.RGBA_8888
            // FLAG_NOT_FOCUSABLE keeps key input going to the window underneath and lets touches
            // outside this window pass through.
            flags = flags or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            // That is, API 21 and later.
            if (Build.VERSION.SDK_INT > 20)
                flags = flags or WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
            //设置floatWindow位置
            gravity = Gravity.LEFT or Gravity.TOP
        }

        val inflater = LayoutInflater.from(context)
        //获取浮动窗口视图所在布局
        val rootView = inflater.inflate(R.layout.view_data_statistic, null).apply {
            // post runs after the first layout, so these become real measured sizes; until then
            // the dp values are used.
            post{ wWidth = this.width; wHeight = this.height  }
        }
        val v = rootView.findViewById<View>(R.id.V)
        v.setOnTouchListener(this)
        v.post { vWidth = v.width;vHeight = v.height }
        recyclerView = rootView.findViewById<RecyclerView>(R.id.RV).apply {
            // The RecyclerView's adapter and the public dataAdapter are the same instance.
            adapter = DataAdapter(this@FloatWindow.context).apply { dataAdapter = this }
            val dividerItemDecoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
            val drawable = ContextCompat.getDrawable(context, R.drawable.data_divider)
            // !! throws if the divider drawable cannot be resolved.
            dividerItemDecoration.setDrawable(drawable!!)
            addItemDecoration(dividerItemDecoration)
            // reverseLayout true stacks items from the bottom, so item 0 sits lowest in the list.
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, true)
        }
        parentView = rootView
    }

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // 获取相对View的坐标，即以此View左上角为原点
                x = event.x
                y = event.y
                // 获取相对屏幕的坐标，即以屏幕左上角为原点
                rawX = event.rawX
                rawY = event.rawY
            }
            MotionEvent.ACTION_MOVE -> {
                rawX = event.rawX
                rawY = event.rawY
                // Keeps the grab point under the finger: the window's left edge is the finger's
                // screen x minus the offset inside V recorded at ACTION_DOWN.
                wmLayoutParams.x = (rawX - x).toInt()
                // The top is the finger y minus the distance from the root's top to the touch,
                // wHeight - (vHeight - y), which fits V lying flush with the root's bottom; e.g.
                // wHeight 360, vHeight 60, y 20 gives 320, so rawY 800 puts the top at 480.
                wmLayoutParams.y = (rawY - (wHeight - (vHeight - y))).toInt()
                windowManager.updateViewLayout(parentView, wmLayoutParams)
            }
            else -> {
            }
        }
        // Returning false passes every event on to V's own touch handling.
        return false
    }

    fun showFloatWindow() {
        // parent is non-null only while attached, so this guard stops a second addView of the same
        // view, which would throw.
        if (parentView.parent == null) {
            //将悬浮球添加到屏幕
            wmLayoutParams.x = DensityUtils.dp2px(context, 135f)
            // Overlay windows of these types need the draw-over-other-apps permission; without it
            // addView throws.
            windowManager.addView(parentView, wmLayoutParams)
        }
    }

    fun hideFloatWindow() {
        if (parentView.parent != null) {
            windowManager.removeView(parentView)
        }
    }

    companion object {
        private const val TAG = "FloatWindow"
        private const val PREFS_KEY_TOKEN_IS_DISPLAY_SUSPENSION_WINDOW = "PREFS_KEY_TOKEN_IS_DISPLAY_SUSPENSION_WINDOW"

        /**
         * Reads from BaseApplication's preferences and returns false when nothing has been saved
         * yet.
         */
        fun lastIsDisplay(context: Context): Boolean {
            return BaseApplication.getPreferences().getBoolean(PREFS_KEY_TOKEN_IS_DISPLAY_SUSPENSION_WINDOW, false)
        }

        /**
         * apply writes to disk asynchronously, but the in-memory value updates at once, so an
         * immediate lastIsDisplay sees it.
         */
        fun saveSuspensionWindowState(context: Context, isDisplay: Boolean) {
            BaseApplication.getPreferences()
                    .edit()
                    .putBoolean(PREFS_KEY_TOKEN_IS_DISPLAY_SUSPENSION_WINDOW, isDisplay)
                    .apply()
        }
    }
}
