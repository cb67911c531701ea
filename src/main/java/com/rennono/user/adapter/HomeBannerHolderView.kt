/*
 * Binds one banner_list entry to a reused banner page. initView must run first to look up the
 * layout, image and time view. Each updateUI then loads the image, stores the entry as the
 * layout's tag and, only when linkType is 2, shows the time view with a one-second countdown. A
 * null entry leaves the page unchanged.
 */
package com.rennono.user.adapter

import android.content.Context
import android.os.CountDownTimer
import android.support.constraint.ConstraintLayout
import android.view.View
import android.widget.ImageView

import cn.calnelor.baselibrary.util.GlideUtil

import com.bigkoo.convenientbanner.holder.Holder
import com.rennono.user.R
import com.rennono.user.beanV2.banner_list
import com.rennono.user.widget.TimeFrameView

class HomeBannerHolderView(private  val context:Context, itemView:View) : Holder<banner_list>(itemView) {
    private lateinit var parent_layout:ConstraintLayout
    private lateinit var img:ImageView
    private lateinit var tfv: TimeFrameView

    var countDownTimer: CountDownTimer? = null
        private set


    override fun updateUI(data: banner_list?) {

        data?.let {
            parent_layout.tag = data
            //使用Glide加载图片
            GlideUtil.bindImageFromUrl(img,data.imgUrl)

            // Cancel first so a timer started for an earlier entry on this reused page stops
            // writing into tfv.
            if (data.linkType != 2) {
                countDownTimer?.cancel()
                tfv.visibility = View.INVISIBLE
            } else {
                tfv.visibility = View.VISIBLE
                countDownTimer?.cancel()
                val millonSecond = tfv.getMillisInFuture(data.startTime,data.endTime)
                if (millonSecond != 0.toLong()){
                    countDownTimer = object : CountDownTimer(millonSecond, 1000) {
                        override fun onTick(millisUntilFinished: Long) {
                            // Shifts the stored start and end by each elapsed second, so a later
                            // bind of the same entry passes the moved values to getMillisInFuture.
                            data.startTime = data.startTime - 1000
                            data.endTime = data.endTime- 1000
                            tfv.setTime(millisUntilFinished)
                        }

                        override fun onFinish() {
                            tfv.setTime(0)
                        }
                    }
                    countDownTimer!!.start()
                }else{
                    tfv.setTime(0)
                }
            }
        }



    }

    override fun initView(itemView: View) {

        parent_layout = itemView.findViewById(R.id.parent_layout)
        img = itemView.findViewById(R.id.img)
        tfv = itemView.findViewById(R.id.tfv)
        img.scaleType = ImageView.ScaleType.FIT_XY


    }


}
