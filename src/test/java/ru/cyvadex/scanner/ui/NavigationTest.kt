package ru.cyvadex.scanner.ui

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.DialogFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.cyvadex.scanner.TestApp
import ru.cyvadex.scanner.ui.components.CyvadexPreferenceFragment
import ru.cyvadex.scanner.ui.components.MenuListAdapter.SideMenuItem
import ru.cyvadex.scanner.ui.screens.ScanFragment
import ru.cyvadex.scanner.ui.screens.SeancesListFragment
import ru.cyvadex.scanner.ui.screens.SettingsFragment
import ru.cyvadex.scannerdct.R
import java.time.Duration

/** Side menu, keys and the screens they lead to, logged in with the stub server. */
@RunWith(RobolectricTestRunner::class)
class NavigationTest {
    private val ctx = RuntimeEnvironment.getApplication()
    private val server = TestApp.server()
    private lateinit var activity: RootActivity

    @Before fun setUp() {
        TestApp.resetDatabase()
        TestApp.storeLogin(ctx, server)
        activity = TestApp.launch().get()
        TestApp.waitFor("seance list") { screen() is SeancesListFragment }
    }

    @After fun tearDown() = server.stop()

    private fun screen() = activity.supportFragmentManager.findFragmentById(R.id.aRootContent)
    private val list get() = activity.findViewById<ListView>(R.id.aRootMenuList)
    private fun menuItems() = (0 until list.adapter.count).map { (list.adapter.getItem(it) as SideMenuItem).text }

    private fun menuClick(text: Int) = TestApp.menuClick(activity, text)

    /** The drawer slides as frames are drawn, and Robolectric draws none: run the clock and draw
     *  the window until the drawer is [open] or closed. */
    private fun drawerSettles(open: Boolean) = TestApp.waitFor("drawer open=$open") {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        activity.window.decorView.let { it.draw(Canvas(Bitmap.createBitmap(it.width, it.height, Bitmap.Config.ARGB_8888))) }
        activity.findViewById<DrawerLayout>(R.id.aRootDrawer).isDrawerOpen(activity.findViewById<View>(R.id.aRootMenu)) == open
    }

    @Test
    fun settingsShowsThePreferencesAndItsBackItemReturns() {
        menuClick(R.string.mSettings)
        TestApp.waitFor("settings") { screen() is SettingsFragment }
        assertEquals(ctx.getString(R.string.fSettingsTitle), activity.title)
        val prefs = screen()!!.childFragmentManager.fragments.filterIsInstance<CyvadexPreferenceFragment>().single()
        assertSame(screen()!!.requireView().findViewById<View>(R.id.fSettingsRoot), prefs.requireView().parent)
        val screenPrefs = prefs.preferenceScreen
        assertEquals(listOf("barcodeMerchScanEnabled", "scanMode", "skipSeanceOnScan"),
            (0 until screenPrefs.preferenceCount).map { screenPrefs.getPreference(it).key })
        assertTrue(R.string.fSettingsBack in menuItems())
        assertFalse(R.string.mSettings in menuItems())

        menuClick(R.string.fSettingsBack)
        TestApp.waitFor("seance list again") { screen() is SeancesListFragment }
        assertTrue(R.string.mSettings in menuItems())
        // The preferences went with the settings screen.
        assertTrue(activity.supportFragmentManager.fragments.none { it is CyvadexPreferenceFragment })
    }

    @Test
    fun scanScreenReplacesTheListAndStaysUnderSettings() {
        val shows = activity.findViewById<ListView>(R.id.fSeancesList)
        TestApp.waitFor("shows") { shows.adapter.count == 4 }
        shows.performItemClick(shows.adapter.getView(0, null, shows), 0, 0)
        TestApp.waitFor("scan screen") { screen() is ScanFragment }
        val scan = screen()!!
        assertTrue(activity.supportFragmentManager.fragments.none { it is SeancesListFragment })

        menuClick(R.string.mSettings)
        TestApp.waitFor("settings") { screen() is SettingsFragment }
        assertTrue(scan.isAdded && scan.view != null)
        menuClick(R.string.fSettingsBack)
        TestApp.waitFor("scan screen again") { screen() is ScanFragment }
        assertSame(scan, screen())
    }

    @Test
    fun aboutShowsUserServerAndVersionAndCloses() {
        menuClick(R.string.mAbout)
        val about = { activity.supportFragmentManager.findFragmentByTag("about") as DialogFragment? }
        TestApp.waitFor("about dialog") { about()?.dialog?.isShowing == true }
        val dialog = about()!!.dialog as AlertDialog
        val texts = listOf(R.id.dAboutUsername, R.id.dAboutServer, R.id.dAboutVersion)
            .map { dialog.findViewById<TextView>(it)!!.text.toString() }.toSet()
        assertEquals(setOf(ctx.getString(R.string.dAboutUsername, "kassir"),
            ctx.getString(R.string.dAboutServer, "127.0.0.1:${server.port()}"),
            ctx.getString(R.string.dAboutVersion, "1.7.5.1-dct")), texts)
        dialog.findViewById<View>(R.id.dAboutClose)!!.performClick()
        TestApp.waitFor("about closed") { about() == null }
        assertFalse(dialog.isShowing)
    }

    @Test
    fun menuKeyTogglesDrawerAndBackClosesItBeforeLeavingTheScreen() {
        // As Android delivers keys: down and up through the activity's dispatchKeyEvent.
        fun press(key: Int) = listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)
            .forEach { assertTrue(activity.dispatchKeyEvent(KeyEvent(it, key))) }
        fun menuKey() = press(KeyEvent.KEYCODE_MENU)
        menuClick(R.string.mSettings)
        TestApp.waitFor("settings") { screen() is SettingsFragment }
        menuKey()
        drawerSettles(true)
        menuKey()
        drawerSettles(false)

        menuKey()
        drawerSettles(true)
        press(KeyEvent.KEYCODE_BACK)
        drawerSettles(false)
        assertTrue(screen() is SettingsFragment)
        press(KeyEvent.KEYCODE_BACK)
        TestApp.waitFor("seance list") { screen() is SeancesListFragment }
        assertEquals(ctx.getString(R.string.fSeancesTitle), activity.title)
    }
}
