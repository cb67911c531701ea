/*
 * Callback taking an OkHttp Request; DATA is one shared, unsynchronized list of such listeners.
 */
package cn.calnelor.baselibrary.interfacezr

import okhttp3.Request

interface ResponseListener {

    fun onResponse(request: Request)


    companion object {
        val DATA : ArrayList<ResponseListener> = arrayListOf()
    }
}
