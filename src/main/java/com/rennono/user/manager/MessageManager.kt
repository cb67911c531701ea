/*
 * One shared MessageManager passes a message-list change on to every registered MessageListener.
 */
package com.rennono.user.manager

class MessageManager {

    fun notifyListChange() {
        list.forEach { it.messageListChange() }
    }

    companion object {
        private val messageManager = MessageManager()
        /**
         * This list lives in the companion, so registrations stay until unRegisterListener removes
         * them. A listener added twice is called twice.
         */
        private val list = ArrayList<MessageManager.MessageListener>()

        fun getInstance(): MessageManager {
            return messageManager
        }

        fun registerListener(messageListener: MessageListener) {
            list.add(messageListener)
        }

        fun unRegisterListener(messageListener: MessageListener) {
            list.remove(messageListener)
        }
    }

    interface MessageListener {
        fun messageListChange()
    }
}
