/*
 * Holds a comment's optional text and its type, and makes them parcelable by writing the text
 * first and then the type.
 */
package com.zennomex.domain.comment.entity

import android.os.Parcel
import android.os.Parcelable

data class Comment(
        /*
        * Текст комментария
        */
        val commentText: String?,
        /*
        * Тип комментария
        */
        val commentType: CommentType):Parcelable{
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(commentText)
            // The type is stored as a Serializable, so CommentType must be serializable to be
            // written here.
            writeSerializable(commentType)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Comment> = CommentCreator()
    }

    private class CommentCreator : Parcelable.Creator<Comment> {
        override fun createFromParcel(parcel: Parcel): Comment {
            // The fields are read in the same order they were written; the cast throws if the
            // stored type is null.
            return Comment(parcel.readString(), parcel.readSerializable() as CommentType)
        }

        override fun newArray(size: Int): Array<Comment?> {
            return arrayOfNulls(size)
        }
    }
}
