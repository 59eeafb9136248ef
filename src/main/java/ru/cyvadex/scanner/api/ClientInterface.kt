/*
 * Declares Retrofit endpoints on one base URL, told apart by the op query parameter in each
 * relative path. Call-specific values are added with @Query. The check, checkExit and merch calls
 * share the RestCheckData envelope with different info payloads.
 */
package ru.cyvadex.scanner.api

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query
import ru.cyvadex.scanner.database.StaticBarcodeEntity

interface ClientInterface {

    @GET("?op=login")
    fun login(): Call<RestLogin>

    @GET("?op=getShows")
    fun getShows(): Call<List<RestSeance>>

    @GET("?op=getStats")
    fun getStatistic(@Query("show_id") showId: Int): Call<RestStatisticTotal>

    @GET("?op=check")
    fun check(@Query("show_id") showId: Int?, @Query("barcode") barcode: String): Call<RestCheckData<RestCheckTicket>>

    /**
     * Same request as check, with exit=1 fixed in the path.
     */
    @GET("?op=check&exit=1")
    fun checkExit(@Query("show_id") showId: Int?, @Query("barcode") barcode: String): Call<RestCheckData<RestCheckTicket>>

    @GET("?op=checkMerch")
    fun checkMerch(@Query("show_id") showId: Int, @Query("barcode") barcode: String): Call<RestCheckData<RestCheckMerch?>?>?

    @GET("?op=checkMerch&issue=1")
    fun checkMerchIssue(@Query("show_id") showId: Int, @Query("barcode") barcode: String): Call<RestCheckData<RestCheckMerch?>>?

    @GET("?op=downloadBarcodes")
    fun getStaticBarcodes(): Call<List<StaticBarcodeEntity>>

}
