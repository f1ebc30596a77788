/*
 * Gson wrapper for a JSON "files" array of FileInfoDto entries, which may be null.
 */
package com.zennomex.api.entities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class FilesInfoConfigDto(
    @Expose
    @SerializedName("files")
    val files: List<FileInfoDto>?
)
