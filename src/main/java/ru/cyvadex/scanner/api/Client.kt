package ru.cyvadex.scanner.api

import android.content.Context
import android.os.Handler
import android.os.Looper
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds the Retrofit client of the barcodescan API. Callbacks run on the main thread.
 */
object Client {
    fun create(ctx: Context): ClientInterface = create(ServerConfig(ctx))

    fun create(config: ServerConfig): ClientInterface =
        create(config.ctx, config.getApiUrl(), config.getAuthUsername(), config.getAuthPassword())

    fun create(ctx: Context, apiUrl: String, username: String, password: String): ClientInterface {
        val auth = AuthInterceptor()
        auth.setCredintals(username, password)
        val http = OkHttpClient.Builder()
            .addInterceptor(NetworkConnectionInterceptor(ctx.applicationContext))
            .addInterceptor(auth)
            .build()
        val mainThread = Handler(Looper.getMainLooper())
        return Retrofit.Builder()
            .baseUrl(apiUrl)
            .client(http)
            .addConverterFactory(GsonConverterFactory.create())
            .callbackExecutor { mainThread.post(it) }
            .build()
            .create(ClientInterface::class.java)
    }
}
