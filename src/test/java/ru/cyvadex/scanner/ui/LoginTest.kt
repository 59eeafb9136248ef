package ru.cyvadex.scanner.ui

import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.preference.PreferenceManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.cyvadex.scanner.TestApp
import ru.cyvadex.scanner.ui.components.LoginDialogFragment
import ru.cyvadex.scanner.ui.components.ServerConfigDialog
import ru.cyvadex.scanner.ui.screens.LoginFragment
import ru.cyvadex.scanner.ui.screens.SeancesListFragment
import ru.cyvadex.scannerdct.R
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LoginTest {
    private val ctx = RuntimeEnvironment.getApplication()
    private val prefs = PreferenceManager.getDefaultSharedPreferences(ctx)
    private val server = TestApp.server()
    private lateinit var activity: RootActivity

    @Before fun setUp() = TestApp.resetDatabase()
    @After fun tearDown() = server.stop()

    private fun view(id: Int) = activity.supportFragmentManager.findFragmentById(R.id.aRootContent)!!.requireView().findViewById<TextView>(id)
    private fun dialog(): DialogFragment? = activity.supportFragmentManager.findFragmentByTag("login") as DialogFragment?
    private fun screen() = activity.supportFragmentManager.findFragmentById(R.id.aRootContent)

    /** Submits, holding back the answer until the login dialog is up, as on a device: the app
     *  sends the request before it shows the dialog, and the stub answers within a frame. */
    private fun submit(action: () -> Unit) = synchronized(Looper.getMainLooper().queue) {
        action()
        TestApp.waitFor("login dialog") {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
            dialog()?.view?.isAttachedToWindow == true
        }
    }

    /** Opens the server dialog, checks it shows [shown], types [typed] and presses [button]. */
    private fun serverDialog(shown: String, typed: String, button: Int) {
        view(R.id.fLoginTextAdditional).performClick()
        TestApp.waitFor("server dialog") { dialog() is ServerConfigDialog }
        val field = dialog()!!.requireView().findViewById<EditText>(R.id.dServerConfigEditServerName)
        assertEquals(shown, field.text.toString())
        field.setText(typed)
        dialog()!!.requireView().findViewById<View>(button).performClick()
        TestApp.waitFor("server dialog closed") { dialog() == null }
    }

    private fun loginMessage(): String {
        TestApp.waitFor("login answer") { (dialog() as? LoginDialogFragment)?.dialog?.findViewById<View>(R.id.dLoginClose)?.visibility == View.VISIBLE }
        return dialog()!!.requireView().findViewById<TextView>(R.id.dLoginMessage).text.toString()
    }

    @Test
    fun serverDialogParsesAddressAndCloseDropsIt() {
        activity = TestApp.launch().get()
        val url = TestApp.url(server)
        serverDialog("api.cyvadex.ru", "http://alice:secret@127.0.0.1:${server.port()}", R.id.dServerConfigOk)
        assertEquals("alice", view(R.id.fLoginTextUsername).text.toString())
        assertEquals("secret", view(R.id.fLoginTextPassword).text.toString())
        // The dialog shows the current address: scheme, host and port, without the user info.
        serverDialog(url, "other.example", R.id.dServerConfigClose)
        serverDialog(url, url, R.id.dServerConfigClose)
        assertEquals("alice", view(R.id.fLoginTextUsername).text.toString())
        assertNull(prefs.getString("server_config", null)) // stored only by a successful login
    }

    @Test
    fun loginStoresCredentialsAndShowsSeances() {
        activity = TestApp.launch().get()
        serverDialog("api.cyvadex.ru", TestApp.url(server), R.id.dServerConfigOk)
        view(R.id.fLoginTextUsername).text = "kassir"
        view(R.id.fLoginTextPassword).text = "1234"
        // The answer comes as it comes, whether or not the dialog's window has been drawn.
        view(R.id.fLoginBtnSubmit).performClick()
        TestApp.waitFor("seance list") { screen() is SeancesListFragment }
        assertEquals("kassir", prefs.getString("username", null))
        assertEquals("1234", prefs.getString("password", null))
        assertEquals(TestApp.url(server), prefs.getString("server_config", null))
        assertTrue(prefs.getBoolean("logined", false))
        TestApp.waitFor("login dialog dismissed") { dialog() == null }
    }

    @Test
    fun wrongPasswordShowsAccessDeniedAndDoneNeedsBothFields() {
        activity = TestApp.launch().get()
        serverDialog("api.cyvadex.ru", TestApp.url(server), R.id.dServerConfigOk)
        val password = view(R.id.fLoginTextPassword)
        password.text = "wrong"
        password.onEditorAction(EditorInfo.IME_ACTION_DONE) // no user name: nothing happens
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(dialog())

        view(R.id.fLoginTextUsername).text = "kassir"
        submit { password.onEditorAction(EditorInfo.IME_ACTION_DONE) }
        assertEquals(ctx.getString(R.string.gErrorAccessDenied), loginMessage())
        dialog()!!.requireView().findViewById<View>(R.id.dLoginClose).performClick()
        TestApp.waitFor("login dialog closed") { dialog() == null }
        assertTrue(screen() is LoginFragment)
        assertFalse(prefs.getBoolean("logined", false))
    }

    @Test
    fun offlineLoginGoesOnOnlyAfterAnEarlierLogin() {
        activity = TestApp.launch().get()
        TestApp.goOffline(ctx)
        view(R.id.fLoginTextUsername).text = "kassir"
        view(R.id.fLoginTextPassword).text = "1234"
        submit { view(R.id.fLoginBtnSubmit).performClick() }
        assertEquals(ctx.getString(R.string.gErrorCannotConnect), loginMessage())
        assertTrue(screen() is LoginFragment)
        dialog()!!.requireView().findViewById<View>(R.id.dLoginClose).performClick()
        TestApp.waitFor("login dialog closed") { dialog() == null }

        TestApp.storeLogin(ctx, server)
        submit { view(R.id.fLoginBtnSubmit).performClick() }
        TestApp.waitFor("seance list") { screen() is SeancesListFragment }
    }

    @Test
    fun startAfterLoginShowsSeancesDirectly() {
        TestApp.storeLogin(ctx, server)
        activity = TestApp.launch().get()
        TestApp.waitFor("seance list") { screen() is SeancesListFragment }
        assertEquals(ctx.getString(R.string.fSeancesTitle), activity.title)
    }
}
