/*
 * Shows a RecyclerView list that mixes header strings with usage-record entries. Each element is
 * typed by its class: a ListBean becomes a record row, and any other element becomes a header
 * whose text is that element cast to String. Each record row keeps its bean in the comment
 * TextView's tag. The adapter itself is the click listener: it reads the tag and opens either
 * CommentActivity for a result or MyCommentActivity, depending on hasComment. The host activity
 * supplies userProductId for that intent and receives the result.
 */
package com.rennono.user.adapter.myBean

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.rennono.user.R
import com.rennono.user.activity.CommentActivity
import com.rennono.user.activity.MyCommentActivity
import com.rennono.user.activity.TimeQuantumBeanUseHistoryActivity
import com.rennono.user.beanV2.bean.app_user_useRecordDetail

import java.util.ArrayList

class TimeQuantumBeanUseHistoryAdapter constructor(private val context: TimeQuantumBeanUseHistoryActivity, private val data: ArrayList<Any>) :
    RecyclerView.Adapter<TimeQuantumBeanUseHistoryAdapter.BaseViewHolder>(), View.OnClickListener {


    /**
     * The header type is 3. Record rows get the 0 that RecyclerView.Adapter's default
     * getItemViewType returns, so the two row kinds never share a type.
     */
    companion object {
        private const val TAG = "TimeQuantumBeanUseHistoryAdapter"
        //头
        const val VIEW_TYPE_TIME_HEADER = 3
    }

    private val layoutInflater: LayoutInflater = LayoutInflater.from(context)


    /**
     * Every view type other than the header constant inflates a record row. The click listener is
     * attached once per created holder, and later binds only refresh the tag it reads.
     */
    override fun onCreateViewHolder( parent: ViewGroup, viewType: Int): BaseViewHolder {
        val view:View
        val viewHolder:BaseViewHolder
        when (viewType) {
            VIEW_TYPE_TIME_HEADER -> {
                view = layoutInflater.inflate(
                    R.layout.view_time_quantum_bean_use_history_header_item,
                    parent,
                    false
                )
                viewHolder = HeaderViewHolder(view)
            }
            else -> {
                view = layoutInflater.inflate(
                    R.layout.view_time_quantum_bean_use_history_item,
                    parent,
                    false
                )
                val viewHolder1 = ViewHolder(view)
                // One shared listener can serve all rows because onClick finds the row's data
                // through the bean in the view's tag, not through an adapter position.
                viewHolder1.commentTV.setOnClickListener(this)
                viewHolder = viewHolder1
            }
        }
        return viewHolder
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * For example, data = [String, ListBean, ListBean] gives the types 3, 0, 0. Any element that
     * is not a ListBean takes the header type, and onBindViewHolder casts it to String, so header
     * elements must be Strings.
     */
    override fun getItemViewType(position: Int): Int {
        return when (data[position]) {
            is app_user_useRecordDetail.ListBean -> super.getItemViewType(position)
            else -> VIEW_TYPE_TIME_HEADER

        }
    }



    override  fun onBindViewHolder( viewHolder: BaseViewHolder, position: Int) {
        when (viewHolder) {
            is ViewHolder -> {
                val bean = (data[position] as app_user_useRecordDetail.ListBean)
                viewHolder.titleTV.text = bean.storeName
                viewHolder.timeTV.text = bean.createTime
                viewHolder.commentTV.tag = bean
                // Only hasComment == 0 shows the evaluate label. Every other value is treated as
                // already reviewed, and onClick applies the same test.
                if (bean.hasComment == 0) {
                    viewHolder.commentTV.text = context.getString(R.string.to_evaluate)
                } else {
                    viewHolder.commentTV.text = context.getString(R.string.view_reviews)
                }
            }
            is HeaderViewHolder -> {
                viewHolder.timeTV.text = data[position] as String
            }
            else -> {

            }

        }
    }

    /**
     * A null view gives a null id, which matches no branch, so the click is ignored.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.commentTV -> {
                val bean = (v.tag) as app_user_useRecordDetail.ListBean
                if (bean.hasComment == 0) {
                    val intent = Intent(context, CommentActivity::class.java)
                    intent.putExtra("userProductId", context.userProductId)
                    intent.putExtra("timeCardRecordId", bean.timeCardRecordId)
                    // The comment screen is started through the activity with request code 1003,
                    // so its result is delivered to that activity and not to the adapter.
                    context.startActivityForResult(intent,1003)
                } else {
                    context.startActivity(Intent(context, MyCommentActivity::class.java))
                }
            }
        }
    }
    open class BaseViewHolder constructor( itemView: View) :
        RecyclerView.ViewHolder(itemView)

    class HeaderViewHolder constructor(itemView: View) : BaseViewHolder(itemView) {
        val timeTV = itemView.findViewById<TextView>(R.id.timeTV)
    }

    class ViewHolder constructor(itemView: View) : BaseViewHolder(itemView) {

        val titleTV = itemView.findViewById<TextView>(R.id.titleTV)
        val timeTV = itemView.findViewById<TextView>(R.id.timeTV)
        val commentTV = itemView.findViewById<TextView>(R.id.commentTV)

    }

}
