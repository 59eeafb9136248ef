/*
 * Adapts Retrofit's callback to four hooks. Status 200 goes to success with the body, 401 and 404
 * go to error with the code, and any other status or a transport failure goes to fail. afterAll
 * runs last in every branch through finally.
 */
package ru.cyvadex.scanner.api

import android.util.Log
import retrofit2.Call
import retrofit2.Response
import java.net.HttpURLConnection

abstract class Callback<T> : retrofit2.Callback<T> {

    abstract fun success(result: T)
    abstract fun error(errorCode: Int)
    abstract fun fail(call: Call<T>, t: Throwable)
    open fun afterAll() {
    }

    override fun onResponse(call: Call<T>, response: Response<T>) {
        val body = response.body()
        val code = response.code()
        // string() consumes the error stream, so the error body is read once here for the log
        // line.
        val errorBody = response.errorBody()?.string()
        val message = response.message()
        Log.d("CyvadexApi", "Response code: $code" + ", $body" + ", errorBody: $errorBody" + ", message: $message")
        try {
            when (response.code()) {
                HttpURLConnection.HTTP_OK -> {
                    // The body is asserted non-null, so a 200 without a body throws here; the
                    // finally block still calls afterAll.
                    success(response.body()!!)
                }
                HttpURLConnection.HTTP_UNAUTHORIZED -> {
                    error(response.code())
                }
                HttpURLConnection.HTTP_NOT_FOUND -> {
                    error(response.code())
                }
                else -> {
                    // Any status other than 200, 401 and 404 lands here, so 204 or 500 gives
                    // "Unknown code 204" or "Unknown code 500".
                    fail(call, java.lang.Exception("Unknown code " + response.code()))
                }
            }
        } finally {
            afterAll()
        }
    }

    override fun onFailure(call: Call<T>, t: Throwable) {
        try {
            Log.e("CyvadexApi", "onFailure:" + t.localizedMessage, t)
            fail(call, t)
        } finally {
            afterAll()
        }
    }

}
