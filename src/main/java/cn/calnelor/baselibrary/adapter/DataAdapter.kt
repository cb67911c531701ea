/*
 * Shows the entries of the shared DataHelper.DATA list as socket request and response lines in a
 * RecyclerView. Each bound row keeps its SocketData in the text view's tag, and the adapter itself
 * is the click listener for every row. A tap reads that tag back, copies the request or response
 * text to the clipboard, stores the item in DataHelper.SOCKET_DATA_BUFFER and opens DataActivity
 * with the buffer key. The adapter holds no copy of the list, so whoever changes DataHelper.DATA
 * must notify it.
 */
package cn.calnelor.baselibrary.adapter

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import cn.calnelor.baselibrary.R
import cn.calnelor.baselibrary.activity.DataActivity
import cn.calnelor.baselibrary.bean.SocketData
import cn.calnelor.baselibrary.enumzr.DataType
import cn.calnelor.baselibrary.helper.DataHelper

class DataAdapter(private val context: Context) : RecyclerView.Adapter<DataAdapter.ViewHolder>(), View.OnClickListener {

    companion object {
        private const val TAG = "DataAdapter"
    }

    private val layoutInflater: LayoutInflater = LayoutInflater.from(context)

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.TV -> {
                if (v.tag is SocketData) {
                    (v.tag as SocketData).let { d ->
                        val clipboard = context.getSystemService(Context
                                .CLIPBOARD_SERVICE) as ClipboardManager
                        // As an expression this when must cover every DataType, so a new type
                        // needs a branch here and in onBindViewHolder.
                        val clip = when (d.dataType) {
                            DataType.REQUEST -> ClipData.newPlainText("data", d.requestData)
                            DataType.RESPONSE -> ClipData.newPlainText("data", d.responseData)
                        }
                        clipboard.primaryClip = clip
                    }
                    (v.tag as SocketData).let { d ->
                        // Unique key under which DataActivity looks up the item
                        val id = "${d.flag}" + System.currentTimeMillis()
                        // The key joins flag and the current millis, so flag 7 at 123 ms gives
                        // "7123"; the same key goes into the intent so DataActivity can find the
                        // item.
                        DataHelper.SOCKET_DATA_BUFFER.put(id, d)
                        // FLAG_ACTIVITY_NEW_TASK lets the start succeed when context is not an
                        // Activity.
                        context.startActivity(Intent(context, DataActivity::class.java).apply {
                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            putExtra("id", id)
                        })
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(layoutInflater.inflate(R.layout.view_data_adapter_item, parent, false)).apply {
            TV.setOnClickListener(this@DataAdapter)
        }
    }

    override fun getItemCount(): Int {
        return DataHelper.DATA.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        (DataHelper.DATA[position] as SocketData).let { d ->
            holder.TV.apply {
                // The tag feeds onClick, which needs the whole item rather than the shown text.
                tag = d
                when (d.dataType) {
                    DataType.REQUEST -> {
                        setTextSize(TypedValue.COMPLEX_UNIT_SP, 7F)
                        setTextColor(0xFFB35006.toInt())
                        text = "${d.flag} --> ${d.requestData}"
                    }
                    DataType.RESPONSE -> {
                        setTextSize(TypedValue.COMPLEX_UNIT_SP, 4F)
                        setTextColor(0xFFFFFFFF.toInt())
                        text = "${d.flag}\n${d.response?.code()}\n" +
                                "${if (d.responseData != null) DataHelper.format(d.responseData.toString()) else null}"
                    }
                }
            }
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val TV: TextView = itemView.findViewById(R.id.TV)
    }
}
