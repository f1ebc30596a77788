/*
 * Gson model for one file, given by its url, name, md5 checksum string and Long size, all
 * nullable.
 */
package com.zennomex.api.entities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class FileInfoDto(
    @Expose
    @SerializedName("url")
    val url: String?,

    @Expose
    @SerializedName("name")
    val name: String?,

    @Expose
    @SerializedName("md5")
    val md5Checksum: String?,

    @Expose
    @SerializedName("size")
    val size: Long?
)
