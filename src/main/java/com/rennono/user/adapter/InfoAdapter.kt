/*
 * Shows a list of InfoItemBean rows, each drawn with one of two layouts picked from the item's
 * type. getItemViewType turns the type into a code, onCreateViewHolder inflates the matching
 * layout and holder, and onBindViewHolder casts the holder back by the same type, so all three
 * must stay in step. load posts a form to a URL and, on a success code, refills the constructor's
 * list from the returned strings and redraws everything. The caller and the adapter share that
 * list.
 */
package com.rennono.user.adapter

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import cn.calnelor.baselibrary.Code
import cn.calnelor.baselibrary.okhttp.OkHttpUtil
import cn.calnelor.baselibrary.okhttp.callBack.ResultCallBack

import com.rennono.user.R
import com.rennono.user.bean.BaseV3
import com.rennono.user.bean.InfoItemBean
import com.rennono.user.enum_.InfoItemType

import okhttp3.FormBody
import okhttp3.Request

class InfoAdapter(val data: ArrayList<InfoItemBean>, val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val layoutInflater = LayoutInflater.from(context)!!

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            1000 -> {
                val view = layoutInflater.inflate(R.layout.view_info_adapter_item, parent, false)
                ViewHolder(view)
            }
            1001 -> {
                val view = layoutInflater.inflate(R.layout.view_info_adapter_item_b, parent, false)
                ViewHolderB(view)
            }
            else -> {
                // getItemViewType only ever returns 1000 or 1001, so reaching this branch means
                // the two methods have fallen out of step.
                throw Exception("nonsupport")
            }
        }
    }

    // 1000: single left text, 1001: left and right text
    override fun getItemViewType(position: Int): Int {
        // The when has no else and must cover every InfoItemType value, so adding a value fails to
        // compile here until it gets a code and a layout.
        return when (data[position].type) {
            InfoItemType.LEFT -> 1000
            InfoItemType.LEFT_RIGHT -> 1001
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /** Loads the lines that [url] answers for the ticket [utid] (an older screen's information) into this list. */
    fun load(url: String, utid: String?) {
        // A null utid is sent as an empty form field instead of being left out.
        OkHttpUtil.post(context, Request.Builder()
                .url(url)
                .tag(context)
                .post(FormBody.Builder().add("utid", utid ?: "").build())
                .build(), object : ResultCallBack<BaseV3<List<String>>>() {
            override fun success(t: BaseV3<List<String>>) {
                // Any other code leaves the rows already shown untouched.
                if (t.code == Code.SUCCESS.code) {
                    // Clearing first makes the response replace the list rather than extend it:
                    // three returned strings give exactly three rows, and a null data payload
                    // leaves it empty.
                    data.clear()
                    t.data?.forEach { data.add(InfoItemBean(it)) }
                    notifyDataSetChanged()
                }
            }

            // Failures are ignored, so the previous rows stay on screen.
            override fun error(msg: String) {
            }
        })
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemBean = data[position]
        when (itemBean.type) {
            InfoItemType.LEFT -> {
                // The cast relies on onCreateViewHolder having built a ViewHolder for LEFT items;
                // any mismatch throws ClassCastException.
                holder as ViewHolder
                // tv is null if the layout lacks that id, which is why every access is guarded.
                holder.tv?.text = itemBean.s0
                // A color of -1 marks an unset color, so the view keeps the text color it already
                // has.
                if (holder.tv != null && itemBean.textColor0 != -1) {
                    holder.tv.setTextColor(itemBean.textColor0)
                }
            }
            InfoItemType.LEFT_RIGHT -> {
                holder as ViewHolderB
                holder.leftTV?.text = itemBean.s0
                holder.rightTV?.text = itemBean.s1
                if (holder.leftTV != null && itemBean.textColor0 != -1) {
                    holder.leftTV.setTextColor(itemBean.textColor0)
                }
                if (holder.rightTV != null && itemBean.textColor1 != -1) {
                    holder.rightTV.setTextColor(itemBean.textColor1)
                }
            }
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val parentCL = itemView.findViewById<ConstraintLayout>(R.id.parentCL)
        val tv = itemView.findViewById<TextView>(R.id.tv)
    }

    class ViewHolderB(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val parentCL = itemView.findViewById<ConstraintLayout>(R.id.parentCL)
        val leftTV = itemView.findViewById<TextView>(R.id.leftTV)
        val rightTV = itemView.findViewById<TextView>(R.id.rightTV)
    }
}
