/*
 * Collects SocketData records into a shared list shown in a floating window, and handles the
 * overlay permission that window needs. add posts each record to a main-looper handler, which
 * appends it to DATA, empties DATA once it passes 100 entries, and then scrolls and refreshes the
 * window's list. showFloatWindow shows the window at once below API 23 or when overlay permission
 * is granted; otherwise it opens the system permission screen. The activity must forward its
 * result to onActivityResult, which checks again and shows the window. format pretty-prints JSON
 * text through the shared Gson instance.
 */
package cn.calnelor.baselibrary.helper

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.provider.Settings
import android.support.v4.app.Fragment
import android.text.TextUtils

import cn.calnelor.baselibrary.BaseApplication
import cn.calnelor.baselibrary.BaseUserInterface
import cn.calnelor.baselibrary.R
import cn.calnelor.baselibrary.bean.SocketData
import cn.calnelor.baselibrary.okhttp.OkHttpUtil
import cn.calnelor.baselibrary.widget.FloatWindow

import com.google.gson.JsonParser
import com.google.gson.stream.JsonReader

import java.io.StringReader

/**
 * 传输数据帮助类
 *
 */
class DataHelper {

    companion object {
        /**
         * Message code for add requests; the handler ignores every other code.
         */
        private const val MSG_WHAT_ADD = 1000
        private const val REQUEST_CODE_OVERLAY_PERMISSION = 2004 //权限请求码
        /**
         * One window built from the application context, shared by show, hide and the handler for
         * as long as the class is loaded.
         */
        private val FLOAT_WINDOW = FloatWindow(BaseApplication.getInstance())
        /**
         * Bound to the main looper, so DATA is changed and the adapter is notified on the UI
         * thread whichever thread called add.
         */
        private val HANDLER = object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message?) {
                super.handleMessage(msg)
                if (msg != null && msg.what == MSG_WHAT_ADD) {
                    DATA.add(msg.obj as SocketData)
                    // Adding the 101st item empties the whole list, so after each message it holds
                    // at most 100 items.
                    if (DATA.size > 100) {
                        DATA.clear()
                    }
                    val dataAdapter = FLOAT_WINDOW.dataAdapter
                    // The adapter is null until the window has built its list; records still go
                    // into DATA before then.
                    if (dataAdapter != null) {
                        FLOAT_WINDOW.recyclerView?.smoothScrollToPosition(DATA.size)
                        dataAdapter.notifyDataSetChanged()
                    }
                }
            }
        }
        /**
         * Written only by HANDLER in this class.
         */
        val DATA = ArrayList<SocketData>()
        val SOCKET_DATA_BUFFER = HashMap<String, SocketData>()

        /**
         * Removes queued add messages, so records posted but not yet handled are never added.
         */
        fun destroy() {
            HANDLER.removeCallbacksAndMessages(null)
        }

        fun init(activity: Activity) {
        }

        fun hideFloatWindow() {
            FLOAT_WINDOW.hideFloatWindow()
            // Hiding the window also discards any records still waiting in the queue.
            destroy()
        }

        fun showFloatWindow(context: Context) {

            //23以上没有悬浮权限，无法显示悬浮窗
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                //检测是否允许
                if (!Settings.canDrawOverlays(context)) {
                    if (context is Activity) {
                        val intent = Intent(
                            Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + context.getPackageName())
                        )
                        // The result returns to onActivityResult with this request code, but only
                        // if the activity forwards it.
                        context.startActivityForResult(intent, REQUEST_CODE_OVERLAY_PERMISSION)
                    } else if (context is Fragment) {
                        val intent = Intent(
                            Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + context.getPackageName())
                        )
                        context.startActivityForResult(intent, REQUEST_CODE_OVERLAY_PERMISSION)
                    }

                } else {
                    //权限开启后显示悬浮窗
                    FLOAT_WINDOW.showFloatWindow()
                }
            } else {
                //直接显示
                FLOAT_WINDOW.showFloatWindow()
            }
        }

        fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?, context: Context) {

            // Other request codes are ignored, and so is every result below API 23.
            if (requestCode == REQUEST_CODE_OVERLAY_PERMISSION && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Checks the permission again after 800 ms instead of right away. Handler() uses
                // the looper of the calling thread. If permission is still denied and the context
                // is not a BaseUserInterface, nothing happens.
                Handler().postDelayed({
                    if (Settings.canDrawOverlays(context)) {
                        showFloatWindow(context)
                    } else if (context is BaseUserInterface) {
                        // The no_permission string is a format pattern that takes the two other
                        // resource strings as its arguments.
                        context.toast(
                            String.format(
                                context.resources.getString(R.string.no_permission),
                                context.resources.getString(R.string.suspension_window),
                                context.resources.getString(R.string.display_suspension_window)
                            )
                        )
                    }
                }, 800)
            }
        }

        fun add(socketData: SocketData) {
            // Returns before the record is handled, so DATA does not yet contain it when add
            // returns. Message.obtain takes a message from the shared pool.
            HANDLER.sendMessage(Message.obtain().apply {
                what = MSG_WHAT_ADD
                obj = socketData
            })
        }

        /**
         * 格式化字符串
         */
        fun format(jsonStr: String?): String? {

            // Null or empty input is returned unchanged.
            if (jsonStr == null || TextUtils.isEmpty(jsonStr)) {
                return jsonStr
            }

            return try {
                val jp = JsonParser()
                val jr = JsonReader(StringReader(jsonStr))
                // Lenient mode also accepts loose JSON, such as unquoted names or single-quoted
                // strings.
                jr.isLenient = true;
                val root = jp.parse(jr)
                val gson = OkHttpUtil.gson
                // The output layout depends on how OkHttpUtil.gson is configured.
                gson.toJson(root)
            } catch (e: Exception) {
                // If parsing fails for any reason, the original text is returned as it was.
                e.printStackTrace()
                jsonStr
            }
        }

    }
}
