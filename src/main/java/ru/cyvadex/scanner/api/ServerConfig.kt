/*
 * Stores the server address, username, password and a logged-in flag in the app's default
 * SharedPreferences instead of ServerConfigModel's in-memory fields. Because setUrl is overridden,
 * the value is saved as given, without the base class's parsing of scheme and credentials. Writes
 * use apply, so they reach disk in the background, but later reads in the same process see them at
 * once.
 */
package ru.cyvadex.scanner.api

import android.content.Context
import android.content.SharedPreferences
import androidx.preference.PreferenceManager

class ServerConfig(val ctx: Context): ServerConfigModel() {
    private val prefs = PreferenceManager.getDefaultSharedPreferences(ctx)

    override fun setUrl(value: String) {
        prefs.edit().putString("server_config", value).apply()
    }

    override fun getUrl(): String {
        return prefs.getString("server_config", "api.cyvadex.ru")!!
    }

    override fun setAuthUsername(value: String) {
        prefs.edit().putString("username", value).apply()
    }

    override fun getAuthUsername(): String {
        return prefs.getString("username", "")!!
    }

    override fun setAuthPassword(value: String) {
        prefs.edit().putString("password", value).apply()
    }

    override fun getAuthPassword(): String {
        return prefs.getString("password", "")!!
    }

    /**
     * The flag reads false until setLogined stores a value.
     */
    fun isLogined() = prefs.getBoolean("logined", false)

    fun setLogined(logined: Boolean) {
        prefs.edit().putBoolean("logined", logined).apply()
    }
}
