/*
 * Holds network-change listeners in one shared instance and calls each of them when told the
 * network connected; add and remove manage registration, and notifyNetworkStateConnect runs
 * listeners in insertion order on the caller's thread.
 */
package cn.calnelor.baselibrary.manager

class NetworkStateManager {

    interface OnNetworkChangeListener {
        var isContentLoadSuccess : Boolean
        fun onNetworkChange() {}
    }

    /**
     * Duplicates are allowed, so a listener added twice fires twice and remove drops one copy.
     */
    private val onNetworkChangeListeners = ArrayList<OnNetworkChangeListener>()


    companion object {
        // Single eagerly created instance; use getInstance(), since the constructor stays public.
        private val networkStateManager =
            NetworkStateManager()

        fun getInstance(): NetworkStateManager = networkStateManager
    }


    fun add(onNetworkChangeListener: OnNetworkChangeListener): Boolean {
        return onNetworkChangeListeners.add(onNetworkChangeListener)
    }

    fun remove(onNetworkChangeListener: OnNetworkChangeListener): Boolean {
        return onNetworkChangeListeners.remove(onNetworkChangeListener)
    }

    /**
     * A listener that calls add or remove during this loop makes the iterator throw.
     */
    fun notifyNetworkStateConnect() {
        for (onNetworkChangeListener in onNetworkChangeListeners) {
            onNetworkChangeListener.onNetworkChange()
        }
    }


}
