/*
 * Holds share content that Gson fills from JSON and that can travel through a Parcel. thumbUrl and
 * mScene have no SerializedName, so Gson maps them by their own field names. writeToParcel writes
 * all seven fields in a fixed order, and CREATOR rebuilds the object by reading them back in that
 * same order.
 */
package com.belvitia.fresh.bean

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class ShareBean(
        @SerializedName("desc") val mDesc: String,
        @SerializedName("share_type") val mShareTpe: String,
        @SerializedName("targets") val mTargets: List<String>,
        @SerializedName("title") val mTitle: String,
        @SerializedName("url") val mUrl: String,
        var thumbUrl: String,
        var mScene: String
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ShareBean> = object : Parcelable.Creator<ShareBean> {
            override fun createFromParcel(source: Parcel): ShareBean {
                // Reads in exactly the order writeToParcel writes: desc, share type, targets,
                // title, url, thumbUrl, scene. Changing one side without the other shifts every
                // later field.
                return ShareBean(source.readString(), source.readString(), source.createStringArrayList(), source.readString(), source.readString(), source.readString(), source.readString())
            }

            override fun newArray(size: Int): Array<ShareBean?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(mDesc)
        writeString(mShareTpe)
        writeStringList(mTargets)
        writeString(mTitle)
        writeString(mUrl)
        writeString(thumbUrl)
        writeString(mScene)
    }
}
