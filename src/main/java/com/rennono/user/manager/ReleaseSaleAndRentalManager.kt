/*
 * One shared manager passes each released sale or rental type to every listener added through add,
 * in the order the listeners were added.
 */
package com.rennono.user.manager

import com.rennono.user.enum_.SaleAndRentalType

class ReleaseSaleAndRentalManager {
    /**
     * Duplicates are allowed, so a listener added twice is called twice per release and needs two
     * removes.
     */
    private val listeners = ArrayList<OnReleaseSaleAndRentalListener>()

    fun add(onReleaseSaleAndRentalListener: OnReleaseSaleAndRentalListener): Boolean {
        return listeners.add(onReleaseSaleAndRentalListener)
    }

    fun remove(onReleaseSaleAndRentalListener: OnReleaseSaleAndRentalListener): Boolean {
        return listeners.remove(onReleaseSaleAndRentalListener)
    }

    fun onReleaseSaleAndRental(saleAndRentalType: SaleAndRentalType) {
        listeners.forEach { it.onReleaseSaleAndRental(saleAndRentalType) }
    }

    interface OnReleaseSaleAndRentalListener {
        fun onReleaseSaleAndRental(saleAndRentalType: SaleAndRentalType)
    }

    companion object {
        private val saleAndRentalManager = ReleaseSaleAndRentalManager()
        val instance: ReleaseSaleAndRentalManager
            get() = saleAndRentalManager
    }
}
