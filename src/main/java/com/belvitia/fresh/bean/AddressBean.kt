/*
 * Parcelable address entry; id and name are read-only, while phone, area and address can be
 * changed.
 */
package com.belvitia.fresh.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class AddressBean(val id: Int, val name: String, var phone: String, var area: String, var address: String) :
    Parcelable
