package ru.cyvadex.scanner.api

import okhttp3.HttpUrl
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.ResponseBody
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import retrofit2.Call
import retrofit2.Response
import ru.cyvadex.scanner.TestApp

/** The rules login and every request rest on: the server address, the credentials, the answer codes. */
@RunWith(RobolectricTestRunner::class)
class ApiRulesTest {
    private fun model(value: String) = ServerConfigModel().apply { setUrl(value) }
    private fun parsed(value: String) = model(value).let { listOf(it.getUrl(), it.getAuthUsername(), it.getAuthPassword()) }

    @Test
    fun setUrlKeepsHttpWithPortAndStoresAnythingElseAsBareHost() {
        assertEquals(listOf("http://127.0.0.1:8080", "alice", "secret"), parsed("http://alice:secret@127.0.0.1:8080/x?y=1"))
        assertEquals(listOf("http://host", "", ""), parsed("http://host"))
        assertEquals(listOf("host", "", ""), parsed("https://host:8443/x"))
        assertEquals(listOf("host", "", ""), parsed("host"))
        assertEquals(listOf("host", "user", "pass"), parsed("user:pass@host"))
        assertEquals(listOf("host", "user", ""), parsed("https://user@host"))
    }

    @Test
    fun apiUrlAddsHttpsToABareHostAndTheApiPath() {
        assertEquals("https://host/barcodescan/", ServerConfigModel.apiUrl("host"))
        assertEquals("https://host/barcodescan/", ServerConfigModel.apiUrl("https://host"))
        assertEquals("http://127.0.0.1:8080/barcodescan/", ServerConfigModel.apiUrl("http://127.0.0.1:8080"))
        assertEquals("127.0.0.1:8080", model("http://127.0.0.1:8080").getServerName())
    }

    @Test
    fun authInterceptorAddsNameAndPaddedMd5OfThePassword() {
        val server = TestApp.server()
        try {
            fun sent(name: String, password: String): HttpUrl {
                var url: HttpUrl? = null
                val auth = AuthInterceptor().apply { setCredintals(name, password) }
                val http = OkHttpClient.Builder().addInterceptor(auth)
                    .addInterceptor { chain -> url = chain.request().url(); chain.proceed(chain.request()) }.build()
                http.newCall(Request.Builder().url(TestApp.url(server) + "/barcodescan/?op=login").build()).execute().close()
                return url!!
            }
            val url = sent("kassir", "1234")
            assertEquals("login", url.queryParameter("op"))
            assertEquals("kassir", url.queryParameter("name"))
            assertEquals("81dc9bdb52d04dc20036dbd8313ed055", url.queryParameter("pwd_md5"))
            // MD5 of "363" begins with two zero digits, which must be kept.
            assertEquals("00411460f7c92d2124a67ea0f4cb5f85", sent("admin", "363").queryParameter("pwd_md5"))
        } finally {
            server.stop()
        }
    }

    @Test
    fun callbackSends200ToSuccess401And404ToErrorOtherCodesAndFailuresToFail() {
        val call = Client.create(RuntimeEnvironment.getApplication(), "http://127.0.0.1/", "", "").login()
        val seen = mutableListOf<String>()
        val callback = object : Callback<RestLogin>() {
            override fun success(result: RestLogin) { seen += "success" }
            override fun error(errorCode: Int) { seen += "error $errorCode" }
            override fun fail(call: Call<RestLogin>, t: Throwable) { seen += "fail ${t.message}" }
            override fun afterAll() { seen += "after" }
        }
        fun body() = ResponseBody.create(MediaType.get("application/json"), "{}")
        callback.onResponse(call, Response.success(RestLogin()))
        for (code in listOf(401, 404, 500)) callback.onResponse(call, Response.error(code, body()))
        callback.onFailure(call, NoConnectivityException())
        assertEquals(listOf("success", "after", "error 401", "after", "error 404", "after",
            "fail Unknown code 500", "after", "fail ${NoConnectivityException().message}", "after"), seen)
    }
}
