/*
 * Robolectric tests of the seance list, the statistics screen and their error and offline
 * handling. Each test resets the database and runs against a fresh stub TicketServer. start stores
 * a login, possibly with a wrong password, and launches the root activity. The list helpers read
 * the adapter, and shown drops the placeholder row, whose item is null. Asynchronous answers are
 * awaited with TestApp.waitFor. Some fragment transactions are forced at once, so that a late
 * answer arrives after the list is gone, and TestApp.uncaught collects exceptions from the wrapped
 * steps so that a crash shows as a non-empty list.
 */
package ru.cyvadex.scanner.ui

import android.app.Application
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spanned
import android.text.style.StyleSpan
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ru.cyvadex.scanner.TestApp
import ru.cyvadex.scanner.api.Client
import ru.cyvadex.scanner.api.RestSeance
import ru.cyvadex.scanner.api.RestStatusEnum
import ru.cyvadex.scanner.database.StaticBarcodeEntity
import ru.cyvadex.scanner.ui.components.ButtonSeance
import ru.cyvadex.scanner.ui.screens.ScanFragment
import ru.cyvadex.scanner.ui.screens.SeancesListFragment
import ru.cyvadex.scanner.ui.screens.SettingsFragment
import ru.cyvadex.scanner.ui.screens.StatisticFragment
import ru.cyvadex.scannerdct.R
import stubs.TicketServer
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class SeancesTest {
    private lateinit var server: TicketServer
    private lateinit var ctx: Application

    @Before
    fun setUp() {
        // Clears the app's database so barcodes stored by an earlier test cannot feed the offline
        // list.
        TestApp.resetDatabase()
        server = TestApp.server()
        ctx = RuntimeEnvironment.getApplication()
    }

    @After
    fun tearDown() = server.stop()

    private fun start(password: String = "1234"): RootActivity {
        TestApp.storeLogin(ctx, server, password = password)
        return TestApp.launch().get()
    }

    private fun screen(a: RootActivity) = a.supportFragmentManager.findFragmentById(R.id.aRootContent)
    private fun list(a: RootActivity) = a.findViewById<ListView>(R.id.fSeancesList)
    /**
     * mapNotNull drops the null placeholder item, so a list with no shows counts as zero rows and
     * not one.
     */
    private fun shown(a: RootActivity) = list(a).adapter.let { ad -> (0 until ad.count).mapNotNull { ad.getItem(it) as RestSeance? } }

    /**
     * performIdentifierAction returns false when no item handles that id, so the assert catches a
     * missing refresh item.
     */
    private fun clickRefreshItem(a: RootActivity) =
        assertTrue(a.findViewById<Toolbar>(R.id.aRootToolbar).menu.performIdentifierAction(R.id.mSeancesRefresh, 0))

    private fun refreshing(a: RootActivity) = a.findViewById<SwipeRefreshLayout>(R.id.fSeancesRefreshLayout).isRefreshing

    /** Side menu: settings, its transaction run at once, as before any answer that comes later. */
    private fun leaveForSettings(a: RootActivity) {
        TestApp.menuClick(a, R.string.mSettings)
        a.supportFragmentManager.executePendingTransactions()
        assertTrue(screen(a) is SettingsFragment)
    }

    private fun waitForMessage(a: RootActivity, res: Int) =
        TestApp.waitFor("message ${a.getString(res)}") { a.getString(res) in TestApp.texts(a.window.decorView) }


    @Test
    fun seanceListShowsServerShowsReloadsAndOpensScan() {
        val a = start()
        TestApp.waitFor("shows") { shown(a).size == 4 }
        // Ordered by start, the order that ScanTest's row constants rely on.
        assertEquals(listOf(101, 103, 102, 104), shown(a).map { it.seanceId })
        val row = list(a).adapter.getView(0, null, list(a))
        val description = row.findViewById<TextView>(R.id.rSeanceDescription).text as Spanned
        assertEquals("18.12.2026 18:30 Ревизор", description.toString())
        // single fails unless there is exactly one style span. It ends at 16, the length of a date
        // such as 18.12.2026 18:30, so only the date is bold.
        val bold = description.getSpans(0, description.length, StyleSpan::class.java).single()
        assertEquals(Typeface.BOLD, bold.style)
        assertEquals(16, description.getSpanEnd(bold))
        assertEquals("Малый зал", row.findViewById<TextView>(R.id.rPlaceTitle).text.toString())

        // The toolbar item and a swipe each load the list again after an empty answer.
        val fragment = screen(a) as SeancesListFragment
        // Imitates a swipe by setting isRefreshing and calling onRefresh directly.
        val swipe = { a.findViewById<SwipeRefreshLayout>(R.id.fSeancesRefreshLayout).isRefreshing = true; fragment.onRefresh() }
        for (reload in listOf({ clickRefreshItem(a) }, swipe)) {
            // Emptying the list first means the wait for four rows proves each reload fetched the
            // shows again.
            fragment.setSeances(emptyList())
            assertEquals(0, shown(a).size)
            reload()
            TestApp.waitFor("reloaded shows") { shown(a).size == 4 }
        }

        // Position 1 is show 103; the scan fragment receives it as the serializable argument
        // seance.
        list(a).performItemClick(list(a).adapter.getView(1, null, list(a)), 1, 1)
        TestApp.waitFor("scan screen") { screen(a) is ScanFragment }
        assertEquals(103, (screen(a)!!.requireArguments().getSerializable("seance") as RestSeance).seanceId)
    }

    private fun table(f: StatisticFragment): List<List<String>> {
        val list = f.requireView().findViewById<ListView>(R.id.fStatistic)
        // Starts at 1 to skip the header row, leaving the blanks, e-tickets, imported and total
        // rows.
        return (1 until list.adapter.count).map { i ->
            val row = list.adapter.getView(i, null, list)
            listOf(R.id.rAll, R.id.rEntered, R.id.rNotentered, R.id.rIn, R.id.rCameout)
                .map { row.findViewById<TextView>(it).text.toString() }
        }
    }

    /** The stub's own getStats answer, in table order. 81dc… is the MD5 of 1234. */
    private fun stubTable(show: Int): List<List<String>> {
        // Asks the stub directly over HTTP with the same name and password hash as the stored
        // login.
        val json = JSONObject(URL(TestApp.url(server) + "/barcodescan/?op=getStats&show_id=$show" +
                "&name=kassir&pwd_md5=81dc9bdb52d04dc20036dbd8313ed055").readText())
        // Groups are in table order, and within each group the fields follow the rAll, rEntered,
        // rNotentered, rIn, rCameout columns, so the result compares row by row with table.
        return listOf("not_eticket", "eticket", "import", "all").map { group ->
            json.getJSONObject(group).let { g -> listOf("all", "entered", "notentered", "in", "cameout").map { g.getInt(it).toString() } }
        }
    }

    @Test
    fun statisticsButtonShowsServerCountsAndRefreshes() {
        val a = start()
        TestApp.waitFor("shows") { shown(a).size == 4 }
        // The button of row 1 carries show 103.
        list(a).adapter.getView(1, null, list(a)).findViewById<ButtonSeance>(R.id.rStatistic).performClick()
        // The counts arrive asynchronously, so the wait is for four data rows and not just for the
        // fragment.
        TestApp.waitFor("statistics") { (screen(a) as? StatisticFragment)?.let { table(it).size == 4 } == true }
        val f = screen(a) as StatisticFragment
        assertEquals("20.12.2026 19:00 Щелкунчик", f.requireView().findViewById<TextView>(R.id.rSeanceDescription).text.toString())
        assertEquals("Большой зал", f.requireView().findViewById<TextView>(R.id.rPlaceTitle).text.toString())
        val before = table(f)
        assertEquals(stubTable(103), before)

        // An e-ticket of show 103 goes in; a swipe then shows the server's new counts.
        assertEquals(RestStatusEnum.SUCCESS, runBlocking(Dispatchers.IO) { Client.create(ctx).check(103, "4600000000015").execute().body()!!.status })
        f.requireView().findViewById<SwipeRefreshLayout>(R.id.fSeancesRefreshLayout).isRefreshing = true
        f.onRefresh()
        TestApp.waitFor("new counts") { table(f) != before }
        assertEquals(stubTable(103), table(f))
        // before[1][1] is the e-ticket row's entered count, which this entry must change.
        assertNotEquals(before[1][1], table(f)[1][1])
    }

    @Test
    fun errorCodesShowTheirMessages() {
        // With the wrong password the list shows the access-denied message, stays empty and stops
        // its spinner.
        val a = start(password = "wrong")
        waitForMessage(a, R.string.gErrorAccessDenied)
        assertEquals(0, shown(a).size)
        assertFalse(refreshing(a))
        // A refresh whose answer comes after the list was left.
        val layout = a.findViewById<SwipeRefreshLayout>(R.id.fSeancesRefreshLayout)
        clickRefreshItem(a)
        leaveForSettings(a)
        // The detached layout's spinner still has to stop when the late answer arrives.
        TestApp.waitFor("late answer") { !layout.isRefreshing }
        // Statistics of a show the server does not know answer 404.
        TestApp.storeLogin(ctx, server)
        val unknown = RestSeance(999, SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.getDefault()).parse("01.01.2027 10:00")!!,
            1, "Большой зал", 1, "Нет события")
        // Shown directly because no list row carries show 999.
        a.showScreen(Screen.STATISTIC, Bundle().apply { putSerializable("seance", unknown) })
        waitForMessage(a, R.string.gErrorUnknown)
    }

    @Test
    fun offlineListShowsDownloadedShowsElseCannotConnect() {
        // Going offline before launch means the first load cannot reach the server. With no
        // downloaded barcodes, the list shows the connection error.
        TestApp.goOffline(ctx)
        val a = start()
        waitForMessage(a, R.string.gErrorCannotConnect)
        assertEquals(0, shown(a).size)
        assertFalse(refreshing(a))

        val date = SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.getDefault())
        fun ticket(id: Int, show: Int, start: String, event: String, hall: String, code: String) =
            StaticBarcodeEntity(id, 500 + show, event, show, date.parse(start)!!, 1, hall, code, 0)
        // Three barcodes of two shows, two of them for show 103; the offline list shows one row
        // per show.
        TestApp.db(ctx) {
            it.staticBarcodesDao().insert(
                ticket(14, 102, "23.12.2026 20:00", "Вечер романсов", "Камерная сцена", "4600000000145"),
                ticket(1, 103, "20.12.2026 19:00", "Щелкунчик", "Большой зал", "4600000000015"),
                ticket(2, 103, "20.12.2026 19:00", "Щелкунчик", "Большой зал", "4600000000022"))
        }
        clickRefreshItem(a)
        TestApp.waitFor("downloaded shows") { shown(a).isNotEmpty() }
        // Offline rows are ordered by start and titled with the event and hall.
        assertEquals(listOf("20.12.2026 19:00 Щелкунчик, Большой зал", "23.12.2026 20:00 Вечер романсов, Камерная сцена"),
            shown(a).map { it.fullTitle })

        // The list is left while its read of the downloaded shows is still going on.
        val crashes = TestApp.uncaught {
            // holdingDatabase keeps the read waiting while the screen is left. The idle after it
            // lets the read finish, so a crash on the detached fragment would be caught.
            TestApp.holdingDatabase {
                clickRefreshItem(a)
                TestApp.idleFor(300)
                leaveForSettings(a)
            }
            TestApp.idleFor(500)
        }
        assertEquals(emptyList<Throwable>(), crashes)
    }
}
