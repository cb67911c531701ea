/*
 * Collects static helpers for app version info, screen size, date and money formatting, colour
 * alpha scaling and capturing a ScrollView as a bitmap. The date helpers build a new
 * SimpleDateFormat on each call, which uses the default locale and time zone.
 */
package cn.calnelor.baselibrary.util

import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.util.DisplayMetrics
import android.widget.ScrollView
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Date

class Common {
    companion object {
        @JvmStatic
        fun getVersionCode(context: Context): Int {
            var versionCode: Int? = null
            try {
                versionCode = context.packageManager.getPackageInfo(context.packageName, 0).versionCode
            } catch (e: PackageManager.NameNotFoundException) {
            }
            // When the package lookup throws, versionCode stays null, so 0 is returned.
            return versionCode?:0
        }

        fun getVersionName(context: Context): String {
            var versionName: String = ""
            try {
                versionName = context.packageManager.getPackageInfo(context.packageName, 0).versionName
            } catch (e: PackageManager.NameNotFoundException) {
            }
            return versionName
        }

        fun getScreenWidth(context: Context): Int {
            val dm: DisplayMetrics = context.resources.displayMetrics
            return dm.widthPixels
        }

        fun getScreenHeight(context: Context): Int {
            val dm: DisplayMetrics = context.resources.displayMetrics
            return dm.heightPixels
        }

        fun timeFormat(l: Long?): String {
            val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            return format.format(l)
        }
        fun timeFormatB(l: Long?): String {
            val format = SimpleDateFormat("yyyy.MM.dd")
            return format.format(l)
        }
        fun timeFormatBB(l: Long): String {
            val format = SimpleDateFormat("yyyy.MM.dd")
            // With a day pattern, isThisTime checks whether l falls on the current calendar day.
            // If it does, the fixed label replaces the formatted date.
            return if (isThisTime(l,"yyyy-MM-dd")) "今天" else  format.format(l)
        }
        fun timeFormatC(time: String?): String? {
            time?.let {
                val format = SimpleDateFormat("yyyy-MM-dd HH:mm")
                val format1 = SimpleDateFormat("HH:mm")
                // Only the time of day is kept, so an input whose time is 14:30 gives "14:30".
                // Text that does not match the input pattern makes parse throw ParseException.
                return format1.format(format.parse(it))
            }
            return null
        }
        fun timeFormatCC(start: String?, end: String?): String {
            // A null start or end appears as the text null inside the range string.
            return "${timeFormatC(start)} - ${timeFormatC(end)}"
        }

        fun timeFormatD(l: Long?): String {
            val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            return format.format(l)
        }


        /**
         * 判断给定时间按 pattern 格式化后是否与当前时间相同
         *
         * @param time 要判断的时间
         * @param pattern 比较所用的日期格式
         * @return 相同返回 true
         */
        fun isThisTime(time: Long, pattern: String): Boolean {
            val date = Date(time)
            val sdf = SimpleDateFormat(pattern)
            val param = sdf.format(date) //参数时间
            val now = sdf.format(Date()) //当前时间
            // The formatted strings are compared, so the pattern sets the granularity: "yyyy-MM"
            // compares months and "yyyy-MM-dd" compares days.
            return param == now
        }

        fun moneyFormat(d: Double): String {
            val decimalFormat = DecimalFormat(",###.##")
            // Output has one or two fraction digits and is grouped by thousands, so 1234 gives
            // "1,234.0" and 1234.567 gives "1,234.57".
            decimalFormat.minimumFractionDigits = 1
            return decimalFormat.format(d)
        }

        fun screenshotScrollView(scrollView: ScrollView): Bitmap {
            val h = scrollView.childCount
            var height = 0
            // Child heights are summed so the bitmap covers the whole scrollable content, not only
            // the visible part. Each child's background is set to white and stays white
            // afterwards.
            for (i in 0 until h) {
                height += scrollView.getChildAt(i).height
                scrollView.getChildAt(i).setBackgroundColor(Color.WHITE)
            }
            // The view must already be laid out, because a zero width or zero total height makes
            // createBitmap throw IllegalArgumentException.
            val bitmap = Bitmap.createBitmap(scrollView.width, height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            scrollView.draw(canvas)
            return bitmap
        }

        fun mixtureColor(color: Int, alpha: Float): Int {
            // Infix operators bind left to right, so this masks the top byte and then shifts it
            // down, giving an alpha from 0 to 255.
            var a = color and -0x1000000 ushr 24
            // 没有透明度位的颜色按不透明处理
            if (a == 0) a = 255
            // The scaled alpha is put back over the original RGB, so 0x80FF0000 with 0.5 gives
            // 0x40FF0000.
            a = (a * alpha).toInt()
            return color and 0xffffff or (a shl 24)
        }
    }

}
