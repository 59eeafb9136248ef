/*
 * Applies the same status dispatch as Callback to Retrofit responses delivered through a LiveData
 * observer. Status 200 goes to success, 401 and 404 go to error, and any other code goes to fail.
 * Transport failures never arrive here. afterAll always runs last through finally.
 */
package ru.cyvadex.scanner.api

import android.util.Log
import retrofit2.Response
import java.net.HttpURLConnection

abstract class Observer<T>: androidx.lifecycle.Observer<Response<T>> {

    abstract fun success(result: T)
    abstract fun error(errorCode: Int)
    abstract fun fail(t: Throwable)
    open fun afterAll() {
    }

    override fun onChanged(value: Response<T>) {
        // For 2xx statuses, the logged text is the body's toString. Otherwise, it is the error
        // body object's toString, not its content.
        val result = if (value.isSuccessful) {
            value.body()!!.toString()
        } else {
            value.errorBody()?.toString()
        }
        val code = value.code()
        // The error body content is read with string(), which consumes the stream.
        val errorBody = value.errorBody()?.string()
        val message = value.message()
        Log.d("CyvadexApi", "Response code: $code" + ", $result" + ", errorBody: $errorBody" + ", message: $message")
        try {
            when (value.code()) {
                HttpURLConnection.HTTP_OK -> {
                    success(value.body()!!)
                }
                HttpURLConnection.HTTP_UNAUTHORIZED -> {
                    error(value.code())
                }
                HttpURLConnection.HTTP_NOT_FOUND -> {
                    error(value.code())
                }
                else -> {
                    // For example, a 500 response reaches fail as "Unknown code 500".
                    fail(java.lang.Exception("Unknown code " + value.code()))
                }
            }
        } finally {
            afterAll()
        }
    }

}
