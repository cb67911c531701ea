/*
 * RecyclerView adapter for a message list: each row shows a title, content, formatted creation
 * time and an icon picked from the message source. The adapter is also the click listener for
 * every row. A row becomes clickable only after layout shows its content text is ellipsized.
 * Clicking such a row reads the bound bean back from the view tag and opens MessageDetailsActivity
 * with it.
 */
package com.rennono.user.adapter.fragmentMessage

import android.content.Context
import android.content.Intent
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import cn.calnelor.baselibrary.util.Common
import cn.calnelor.physics.R

import com.rennono.user.activity.MessageDetailsActivity
import com.rennono.user.bean.message_list

import de.hdodenhof.circleimageview.CircleImageView

import java.io.Serializable

class Adapter(
        val context: Context,
        var data: ArrayList<message_list.DataBean>
) : RecyclerView.Adapter<Adapter.ViewHolder>(),
        View.OnClickListener {

    /**
     * Created once from the constructor context and reused for every row inflation.
     */
    private val layoutInflater: LayoutInflater = LayoutInflater.from(context)

    /**
     * Only parentCL clicks are handled; its tag is the DataBean stored by the posted check in
     * onBindViewHolder.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.parentCL -> {
                val bean = v.tag as message_list.DataBean
                val intent = Intent(context, MessageDetailsActivity::class.java)
                // The Serializable cast selects the putExtra(String, Serializable) overload, so
                // DataBean must implement Serializable or this cast throws.
                intent.putExtra("data",bean as Serializable)
                context.startActivity(intent)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        val v = layoutInflater.inflate(com.rennono.user.R.layout.fragment_message_item, parent, false)
        val vh = ViewHolder(v)
        // setOnClickListener also makes the view clickable, which onBindViewHolder turns off again
        // for each bind.
        vh.parentCL?.setOnClickListener(this)

        return vh

    }

    override fun getItemCount(): Int {

        return data.size

    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = data[position]
        // Holders are recycled, so clickability from a previously bound truncated message is
        // cleared before the new content is measured.
        holder.parentCL?.isClickable = false
        holder.titleTV?.text = bean.title


        holder.contentTV?.let {
            it.text = bean.content
            // Posted so the check runs after the TextView is laid out; before that, it.layout can
            // be null and lineCount is not final.
            it.post(object : Runnable {
                override fun run() {

                    // only truncated messages open the detail screen
                    val count = it.layout.getEllipsisCount(it.lineCount - 1)
                    // A count above zero means the last visible line was cut. For example, five
                    // lines of text limited to three lines gives a positive count, so the row gets
                    // the bean and accepts clicks.
                    if (count > 0) {
                        holder.parentCL?.let {
                            it.isClickable = true
                            it.tag = bean
                        }
                    }
                }
            })
        }
        holder.timeTV?.text = Common.timeFormatB(bean.createtime)
        holder.civ?.let {
            // Source 1 and 2 get their own drawables, and every other value, including unknown
            // codes, falls back to ptts. It is applied as the background, not the image content.
            val imgId = when (bean.source) {
                1 -> {
                    com.rennono.user.R.drawable.jgq
                }
                2 -> {
                    com.rennono.user.R.drawable.ptfh
                }
                else -> {
                    com.rennono.user.R.drawable.ptts
                }
            }
            it.setBackgroundResource(imgId)
        }

        bean.id

    }


    /**
     * The fields are nullable because findViewById returns null when the inflated layout lacks
     * that id; every use goes through ?.
     */
    inner class ViewHolder : RecyclerView.ViewHolder {

        val parentCL: ConstraintLayout?
        val titleTV: TextView?
        val contentTV: TextView?
        val civ: CircleImageView?
        val timeTV: TextView?

        constructor(itemView: View) : super(itemView) {
            parentCL = itemView.findViewById(R.id.parentCL)
            titleTV = itemView.findViewById(R.id.titleTV)
            contentTV = itemView.findViewById(R.id.contentTV)
            timeTV = itemView.findViewById(R.id.timeTV)
            civ = itemView.findViewById(R.id.civ)
        }

    }

}
