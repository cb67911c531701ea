/*
 * Keeps one list shared across the process so that one CommunityListener can broadcast a changed
 * id and name to all the others.
 */
package com.rennono.user.listener

interface CommunityListener {
    fun onChange(id: String?, name: String?)

    companion object {
        private val data = ArrayList<CommunityListener>()

        fun remove(communityListener: CommunityListener?): Boolean = communityListener?.let { data.remove(it) }
                ?: false

        fun add(communityListener: CommunityListener?): Boolean = communityListener?.let { data.add(it) }
                ?: false

        // The sender is skipped, so it never hears its own change.
        fun notify(thisObj: CommunityListener, id: String?, name: String?) = data.forEach {
            if (it == thisObj) return@forEach
            it.onChange(id, name)
        }
    }
}
