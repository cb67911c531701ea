/*
 * Holds the shared state tables and view-holder base for the bean list item helpers. stateTypeArr2
 * lists, for each bean category, its states with their numeric codes. stateTypeArr builds filter
 * lists from the same StateType objects, each led by a new entry with code 0. getStateType turns a
 * category and a code into one of the stored objects, so callers can compare the result with table
 * entries. Each instance also holds a badge image array, label prefixes and an inflater for its
 * context, and subclasses extend ViewHolder.
 */
package com.rennono.user.adapter.myBean.adapterHelper

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView

import cn.calnelor.baselibrary.enumzr.MyBeanType

import com.rennono.user.R
import com.rennono.user.adapter.myBean.StateType

open class BaseHelper constructor(val context: Context) {
    companion object {
        /**
         * getStateType reads row 0 for SERVICE, row 1 for MATERIAL_OBJECT and row 2 for CASH, and
         * it never reads row 3. Codes repeat across rows, for example 1 appears in the first
         * three, so a code only has meaning together with its row.
         */
        val stateTypeArr2: Array<Array<StateType>> = arrayOf(

            arrayOf(StateType("可使用", 1), StateType("待使用", 2), StateType("已使用", 3), StateType("已冻结", 4), StateType("已失效", 5), StateType("退款/售后", 6), StateType("待激活", 7)),
            arrayOf(StateType("待收货", 1), StateType("待安装", 2), StateType("已完成", 3), StateType("退款/售后", 4), StateType("待激活", 7)),
            arrayOf(StateType("未使用", 1), StateType("已使用", 2), StateType("已过期", 3), StateType("待激活", 7)),
            arrayOf(StateType("待激活", 7))
        )

        /**
         * Row 0 leaves out stateTypeArr2[0][5] (code 6) and row 1 leaves out stateTypeArr2[1][3]
         * (code 4). Those states can be resolved by getStateType but are not offered here. For
         * example, stateTypeArr[0][6] is the very object stateTypeArr2[0][6], code 7.
         */
        val stateTypeArr: Array<Array<StateType>> = arrayOf(

            arrayOf(
                StateType("全部", 0),
                stateTypeArr2[0][0],
                stateTypeArr2[0][1],
                stateTypeArr2[0][2],
                stateTypeArr2[0][3],
                stateTypeArr2[0][4],
                stateTypeArr2[0][6]
            ),
            arrayOf(
                StateType("全部", 0),
                stateTypeArr2[1][0], stateTypeArr2[1][1], stateTypeArr2[1][2],
                stateTypeArr2[1][4]
            ),
            arrayOf(
                StateType("全部", 0),
                stateTypeArr2[2][0],
                stateTypeArr2[2][1],
                stateTypeArr2[2][2],
                stateTypeArr2[2][3]
            ),
            arrayOf(StateType("全部", 0), stateTypeArr2[3][0])

        )

        //软件 实物 现金
        fun getStateType(myBeanType: MyBeanType, type: Int): StateType {
            // Returns the first entry in the category's row whose code matches, and it returns the
            // stored instance itself. For example, CASH with code 2 returns stateTypeArr2[2][1].
            // Any other category, or a code missing from the row such as the filter code 0, falls
            // through to the exception.
            when (myBeanType) {
                MyBeanType.SERVICE -> {
                    stateTypeArr2[0].forEach {
                        if (it.type == type) {
                            return it
                        }
                    }
                }
                MyBeanType.MATERIAL_OBJECT -> {
                    stateTypeArr2[1].forEach {
                        if (it.type == type) {
                            return it
                        }
                    }
                }
                MyBeanType.CASH -> {
                    stateTypeArr2[2].forEach {
                        if (it.type == type) {
                            return it
                        }
                    }
                }
                else -> {}
            }
            // The error is a plain Exception, so callers must pass only pairs that exist in the
            // table.
            throw Exception("nonsupport")
        }
    }

    /**
     * Entries are picked by index. CashBeanItemAdapterHelper uses index 3 for cash code 2 and
     * index 1 for cash code 3.
     */
    val stateImgBgArr = arrayOf(
        R.mipmap.z_ydj,
        R.mipmap.z_ygq,
        R.mipmap.z_ysx,
        R.mipmap.z_ysy,
    )
    /**
     * Prefixes are joined in front of the displayed values. Index 1 leads the validity period text
     * in cash items.
     */
    val leftTextArr = arrayOf(
        "券码：",
        "有效期：",
    )
    val layoutInflater = LayoutInflater.from(context)

    /**
     * The parentCL id comes from another module's R class. The fields are nullable platform types,
     * which is why subclasses reach them with safe calls.
     */
    open class ViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val parentCL = itemView.findViewById<ConstraintLayout>(cn.calnelor.physics.R.id.parentCL)
        val backgroundIV = itemView.findViewById<ImageView>(R.id.backgroundIV)
        val leftCL = itemView.findViewById<ConstraintLayout>(R.id.leftCL)
        val rightCL = itemView.findViewById<ConstraintLayout>(R.id.rightCL)
        val stateIV = itemView.findViewById<ImageView>(R.id.stateIV)
    }

}
