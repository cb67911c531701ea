/*
 * Shows a list of gift activities, each with an image, a name and a live countdown to its start or
 * end time. onBindViewHolder compares the item's stime and etime with the clock, then picks a
 * label prefix and a click listener. It starts a one-second CountDownTimer, which it keeps on the
 * holder and in countDownMap. When a timer started before the start time finishes, the row is
 * rebound so it counts toward the end instead; once the end has passed, finishAction marks the row
 * as ended. cancelAllTimers stops every timer the map still holds.
 */
package com.rennono.user.adapter.fragmentHome

import android.content.Context
import android.os.CountDownTimer
import android.support.v7.widget.RecyclerView
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import cn.calnelor.baselibrary.BaseUserInterface
import cn.calnelor.baselibrary.MyPicasso
import cn.calnelor.baselibrary.util.TimeUtils

import com.rennono.user.R
import com.rennono.user.bean.GiftHome

class ActivityAdapter(val context: Context, val data: List<GiftHome.DataBean>) : RecyclerView.Adapter<ActivityAdapter.ViewHolder>(), View.OnClickListener {
    private val tag = ActivityAdapter::class.java.simpleName
    private var mDatas: List<GiftHome.DataBean>? = null
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv -> {
            }
        }
    }

    private var layoutInflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * Attached to rows whose start time is still ahead; tapping shows the not-started hint, but
     * only when the context implements BaseUserInterface.
     */
    private val ivOnClickListenerNotStartTed = object : View.OnClickListener {
        override fun onClick(v: View?) {
            when (v?.id) {
                R.id.iv -> {
                    if (context is BaseUserInterface)
                        context.toast(context.getString(R.string.hint_not_started))
                }
            }
        }
    }

    private val ivOnClickListenerComplete = object : View.OnClickListener {
        override fun onClick(v: View?) {
            when (v?.id) {
                R.id.iv -> {
                    if (context is BaseUserInterface)
                        context.toast(context.getString(R.string.hint_complete))
                }
            }
        }
    }

    /**
     * Keyed by the hash code of each row's countdown TextView, so a recycled holder overwrites its
     * earlier entry instead of adding another.
     */
    private val countDownMap = SparseArray<CountDownTimer>()
    /**
     * Cancels each stored timer but leaves the entries in the map.
     */
    fun cancelAllTimers() {
        var mCdt: CountDownTimer?
        for (i in 0 until countDownMap.size()) {
            mCdt = countDownMap[countDownMap.keyAt(i)]
            mCdt?.cancel()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = layoutInflater.inflate(R.layout.fragment_home_activity_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.iv?.tag = data[position]
        MyPicasso.get().load(data[position].imgurl)?.into(holder.iv)
        holder.titleTV?.text = data[position].name
        //比较时间
        var distanceTime: Long
        // Despite the name, this holds the clock at bind time, and onFinish below reads this same
        // captured value.
        var millisUntilFinished = System.currentTimeMillis()
        lateinit var prefix: String
        //管理倒计时
        holder.countDownTimer?.cancel()

        //倒计时结束工作
        val finishAction = {
            holder.countDownTV?.text = "已结束"
            holder.alreadyInvalidIV?.visibility = View.VISIBLE
            holder.iv?.setOnClickListener(this)
            data[position].canpay = 0}
        // Example: bound 90 s before stime, distanceTime is 90000 with the start prefix; after the
        // start, distanceTime is etime minus now, and a value of zero or less goes straight to
        // finishAction.
        if ((data[position].stime) > millisUntilFinished) {
            prefix = context.getString(R.string.hint_distance_start_time)
            distanceTime = (data[position].stime) - millisUntilFinished
            holder.iv?.setOnClickListener (ivOnClickListenerNotStartTed)
        } else {
            prefix = context.getString(R.string.hint_distance_end_time)
            distanceTime = (data[position].etime) - millisUntilFinished
            holder.iv?.setOnClickListener(this)
        }

        if (distanceTime> 0) {
            val countDownTimer = object : CountDownTimer(distanceTime, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    holder.alreadyInvalidIV?.visibility = View.GONE
                    holder.countDownTV?.text = prefix + TimeUtils.longToStringTime(millisUntilFinished)

                }

                override fun onFinish() {
                    // Here millisUntilFinished is the bind-time clock captured from
                    // onBindViewHolder, not a tick value, so an item that had not started when
                    // bound is rebound; the rebind reads the clock again and takes the end-time
                    // branch.
                    if ((data[position].stime) > millisUntilFinished) onBindViewHolder(holder, position) else finishAction()
                }

            }
            holder.countDownTimer = countDownTimer.start()
            // The !! throws if the inflated layout has no countDownTV.
            countDownMap.put(holder.countDownTV?.hashCode()!!, holder.countDownTimer)

        }else {
            finishAction()
        }

    }


    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val iv: ImageView?
        val alreadyInvalidIV: ImageView?
        val titleTV: TextView?
        val countDownTV: TextView?
        var countDownTimer: CountDownTimer? = null;

        init {
            iv = itemView.findViewById(R.id.iv) as ImageView?
            alreadyInvalidIV = itemView.findViewById(R.id.alreadyInvalidIV) as ImageView?
            titleTV = itemView.findViewById(R.id.titleTV) as TextView?
            countDownTV = itemView.findViewById(R.id.countDownTV) as TextView?

        }
    }
}
