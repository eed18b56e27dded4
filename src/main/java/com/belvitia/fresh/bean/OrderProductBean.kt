/*
 * Carries one product of an order so Android can pass it in a Parcel, written by writeToParcel and
 * rebuilt by the nested Creator.
 */
package com.belvitia.fresh.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose

data class OrderProductBean
(
        @Expose
        val id: Int
        , val name: String
        , val icon: String
        , @Expose
        var count: Int
        , @Expose
        var price: String
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OrderProductBean> = Creator()
    }

    // The field order here must match createFromParcel exactly, since a Parcel stores values by
    // position, not by name.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeString(icon)
        parcel.writeInt(count)
        parcel.writeString(price)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<OrderProductBean> {
        override fun createFromParcel(parcel: Parcel): OrderProductBean? {
            return OrderProductBean(
                    parcel.readInt(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readInt(),
                    parcel.readString())
        }

        override fun newArray(size: Int): Array<OrderProductBean?> {
            return arrayOfNulls(size)
        }
    }
}
