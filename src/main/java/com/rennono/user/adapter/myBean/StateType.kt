/*
 * Parcelable holder for a string s and an int type, written and read in that order.
 */
package com.rennono.user.adapter.myBean

import android.os.Parcel
import android.os.Parcelable

class StateType : Parcelable {
    val s: String
    val type: Int
    constructor(s: String, type: Int) : super(){
        this.s = s
        this.type = type
    }

    /**
     * Reads in the same order writeToParcel writes: string, then int.
     */
    constructor(parcel: Parcel) : this(parcel.readString(), parcel.readInt()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(s)
        parcel.writeInt(type)
    }

    override fun describeContents(): Int  = 0

    /**
     * Named CREATOR so Android can find it when unparcelling. newArray returns an array of the
     * given size filled with nulls.
     */
    companion object CREATOR : Parcelable.Creator<StateType> {
        override fun createFromParcel(parcel: Parcel): StateType  = StateType(parcel)


        override fun newArray(size: Int): Array<StateType?> = arrayOfNulls(size)
    }


}
