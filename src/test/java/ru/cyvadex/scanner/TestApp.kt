package ru.cyvadex.scanner

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import androidx.preference.PreferenceManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowMediaPlayer
import ru.cyvadex.scanner.database.AllDatabase
import ru.cyvadex.scanner.ui.RootActivity
import ru.cyvadex.scanner.ui.components.MenuListAdapter
import ru.cyvadex.scannerdct.R
import stubs.TicketServer
import java.nio.file.Path

/**
 * What the job tests share: the stub server from stubs/, the main looper and the app's state.
 */
object TestApp {
    /** The stub server with fresh state from stubs/tickets.txt, on a free port of this machine. */
    fun server(): TicketServer = TicketServer.start(0, Path.of("stubs/tickets.txt"))

    fun url(server: TicketServer) = "http://127.0.0.1:${server.port()}"

    /** Starts RootActivity as the launcher does; the beeps play as media of 150 ms, as on a device. */
    fun launch(): ActivityController<RootActivity> {
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(150, 0) }
        return Robolectric.buildActivity(RootActivity::class.java).setup()
    }

    /** Runs the main looper until [done] holds: HTTP answers arrive from OkHttp's threads. */
    fun waitFor(what: String, timeoutMs: Long = 10000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            if (System.currentTimeMillis() > end) fail("timed out waiting for $what")
            Thread.sleep(20)
        }
    }

    /** Taps the side menu's item [text] on its row, as a finger does. */
    fun menuClick(a: Activity, text: Int) {
        val menu = a.findViewById<ListView>(R.id.aRootMenuList)
        val pos = (0 until menu.adapter.count).indexOfFirst { (menu.adapter.getItem(it) as MenuListAdapter.SideMenuItem).text == text }
        assertTrue("menu item ${a.getString(text)}", pos >= 0)
        menu.performItemClick(menu.adapter.getView(pos, null, menu), pos, menu.adapter.getItemId(pos))
    }

    /** Runs the main looper for [ms] while work goes on in the background. */
    fun idleFor(ms: Long) {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
    }

    /** The preferences a successful login leaves behind. */
    fun storeLogin(ctx: Context, server: TicketServer, user: String = "kassir", password: String = "1234") {
        PreferenceManager.getDefaultSharedPreferences(ctx).edit()
            .putString("server_config", url(server)).putString("username", user)
            .putString("password", password).putBoolean("logined", true).commit()
    }

    /** No network, as ConnectivityManager reports it. */
    fun goOffline(ctx: Context) {
        shadowOf(ctx.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
    }

    /** Runs [block] on the app's database off the main thread, as Room requires. */
    fun <T> db(ctx: Context, block: (AllDatabase) -> T): T = runBlocking(Dispatchers.IO) { AllDatabase.it(ctx, block) }

    /** Every text shown under [v], snackbars and dialogs included when [v] is a window's decor view. */
    fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /** What [block] leaves uncaught on any thread: on a device each of these ends the app. */
    fun uncaught(block: () -> Unit): List<Throwable> {
        val seen = java.util.Collections.synchronizedList(mutableListOf<Throwable>())
        val before = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { _, e -> seen.add(e) }
        try { block() } finally { Thread.setDefaultUncaughtExceptionHandler(before) }
        return seen
    }

    /** Holds the database's lock while [block] runs, so reads begun meanwhile finish only after it. */
    fun holdingDatabase(block: () -> Unit) = synchronized(AllDatabase::class.java) { block() }

    /** Each test gets a new app and files: drop the database the last one opened. */
    fun resetDatabase() {
        AllDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
    }
}
