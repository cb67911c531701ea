/*
 * Shows the result of one buffered HTTP request, found by the "id" intent extra in
 * DataHelper.SOCKET_DATA_BUFFER. If the response is already buffered, onCreate renders it at once;
 * if not, the activity registers in ResponseListener.DATA and waits for onResponse, which matches
 * by URL and posts the result to the handler. The menu action sends the same request again through
 * the shared OkHttp client, and that result also arrives through the handler. onDestroy hands the
 * request's hash code to OkHttpUtil.cancle, unregisters the listener and drops the buffer entry.
 */
package cn.calnelor.baselibrary.activity

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v7.app.AppCompatActivity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ProgressBar
import cn.calnelor.baselibrary.LLog
import cn.calnelor.baselibrary.R
import cn.calnelor.baselibrary.bean.SocketData
import cn.calnelor.baselibrary.helper.DataHelper
import cn.calnelor.baselibrary.interfacezr.ResponseListener
import cn.calnelor.baselibrary.okhttp.OkHttpUtil
import cn.calnelor.baselibrary.progressactivity.ProgressConstraintLayout
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

class DataActivity : AppCompatActivity(), ResponseListener {

    private lateinit var socketId: String
    private lateinit var socketData: SocketData
    private lateinit var progressConstraintLayout: ProgressConstraintLayout
    private lateinit var contentFL: FrameLayout

    /**
     * Created during construction, so it is bound to the main looper. OkHttp callbacks run on
     * other threads and only send messages, so views are touched only here. The action bar title
     * shows the status code, e.g. 404, and for a non-2xx status the raw body is shown without
     * DataHelper.format.
     */
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            when (msg?.what) {
                MSG_WHAT_ON_FAILURE -> {
                    findViewById<ProgressBar>(R.id.PB).visibility = View.GONE
                    // The failure message comes from the IOException and may be null, which leaves
                    // the text field empty.
                    val errorMes = msg.obj as String?
                    findViewById<EditText>(R.id.ET).setText(errorMes)
                }
                MSG_WHAT_ON_RESPONSE -> {
                    findViewById<ProgressBar>(R.id.PB).visibility = View.GONE
                    val tempResponse = msg.obj as TempResponse?
                    if (tempResponse != null) {
                        supportActionBar?.title = tempResponse.response.code().toString()
                        if (tempResponse.response.isSuccessful) {
                            findViewById<EditText>(R.id.ET).setText(DataHelper.format(tempResponse.responseData))
                        } else {
                            findViewById<EditText>(R.id.ET).setText(tempResponse.responseData)
                        }
                    }
                }
            }
        }
    }

    /**
     * Compares URLs rather than object identity, so a different Request for the same URL also
     * matches. The response is read from socketData, not from the argument, so it must already be
     * stored there when this is called.
     */
    override fun onResponse(request: Request) {
        LLog.d(TAG, "${request.hashCode()}  ${socketData.request?.hashCode()}")
        if (request.url() == socketData.request.url()) {
            handler.sendMessage(
                Message.obtain().apply {
                    what = MSG_WHAT_ON_RESPONSE
                    obj = TempResponse(socketData.response!!, socketData.responseData)
                }
            )
            // Unregisters after the first match, so a later response for the same URL is not
            // rendered twice.
            ResponseListener.DATA.remove(this@DataActivity)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_data)
        socketId = intent.getStringExtra("id")
        // The id must be in the buffer; otherwise the !! throws and the screen fails to open.
        socketData = DataHelper.SOCKET_DATA_BUFFER[socketId]!!
        if (socketData.response != null) {
            findViewById<ProgressBar>(R.id.PB).visibility = View.GONE
            socketData.response?.apply {
                supportActionBar?.title = this.code().toString()
                if (this.isSuccessful) {
                    findViewById<EditText>(R.id.ET).setText(DataHelper.format(socketData.responseData))
                } else {
                    findViewById<EditText>(R.id.ET).setText(socketData.responseData)
                }
            }
        } else {
            // Wait until the response for this request arrives
            ResponseListener.DATA.add(this)
        }
        // Makes the home button appear, which onOptionsItemSelected handles by finishing.
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        contentFL = findViewById(android.R.id.content)
    }

    private fun showLoading() {
        if (contentFL.childCount <= 1) {
            progressConstraintLayout = ProgressConstraintLayout(this)
            progressConstraintLayout.setBackgroundColor(Color.RED)
            contentFL.removeAllViews()
            contentFL.addView(progressConstraintLayout)
        }
        progressConstraintLayout.post(
            Runnable {
                progressConstraintLayout.showLoading()
            }
        )
    }

    private fun showContent() {
        contentFL.let {
            val childCount = contentFL.childCount
            (0 until childCount).forEach {
                val childAt = contentFL.getChildAt(it)
                childAt.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Shows the spinner before enqueueing; both success and failure hide it again in the handler.
     */
    private fun sendRequest() {
        findViewById<ProgressBar>(R.id.PB).visibility = View.VISIBLE
        post(socketData.request, handler)//拿到远程socket所需要的数据
    }


    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.menu_data, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
            }
            R.id.action_again_send_request -> {
                sendRequest()
            }
            else -> return super.onOptionsItemSelected(item)
        }
        // Home and resend are consumed here; any other item goes to the superclass.
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs on every destroy, including configuration changes, so an in-flight resend is
        // dropped when the screen is recreated.
        OkHttpUtil.cancle(okHttpUtil, socketData.request.hashCode())
        // Drops the buffered entry when the screen closes for good (a recreated screen still reads
        // it), so this id cannot be opened again afterwards.
        if (!isChangingConfigurations) {
            DataHelper.SOCKET_DATA_BUFFER.remove(socketId)
        }
        ResponseListener.DATA.remove(this)
    }

    companion object {
        private val TAG = "DataActivity"
        private val MSG_WHAT_ON_FAILURE = 1000
        private val MSG_WHAT_ON_RESPONSE = 1001

        /**
         * A single client taken from OkHttpUtil once, when the companion initializes, and shared
         * by every instance.
         */
        private val okHttpUtil: OkHttpClient
        init {
            okHttpUtil = OkHttpUtil.okHttpClient
        }

        private fun post(request: Request, handler: Handler) {
            okHttpUtil.newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    handler.sendMessage(Message.obtain().apply {
                        what = MSG_WHAT_ON_FAILURE
                        obj = e.message
                    })
                }

                override fun onResponse(call: Call, response: Response) {
                    handler.sendMessage(Message.obtain().apply {
                        what = MSG_WHAT_ON_RESPONSE
                        // The body is read here on OkHttp's thread because string() blocks and the
                        // body can be consumed only once.
                        obj = TempResponse(response, response.body()?.string())
                    })
                }
            })
        }
    }

    /**
     * Pairs a response with its already-read body text, so the main thread never reads the body
     * again.
     */
    class TempResponse(val response: Response, val responseData: String?)

}
