package com.valtefen.kisaan2.net.utils

import com.valtefen.kisaan2.net.model.BannerCall
import com.valtefen.kisaan2.net.model.BannerSendCall
import io.reactivex.Observable
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.POST

interface BannerService {
    @POST("api/banners")
    fun banerdata(@Body body: BannerSendCall): Observable<BannerCall>
}

object ApiClient {
    // Built on each use: the banner service URL comes with the server's version answer
    val APIClient: BannerService
        get() = Retrofit.Builder()
            .baseUrl(AppsPrefs2.getBanner_service_url()!!)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(BannerService::class.java)
}
