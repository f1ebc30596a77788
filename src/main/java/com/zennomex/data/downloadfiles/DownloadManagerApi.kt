/*
 * Retrofit endpoints that fetch the files-info config and download a file from any URL.
 */
package com.zennomex.data.downloadfiles

import com.zennomex.api.entities.FilesInfoConfigDto
import io.reactivex.Single
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Streaming
import retrofit2.http.Url

interface DownloadManagerApi {

    @GET("v2/public/files_info")
    fun getFilesInfoConfig(): Single<Response<FilesInfoConfigDto>>

    @Streaming
    @GET
    fun downloadFile(@Url url: String): Single<Response<ResponseBody>>

}
