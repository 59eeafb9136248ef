/*
 * Appends the stored user name and a hex MD5 of the stored password as query parameters to each
 * outgoing request, then passes it down the chain. setCredintals fills the two fields that
 * intercept reads on every call, so requests sent before it carry the initial values.
 */
package ru.cyvadex.scanner.api

import android.util.Log
import java.math.BigInteger
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

/**
 * Adds the user name and the MD5 of the password as query parameters to every request.
 */
class AuthInterceptor : Interceptor {

    private var username: String = ""
    private var password: String = ""

    override fun intercept(chain: Interceptor.Chain): Response {
        // The builder starts from the current URL, so existing query parameters stay and the two
        // auth parameters are appended after them, taken as already encoded.
        var url = chain.request().url().newBuilder()
        url.addEncodedQueryParameter("name", username)
        url.addEncodedQueryParameter("pwd_md5", md5(password))

        //Build new login request
        var request: Request.Builder = chain.request().newBuilder()
        val urlAuth = url.build()
        request.url(urlAuth)
        // Logged without the credential parameters
        Log.d("Url", chain.request().url().toString())
        return chain.proceed(request.build())
    }

    private fun md5(string: String): String {
        try {
            val md = MessageDigest.getInstance("MD5")
            md.update(string.toByteArray())
            val digest = md.digest()
            // BigInteger(1, digest) reads the 16 bytes as a positive number, and toString(16)
            // drops leading zeros; a digest starting with byte 0x0A yields 31 characters, so the
            // loop prepends one "0" to reach 32.
            var hash = BigInteger(1, digest).toString(16)
            while (hash.length < 32) {
                hash = "0$hash"
            }
            return hash
        } catch (e: NoSuchAlgorithmException) {
            throw IllegalStateException("Cannot calculate md5")
        }
    }

    fun setCredintals(username: String, password: String) {
        this.username = username
        this.password = password
    }

}
