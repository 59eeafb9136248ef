/*
 * Checks a cold launch from an empty database. The root activity shows the login fragment inside a
 * drawer, and the side menu offers logout and about but not the barcode download. The activity
 * starts the pool sender service with START and sends STOP when destroyed. The test first waits on
 * the database singleton through reflection before checking the views.
 */
package ru.cyvadex.scanner.ui

import android.widget.EditText
import android.widget.TextView
import androidx.drawerlayout.widget.DrawerLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.cyvadex.scanner.TestApp
import ru.cyvadex.scanner.database.AllDatabase
import ru.cyvadex.scanner.ui.components.MenuListAdapter
import ru.cyvadex.scanner.ui.screens.LoginFragment
import ru.cyvadex.scanner.units.ServerPoolSenderService
import ru.cyvadex.scannerdct.R

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun launcherShowsLoginInsideDrawerAndStartsSender() {
        TestApp.resetDatabase()
        val controller = TestApp.launch()
        val activity = controller.get()
        // INSTANCE is read by reflection and polled, as it is set asynchronously during startup.
        val database = AllDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }
        TestApp.waitFor("the database") { database.get(null) != null }
        val content = activity.findViewById<android.view.View>(R.id.aRootContent)
        assertTrue(content.parent is DrawerLayout)
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.aRootContent)
        assertTrue(fragment is LoginFragment)
        assertEquals(activity.getString(R.string.fLoginTitle), activity.title)
        val view = fragment!!.requireView()
        // isShown also requires every parent to be visible, so it checks that the fields are
        // really on screen.
        assertTrue(view.findViewById<EditText>(R.id.fLoginTextUsername).isShown)
        assertTrue(view.findViewById<EditText>(R.id.fLoginTextPassword).isShown)
        assertTrue(view.findViewById<TextView>(R.id.fLoginBtnSubmit).isShown)

        val menu = activity.findViewById<android.widget.ListView>(R.id.aRootMenuList).adapter
        val items = (0 until menu.count).map { (menu.getItem(it) as MenuListAdapter.SideMenuItem).text }
        assertTrue(items.containsAll(listOf(R.string.mLogout, R.string.mAbout)))
        assertTrue(R.string.mDownloadStaticData !in items)

        // Robolectric records started services in order, so the first one is the START from launch
        // and the next one, after destroy, is STOP.
        val started = shadowOf(activity).nextStartedService
        assertEquals(ServerPoolSenderService::class.java.name, started.component!!.className)
        assertEquals("START", started.action)
        controller.destroy()
        assertEquals("STOP", shadowOf(activity).nextStartedService.action)
    }
}
