/*
 * Opens external map apps through URI schemes, either to plan a route to a destination or to show
 * a marked point. The popup entry points build a two-item MePopupWindow where position 0 picks the
 * baidumap handler and position 1 the amap handler, and show it with bottom gravity using the
 * given view. Each handler builds an Intent around its URI, logs the URI, then starts the
 * activity. If starting throws, the handler prints the trace and shows a short error toast. Caller
 * values are interpolated into the query string exactly as given.
 */
package cn.calnelor.baselibrary.map

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.Gravity
import android.view.View
import android.widget.Toast
import cn.calnelor.baselibrary.LLog
import cn.calnelor.baselibrary.R
import cn.calnelor.baselibrary.widget.popupWindow.MePopupWindow

/**
 * Callers use the companion functions directly, and each of them takes its own Context.
 */
class MapUtil(val context: Context) {
    companion object {
        private const val TAG = "MapUtil"


        /**
         * 高德导航
         */
        internal fun amapNavigation(context: Context, destination: String) {
            try {
                val intent = Intent("android.intent.action.VIEW");
                intent.addCategory("android.intent.category.DEFAULT");
                // Restricting the intent to the amap package means that, when that app is absent,
                // startActivity throws and the catch shows the amap error toast.
                intent.setPackage("com.autonavi.minimap");

                val uriString = "amapuri://route/plan/?dname=$destination"
                LLog.d(TAG, uriString)
                intent.setData(Uri.parse(uriString));
                context.startActivity(intent);
            } catch (e: Exception) {
                e.printStackTrace()
                Toast.makeText(context, context.getString(R.string.open_amap_marker_error), Toast.LENGTH_SHORT).show()
            }
        }

        /**
         * 百度导航
         */
        internal fun baiduNavigation(context: Context, destination: String) {
            try {
                // No action or package is set, so resolution depends on the baidumap URI alone.
                val intent = Intent();
                // src carries this app's package name and coord_type=bd09ll declares the
                // coordinate system.
                val uriString = "baidumap://map/direction?destination=$destination&src=${context.packageName}&coord_type=bd09ll";
                LLog.d(TAG, uriString)
                intent.setData(Uri.parse(uriString));
                context.startActivity(intent);
            } catch (e: Exception) {
                e.printStackTrace()
                Toast.makeText(context, context.getString(R.string.open_baidumap_marker_error), Toast.LENGTH_SHORT).show()
            }

        }


        /**
         * Same two-item chooser as openMapWithLocation but for route planning; positions other
         * than 0 and 1 do nothing.
         */
        private fun navigation(context: Context, destination: String, view: View) {

            val items = arrayOf(MePopupWindow.Item(context.getString(R.string.baidumap)), MePopupWindow.Item(context.getString(R.string.amap)))
            val mePopupWindow = MePopupWindow(context, items, true)
            mePopupWindow.setOnItemClickListener { _, position, _ ->
                when (position) {
                    0 -> {
                        baiduNavigation(context, destination)
                    }
                    1 -> {
                        amapNavigation(context, destination)
                    }
                }
            }
            mePopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0)
        }

        /**
         * OpenMapWithLocation 根据经纬度和其它地图 打开标点地图
         * @param context   context
         * @param view      view
         * @param title     标题
         * @param content   内容
         * @param lat       百度地图纬度
         * @param lng       百度地图经度
         * @param gd_lat    高德地图纬度
         * @param gd_lng    高德地图经度
         */
        fun openMapWithLocation(context: Context, view: View, title: String, content: String, lat: String, lng: String, gd_lat: String, gd_lng: String) {
            //百度地图 ---> 高德地图

            val items = arrayOf(MePopupWindow.Item(context.getString(R.string.baidumap)), MePopupWindow.Item(context.getString(R.string.amap)))
            val mePopupWindow = MePopupWindow(context, items, true)
            mePopupWindow.setOnItemClickListener { _, position, _ ->
                when (position) {
                    0 -> {
                        // Baidu receives the pair joined by a comma, e.g. lat 39.9 and lng 116.4
                        // give location=39.9,116.4.
                        baidumapMarker(context, "$lat,$lng", title, content)
                    }
                    1 -> {
                        // Amap uses the separate gd_lat/gd_lng pair, with this app's package as
                        // sourceApplication and the title as poiname; content is not passed.
                        amapMarker(context, context.packageName, title, gd_lat, gd_lng)
                    }
                }
            }
            mePopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0)
        }

        /**
         * 百度地图 标点地图
         */
        internal fun baidumapMarker(context: Context, location: String, title: String, content: String) {
            val intent = Intent()
            val uriString = "baidumap://map/marker?location=$location&title=$title&content=$content&traffic=on";
            LLog.d(TAG, uriString)
            intent.setData(Uri.parse(uriString))
            try {
                // NEW_TASK lets the launch work from a non-Activity Context; the navigation
                // handlers set no flags.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
                Toast.makeText(context, context.getString(R.string.open_baidumap_marker_error), Toast.LENGTH_SHORT).show()
            }


        }

        /**
         * 高德地图 标点地图
         */
        internal fun amapMarker(context: Context, sourceApplication: String, poiname: String, lat: String, lon: String) {

            var intent = Intent("android.intent.action.VIEW")
            intent.addCategory("android.intent.category.DEFAULT")

            // lat and lon go in as the given strings, so they must already be in the form amap
            // expects.
            val uriString = "androidamap://viewMap?sourceApplication=$sourceApplication&poiname=$poiname&lat=$lat&lon=$lon&dev=0"
            intent.setPackage("com.autonavi.minimap");
            LLog.d(TAG, uriString)
            intent.setData(Uri.parse(uriString))
            try {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
                Toast.makeText(context, context.getString(R.string.open_amap_marker_error), Toast.LENGTH_SHORT).show()
            }


        }

    }
}
