/*
 * Plain value holder for a file's URL, name, MD5 checksum and size.
 */
package com.zennomex.domain.entity

data class FileInfoEntity(

        val url: String,

        val name: String,

        val md5Checksum: String,
        val size: Long
)
