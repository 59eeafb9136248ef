/*
 * Tests the offline path. It downloads the server's barcodes through the side-menu dialog, checks
 * scans against the downloaded rows with no network, and lets the pool sender service send the
 * queued results. download stores the barcodes directly, as the dialog does, so tests that skip
 * the dialog start with the full set. A local check marks the barcode row and adds a record to the
 * server pool. The sender service then drains that pool, after which the server's statistics show
 * the offline entry and exit.
 */
package ru.cyvadex.scanner.units

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.cyvadex.scanner.TestApp
import ru.cyvadex.scanner.api.Client
import ru.cyvadex.scanner.api.EntranceStatus
import ru.cyvadex.scanner.api.RestSeance
import ru.cyvadex.scanner.api.RestStatisticElem
import ru.cyvadex.scanner.database.AllDatabase
import ru.cyvadex.scanner.ui.RootActivity
import ru.cyvadex.scanner.ui.components.StaticBarcodes
import ru.cyvadex.scanner.ui.screens.ScanFragment
import ru.cyvadex.scanner.ui.screens.SeancesListFragment
import ru.cyvadex.scannerdct.R
import stubs.TicketServer

@RunWith(RobolectricTestRunner::class)
class OfflineTest {
    private val ctx: Application = RuntimeEnvironment.getApplication()
    private lateinit var server: TicketServer

    @Before
    fun setUp() {
        TestApp.resetDatabase()
        server = TestApp.server()
        TestApp.storeLogin(ctx, server)
    }

    @After
    fun tearDown() = server.stop()

    private fun <T> db(block: (AllDatabase) -> T): T = TestApp.db(ctx, block)

    /** The server's barcodes stored as the download dialog stores them. */
    private fun download() = runBlocking(Dispatchers.IO) {
        val rows = Client.create(ctx).getStaticBarcodes().execute().body()!!
        // The spread passes the list as varargs to the DAO's insert.
        AllDatabase.it(ctx) { it.staticBarcodesDao().insert(*rows.toTypedArray()) }
    }

    private fun screen(activity: RootActivity) = activity.supportFragmentManager.findFragmentById(R.id.aRootContent)

    private fun launchToSeances(): RootActivity = TestApp.launch().get().also {
        TestApp.waitFor("seance list") { screen(it) is SeancesListFragment }
    }

    @Test
    fun downloadDialogFromSideMenu() {
        val activity = launchToSeances()
        fun open(): View {
            TestApp.menuClick(activity, R.string.mDownloadStaticData)
            // Idling the main looper commits the dialog fragment, so findFragmentByTag can find
            // it.
            shadowOf(Looper.getMainLooper()).idle()
            return (activity.supportFragmentManager.findFragmentByTag("download") as StaticBarcodes).dialog!!.window!!.decorView
        }
        var dialog = open()
        val text = { dialog.findViewById<TextView>(R.id.tvMessage).text.toString() }
        val ok = { dialog.findViewById<TextView>(R.id.btnOk) }
        // The prompt ends with the number of rows already stored, 0 after the reset.
        TestApp.waitFor("prompt with count") { text().endsWith("Сейчас загружено: 0\n") }

        ok().performClick() // Yes: download
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.progressBar).visibility)
        // Cancelling mid-download leads to the error step, whose OK button reads as a retry.
        dialog.findViewById<TextView>(R.id.btnCancel).performClick() // abort
        TestApp.waitFor("error step") { ok().text == "Повторить?" }

        ok().performClick() // retry
        // Fifteen rows, the whole set the stub returns, with no error part in the message.
        TestApp.waitFor("saved") { text().startsWith("Загрузка успешно завершена (15)") }
        assertTrue(text(), text().contains("Успешно сохранено: 15") && !text().contains("ошибкой"))
        assertEquals(15, db { it.staticBarcodesDao().count() })
        ok().performClick() // close

        shadowOf(Looper.getMainLooper()).idle()
        dialog = open()
        TestApp.waitFor("prompt with new count") { text().endsWith("Сейчас загружено: 15\n") }
        // Going offline after the prompt is shown makes this download fail with the no-connection
        // text, and OK offers a retry again.
        TestApp.goOffline(ctx)
        ok().performClick()
        TestApp.waitFor("no network") { text() == "Нет соединения" }
        assertEquals("Повторить?", ok().text)
    }

    @Test
    fun offlineScanChecksDownloadedBarcodes() {
        download()
        TestApp.goOffline(ctx)
        val activity = launchToSeances()
        val list = screen(activity)!!.requireView().findViewById<ListView>(R.id.fSeancesList)
        TestApp.waitFor("shows of the downloaded barcodes") { list.adapter.getItem(0) != null }
        // Only three shows, since the downloaded barcodes cover 101, 103 and 102. Row 1 is show
        // 103.
        assertEquals(listOf(101, 103, 102), (0 until list.adapter.count).map { (list.adapter.getItem(it) as RestSeance).seanceId })
        list.performItemClick(list.adapter.getView(1, null, list), 1, 1)
        TestApp.waitFor("scan screen") { screen(activity) is ScanFragment }

        val view = screen(activity)!!.requireView()
        val status = view.findViewById<TextView>(R.id.fScanTextStatus)
        fun scan(code: String): String {
            view.findViewById<EditText>(R.id.fScanEditBarcode).setText(code)
            activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER))
            TestApp.waitFor("result of $code") { view.findViewById<View>(R.id.fScanProgress).visibility == View.GONE }
            return status.text.toString()
        }
        assertEquals("4600000000015", scan("4600000000015")) // green: bare barcode
        assertEquals("4600000000114\n" + ctx.getString(R.string.fScanUsed), scan("4600000000114")) // red: entered
        // Only the green scan marks its row entered and queues a pool record; the red scan queues
        // none.
        assertEquals(EntranceStatus.ENTERED.asInt, db { it.staticBarcodesDao().findByCode(103, "4600000000015")!!.status })
        assertEquals(1, db { it.serverPoolDao().count() })

        // Back is pressed while an offline check is still reading the barcodes.
        val crashes = TestApp.uncaught {
            TestApp.holdingDatabase {
                view.findViewById<EditText>(R.id.fScanEditBarcode).setText("4600000000022")
                activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER))
                TestApp.idleFor(300)
                activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
                activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
                assertTrue(screen(activity) is SeancesListFragment)
            }
            TestApp.idleFor(500)
        }
        assertEquals(emptyList<Throwable>(), crashes)
        // The interrupted check still queues its record, making two.
        assertEquals(2, db { it.serverPoolDao().count() })
    }

    @Test
    fun senderServiceSendsPoolAsEntriesAndExits() {
        download()
        runBlocking {
            // The boolean selects entry for the first ticket and exit for the second, as the
            // statistics at the end show.
            assertEquals(BarcodeStatus.SUCCESS, ScanWithImported.scan(ctx, 103, "4600000000015", true).await().status)
            assertEquals(BarcodeStatus.SUCCESS, ScanWithImported.scan(ctx, 103, "4600000000114", false).await().status)
        }
        // Restarted by the system as a sticky service: no intent, and nothing to do yet.
        Robolectric.buildService(ServerPoolSenderService::class.java).create().apply { get().onStartCommand(null, 0, 1) }.destroy()
        val intent = { action: String -> Intent(ctx, ServerPoolSenderService::class.java).setAction(action) }
        // START begins the sending passes. STOP in finally ends them even when the wait times out.
        val service = Robolectric.buildService(ServerPoolSenderService::class.java, intent("START")).create().startCommand(0, 1)
        try {
            // one record a pass; a pass every 2 s, or 10 s when it saw no records
            TestApp.waitFor("pool sent", 40000) { db { it.serverPoolDao().count() } == 0 }
        } finally {
            service.withIntent(intent("STOP")).startCommand(0, 2)
        }
        val stats = runBlocking(Dispatchers.IO) { Client.create(ctx).getStatistic(103).execute().body()!! }
        assertEquals(RestStatisticElem(6, 1, 0, 1, 5), stats.eticket) // offline entry of ticket 1
        assertEquals(RestStatisticElem(4, 1, 1, 0, 3), stats.notEticket) // offline exit of ticket 11
    }
}
