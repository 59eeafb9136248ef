/*
 * Keeps the server address and login credentials, turning what the user typed into a stored
 * address and an API base URL. setUrl passes the input through apiUrl, copies any user:password
 * part into the credential setters, and then stores either the host alone or, for plain http, the
 * scheme plus authority. getApiUrl and getServerName are derived from getUrl. A subclass that
 * overrides the getters and setters therefore changes where the values live but still reuses these
 * derivations.
 */
package ru.cyvadex.scanner.api

import android.net.Uri

open class ServerConfigModel {
    companion object {
        fun apiUrl(serverUrl: String): String {
            var url = serverUrl
            if (!url.startsWith("http://") && !url.startsWith("https://"))
                url = "https://$url"
            return "$url/barcodescan/"
        }
    }

    private var url: String = ""
    private var authUsername: String = ""
    private var authPassword: String = ""
    private var serverName = ""

    open fun getServerName(): String {
        return getUrl().replace("https?://".toRegex(), "")
    }

    fun getApiUrl(): String = apiUrl(getUrl())

    open fun getUrl(): String = this.url

    open fun setUrl(value: String) {
        // A plain http address keeps scheme, host and port; anything else is stored as the bare host
        val https = !(value.startsWith("http") && !value.startsWith("https"))
        // The scheme that apiUrl guarantees lets Uri.parse read user info and host correctly.
        // Without it, "u:p@host" would be read as if its scheme were "u".
        val newUrl = apiUrl(value)
        Uri.parse(newUrl).let {uri ->
            val userInfo: List<String>? = uri.userInfo?.split(":")?.takeIf { it.isNotEmpty() }
            userInfo?.let {
                setAuthUsername(userInfo[0])
                if (userInfo.size > 1) setAuthPassword(userInfo[1])
            }
            this.url = if (https) {
                uri.host!!
            } else {
                uri.buildUpon()
                        .scheme(uri.scheme)
                        .encodedAuthority(uri.encodedAuthority?.substringAfterLast('@'))
                        .path("")
                        .clearQuery()
                        .build()
                        .toString()
            }
        }

    }

    open fun getAuthUsername(): String = authUsername

    open fun setAuthUsername(value: String) {
        this.authUsername = value
    }

    open fun getAuthPassword(): String = authPassword

    open fun setAuthPassword(value: String) {
        this.authPassword = value
    }
}
