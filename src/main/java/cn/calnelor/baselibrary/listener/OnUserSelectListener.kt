/*
 * Callback interface that hands the chosen User to the object that receives the selection.
 */
package cn.calnelor.baselibrary.listener

import cn.calnelor.baselibrary.bean.user.User

interface OnUserSelectListener {
    fun onSelect(user: User)
}
