/*
 * Backs a photo picker grid whose list holds the file paths of chosen photos; while fewer than
 * maxSelect are chosen, an extra trailing slot invites adding more. Each row switches between a
 * decoded image with a delete button and the add prompt, and the adapter handles clicks on both.
 * Tapping the add slot forwards to the caller's listener, and new paths enter through addAll,
 * which stores each TImage's compressPath. Deleting removes the path and sends the change
 * notifications, bringing the add slot back when the list had been full.
 */
package cn.calnelor.baselibrary.adapter

import android.graphics.BitmapFactory
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import cn.calnelor.baselibrary.R
import cn.calnelor.baselibrary.util.NumberToCN

import org.devio.takephoto.model.TImage

class SelectPhotoRecyclerViewAdapter(rv: RecyclerView, private val maxSelect: Int, private val clickListener: View.OnClickListener) : RecyclerView.Adapter<SelectPhotoRecyclerViewAdapter.ViewHolder>(), View.OnClickListener {

    private val data: ArrayList<String> = arrayListOf()

    fun getData(): ArrayList<String> = data
    private var layoutInflater: LayoutInflater = LayoutInflater.from(rv.context)

    init {
        // Inserts animate over 400 ms and removals over 200 ms for this RecyclerView.
        rv.itemAnimator = DefaultItemAnimator().apply {
            addDuration = 400L
            removeDuration = 200L
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(layoutInflater.inflate(R.layout.list_item_select_photo, parent, false)).apply {
            content_layout.setOnClickListener(this@SelectPhotoRecyclerViewAdapter)
            delete_bn.setOnClickListener(this@SelectPhotoRecyclerViewAdapter)
        }
    }

    override fun getItemCount(): Int {
        // With maxSelect 3 and two paths this is 3, the last being the add slot; with three paths
        // it is also 3, with no slot.
        return if (isCanAdd()) data.size + 1 else data.size
    }

    // View type 1 is the trailing "add photo" slot
    override fun getItemViewType(position: Int): Int {
        return if (position == data.size) {
            // Otherwise the default type 0, which every photo row uses.
            if (isCanAdd()) 1 else super.getItemViewType(position)
        } else super.getItemViewType(position)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (getItemViewType(position) == 1) {
            holder.switchState(false)
            holder.hint_text.text = getHint()
        } else {
            holder.content_img.let { imageView ->
                imageView.setImageBitmap(BitmapFactory.decodeFile(data[position]))
            }
            // The delete button carries the path so onClick can find the item even after positions
            // shift.
            holder.delete_bn.tag = data[position]
            holder.switchState(true)
        }
    }

    private fun getHint() = "上传凭证\n(最多${NumberToCN.toChinese("$maxSelect")}张)"

    private fun isCanAdd(): Boolean {
        return getCanAddCount() > 0
    }

    fun getCanAddCount(): Int {
        return maxSelect - data.size
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.delete_bn -> {
                val deleteItem = v.tag as String
                val indexOf = data.indexOf(deleteItem)
                // A full list shows no add slot, so removing a photo makes one appear at the new
                // end: with max 3 and three photos, deleting one inserts the slot at position 2.
                val wasFull = getCanAddCount() == 0
                data.remove(deleteItem)
                notifyItemRemoved(indexOf)
                if (wasFull) notifyItemInserted(data.size)
                notifyItemRangeChanged(indexOf, data.size)
            }
            R.id.content_layout -> {
                // Clicks here come only from the add slot, the only row that shows content_layout.
                if (isCanAdd()) {
                    clickListener.onClick(v)
                } else {
                    Toast.makeText(v.context, getHint(), Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    fun addAll(tImages: ArrayList<TImage>) {
        tImages.forEach {
            data.add(it.compressPath)
            notifyItemInserted(data.size - 1)
            // Once the list reaches maxSelect, the add slot that sat just after the new photo, at
            // data.size, is removed.
            if (getCanAddCount() == 0) notifyItemRemoved(data.size)
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val content_layout: ConstraintLayout = itemView.findViewById(R.id.content_layout)
        val hint_text: TextView = itemView.findViewById(R.id.hint_text)
        val content_img: ImageView = itemView.findViewById(R.id.content_img)
        val delete_bn: ImageView = itemView.findViewById(R.id.delete_bn)
        fun switchState(isImg: Boolean = false) {
            if (isImg) {
                content_layout.visibility = View.GONE
                content_img.visibility = View.VISIBLE
                delete_bn.visibility = View.VISIBLE
            } else {
                content_layout.visibility = View.VISIBLE
                content_img.visibility = View.GONE
                delete_bn.visibility = View.GONE
            }
        }
    }
}
