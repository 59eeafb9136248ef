/*
 * Robolectric tests of the scan screen against the stub ticket server. Each test builds a
 * ScanScreen, which stores a login and preferences before it launches the activity. The test then
 * opens a seance row and drives the barcode field, the scanner broadcast, the other-ticket rows,
 * the alert dialog and the menu. The waits in ScanScreen poll until the progress view is gone and
 * the status text starts with the scanned code, so every assertion reads a settled answer.
 * ScanTest resets the database before each test and stops its server after it.
 */
package ru.cyvadex.scanner.ui

import android.content.DialogInterface
import android.content.Intent
import android.graphics.PixelFormat
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.preference.PreferenceManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import ru.cyvadex.scanner.TestApp
import ru.cyvadex.scanner.database.StaticBarcodeEntity
import ru.cyvadex.scanner.ui.screens.ScanFragment
import ru.cyvadex.scanner.ui.screens.SeancesListFragment
import ru.cyvadex.scannerdct.R
import stubs.TicketServer
import java.util.Date

/**
 * Drawable ids that expect compares with the id Robolectric records for the status background, so
 * the check is on the resource and not on a colour.
 */
internal const val GREEN = R.drawable.bg_barcode_success
internal const val RED = R.drawable.bg_barcode_error
/**
 * Row positions in the seance list, which orders shows 101, 103, 102, 104 by start. SHOW_103 is
 * therefore the second row and not a show number.
 */
internal const val SHOW_101 = 0
internal const val SHOW_103 = 1

/** Test helper, also used by api/RestModelsTest: the app logged in to [server] with [prefs] set, started as the launcher does; drives the scan screen. */
internal class ScanScreen(server: TicketServer, prefs: Map<String, Any> = emptyMap()) {
    val ctx = RuntimeEnvironment.getApplication()
    /**
     * The app's default preferences. Properties and the init block run in declaration order, so
     * this must come before init, which writes into it.
     */
    val prefs = PreferenceManager.getDefaultSharedPreferences(ctx)!!
    init {
        TestApp.storeLogin(ctx, server)
        // The constructor parameter shadows the property, hence this.prefs. Booleans are stored as
        // booleans and every other value as its string form, e.g. "scanMode" to "Exit" stores the
        // string Exit. commit writes synchronously, before the launch below.
        prefs.forEach { (k, v) -> this.prefs.edit().apply { if (v is Boolean) putBoolean(k, v) else putString(k, "$v") }.commit() }
    }
    /**
     * Declared after init, so the activity starts only once the login and preferences are stored.
     * Moving it above init would launch the app with neither.
     */
    val controller = TestApp.launch()
    val activity: RootActivity = controller.get()
    /**
     * Looked up on each call because the fragment in the root container changes as screens are
     * shown.
     */
    fun fragment() = activity.supportFragmentManager.findFragmentById(R.id.aRootContent)
    fun <T : View> v(id: Int): T = activity.findViewById(id)
    fun text(id: Int) = v<TextView>(id).text.toString()

    /** Taps the row at [pos] of the seance list (by start: 101, 103, 102, 104). */
    fun open(pos: Int) = apply {
        // Waits for all four shows to be in the adapter, since a click before that could land on
        // the placeholder row or on a different order.
        TestApp.waitFor("seances") { fragment() is SeancesListFragment && v<ListView>(R.id.fSeancesList).adapter.count == 4 }
        v<ListView>(R.id.fSeancesList).performItemClick(null, pos, 0)
        // The view check makes sure the scan layout exists before v and scan look up its views.
        TestApp.waitFor("scan screen") { fragment() is ScanFragment && fragment()!!.view != null }
    }

    /** Types [code] and presses Enter; waits for the answer. */
    fun scan(code: String) {
        v<EditText>(R.id.fScanEditBarcode).setText(code)
        // Only a key-down Enter is sent; the answer wait that follows is what shows the screen
        // took the code.
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER))
        answer(code)
    }

    /** Waits for the answer about [code]. */
    fun answer(code: String) = TestApp.waitFor("answer for $code") {
        // A hidden progress view alone would also match an earlier answer. Requiring the status to
        // start with this code ties the wait to this scan.
        v<View>(R.id.fScanProgress).visibility == View.GONE && text(R.id.fScanTextStatus).startsWith(code)
    }

    /** Asserts the status text and its background, GREEN or RED. */
    fun expect(status: String, bg: Int) {
        assertEquals(status, text(R.id.fScanTextStatus))
        assertEquals(bg, shadowOf(v<View>(R.id.fScanTextStatus).background).createdFromResId)
    }
}

@RunWith(RobolectricTestRunner::class)
class ScanTest {
    /**
     * JUnit creates one ScanTest instance per test method, so each test gets its own stub server,
     * and stop releases it afterwards.
     */
    private val server = TestApp.server()

    @Before fun reset() = TestApp.resetDatabase()
    @After fun stop() = server.stop()

    /**
     * The !! fails the test at once if the seeded show-103 row is missing.
     */
    private fun localStatus(ctx: android.content.Context) =
        TestApp.db(ctx) { it.staticBarcodesDao().findByCode(103, "4600000000015")!!.status }

    @Test
    fun typedTicketEntersOnceAndServerMessageShows() {
        val s = ScanScreen(server)
        // Seeds a local copy of the barcode with status 0, so the later wait can see the online
        // entry mark it locally as 2.
        TestApp.db(s.ctx) { it.staticBarcodesDao().insert(StaticBarcodeEntity(1, 501, "Щелкунчик", 103, Date(), 1, "Большой зал", "4600000000015", 0)) }
        s.open(SHOW_103)
        // The scan screen's root draws the theme's background.
        assertEquals(PixelFormat.OPAQUE, s.fragment()!!.requireView().background?.opacity)
        s.scan("4600000000015")
        s.expect("4600000000015", GREEN)
        assertEquals("Сайт\nПартер, ряд: 5, место: 12\nСтоимость: 1500", s.text(R.id.fScanInfo))
        assertEquals("", s.text(R.id.tvCustomer))
        // Polled because the local status may be written after the screen already shows the
        // answer.
        TestApp.waitFor("local status entered") { localStatus(s.ctx) == 2 }

        // The same barcode a second time answers red. The info then gains the first-pass time and
        // the scanner login, and the regex accepts any dd.MM.yyyy HH:mm time.
        s.scan("4600000000015")
        s.expect("4600000000015\nБилет уже использован", RED)
        assertTrue(s.text(R.id.fScanInfo), Regex("Стоимость: 1500\n\nПервый проход: \\d\\d\\.\\d\\d\\.\\d{4} \\d\\d:\\d\\d\nСканер: kassir")
            .containsMatchIn(s.text(R.id.fScanInfo)))

        // This ticket's answer carries a message, which shows as a snackbar with an OK action
        // inside the coordinator layout.
        s.scan("4600000000107")
        s.expect("4600000000107", GREEN)
        val coordinator = s.v<View>(R.id.coordinatorLayout)
        assertEquals("Гость \"VIP\": проход через служебный вход", coordinator.findViewById<TextView>(R.id.snackbar_text).text.toString())
        assertEquals("OK", coordinator.findViewById<TextView>(R.id.snackbar_action).text.toString())
    }

    @Test
    fun scannerBroadcastIsCheckedLikeTypedBarcode() {
        val s = ScanScreen(server).open(SHOW_103)
        // Arrives as the hardware scanner's broadcast with a barcode_string extra and not as typed
        // text. That is why answer is called directly with no Enter.
        s.activity.sendBroadcast(Intent("android.intent.ACTION_DECODE_DATA").putExtra("barcode_string", "4600000000046"))
        s.answer("4600000000046")
        s.expect("4600000000046", GREEN)
        assertEquals("Касса №1\nАмфитеатр, ряд: 2, место: 7\nСтоимость: 900", s.text(R.id.fScanInfo))
    }

    @Test
    fun otherTicketsOfOrderListedAndCheckedFromTheirRow() {
        val s = ScanScreen(server).open(SHOW_103)
        s.scan("4600000000015")
        assertEquals(View.VISIBLE, s.v<View>(R.id.llOtherTicketsWrapper).visibility)
        val list = s.v<ListView>(R.id.lvOtherTickets)
        // Polled because the list children exist only after layout.
        TestApp.waitFor("rows") { list.childCount == 2 }
        val rows = (0..1).map { list.getChildAt(it) }
        fun cells(row: View) = listOf(R.id.tvTicketBarcode, R.id.tvTicketSector, R.id.tvTicketPlace).map { row.findViewById<TextView>(it).text.toString() }
        assertEquals(listOf("4600000000022", "Партер", "5, 13"), cells(rows[0]))
        assertEquals(listOf("4600000000039", "Партер", "5, 14"), cells(rows[1]))

        // The row's check button scans that row's own barcode, so the status switches to the
        // second ticket's code.
        rows[1].findViewById<View>(R.id.btnCheck).performClick()
        s.answer("4600000000039")
        s.expect("4600000000039", GREEN)
        assertEquals("Сайт\nПартер, ряд: 5, место: 14\nСтоимость: 1500", s.text(R.id.fScanInfo))
    }

    @Test
    fun pushkinCardTicketShowsCustomer() {
        val s = ScanScreen(server).open(SHOW_103)
        s.scan("4600000000077")
        s.expect("4600000000077", GREEN)
        assertEquals("По программе \"Пушкинская карта\"\nИванова Мария Петровна", s.text(R.id.tvCustomer))
    }

    @Test
    fun scanModeLimitsRadiosAndChoiceIsRemembered() {
        // Exit mode hides the entry radio. scanMode is a string preference, while the remembered
        // free choice is the boolean scan_mode.
        val s = ScanScreen(server, mapOf("scanMode" to "Exit")).open(SHOW_103)
        val (entry, exit) = listOf(R.id.fScanRadioScanOnIn, R.id.fScanRadioScanOnOut).map { s.v<RadioButton>(it) }
        assertEquals(listOf(View.GONE, View.VISIBLE), listOf(entry.visibility, exit.visibility))
        s.scan("4600000000114") // inside at start: goes out
        s.expect("4600000000114", GREEN)
        s.scan("4600000000114")
        s.expect("4600000000114\nБилет уже использован", RED)

        s.prefs.edit().putString("scanMode", "Enter").commit()
        // The radios follow the new mode only after this pause and resume.
        s.controller.pause().resume()
        assertEquals(listOf(View.VISIBLE, View.GONE), listOf(entry.visibility, exit.visibility))
        s.scan("4600000000114") // enters again
        s.expect("4600000000114", GREEN)

        s.prefs.edit().putString("scanMode", "Enter / Exit").commit()
        s.controller.pause().resume()
        assertEquals(listOf(View.VISIBLE, View.VISIBLE), listOf(entry.visibility, exit.visibility))
        exit.performClick()
        s.controller.pause()
        // The default true passed to getBoolean makes the assertion fail if choosing exit wrote
        // nothing by pause.
        assertFalse(s.prefs.getBoolean("scan_mode", true))
        s.controller.resume()
        s.scan("4600000000114") // the free choice: exit
        s.expect("4600000000114", GREEN)
        // a new scan screen comes back with the stored choice
        s.activity.moveToPreviousScreen()
        // Reopening runs open's wait for the four rows again, then builds a new scan fragment.
        s.open(SHOW_103)
        assertTrue(s.v<RadioButton>(R.id.fScanRadioScanOnOut).isChecked)
    }

    @Test
    fun skipSeanceAcceptsTicketOfAnotherShow() {
        // Stored as a boolean. With it, the show-103 screen accepts a barcode of show 102, and the
        // info shows that ticket's hall and price.
        val s = ScanScreen(server, mapOf("skipSeanceOnScan" to true)).open(SHOW_103)
        s.scan("4600000000145") // show 102
        s.expect("4600000000145", GREEN)
        assertEquals("Касса №1\nЗал, ряд: 1, место: 3\nСтоимость: 1100", s.text(R.id.fScanInfo))
    }

    @Test
    fun merchPaidIsIssuedFromDialogThenAlreadyIssued() {
        // With barcodeMerchScanEnabled, M-codes are looked up as goods. The first answer is green
        // and also opens an alert holding the same item text.
        val s = ScanScreen(server, mapOf("barcodeMerchScanEnabled" to true)).open(SHOW_103)
        s.scan("M1001")
        val item = "Футболка «Щелкунчик»\nразмер M\nСтоимость: 1200"
        s.expect("M1001", GREEN)
        assertEquals(item, s.text(R.id.fScanInfo))
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(item, dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        // The positive button issues the item. answer waits for that second response, after which
        // the dialog is no longer showing.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        s.answer("M1001")
        s.expect("M1001", GREEN) // issued
        assertFalse(dialog.isShowing)

        // Once an item is issued, the same code answers red, and an unknown code answers red with
        // its own message.
        s.scan("M1001")
        s.expect("M1001\nУже выдано", RED)
        s.scan("M9999")
        s.expect("M9999\nТовар не найден", RED)
    }

    @Test
    fun backItemReturnsToSeanceList() {
        val s = ScanScreen(server).open(SHOW_103)
        // The back item returns to the list screen and restores that screen's title.
        TestApp.menuClick(s.activity, R.string.fScanBack)
        TestApp.waitFor("seance list") { s.fragment() is SeancesListFragment }
        assertEquals(s.activity.getString(R.string.fSeancesTitle), s.activity.title)
    }
}
