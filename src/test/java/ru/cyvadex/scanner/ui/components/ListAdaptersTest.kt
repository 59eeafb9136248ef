/*
 * Tests the two list adapters outside any screen. SeancesListAdapter has a null placeholder row
 * whose text goes from loading to empty, and it recycles only show rows. StatisticListAdapter
 * gives a header plus four data rows with their own view type and striped backgrounds. Views are
 * taken straight from getView with a ListView parent.
 */
package ru.cyvadex.scanner.ui.components

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.ListView
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ru.cyvadex.scanner.TestApp
import ru.cyvadex.scanner.api.RestSeance
import ru.cyvadex.scanner.api.RestStatisticElem
import ru.cyvadex.scanner.api.RestStatisticTotal
import ru.cyvadex.scanner.ui.screens.SeancesListFragment
import ru.cyvadex.scannerdct.R
import java.text.SimpleDateFormat
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class ListAdaptersTest {
    @Before
    fun setUp() = TestApp.resetDatabase()

    private fun text(row: View, id: Int) = row.findViewById<TextView>(id).text.toString()

    @Test
    fun seancePlaceholderShowsLoadingThenEmptyTextAndRowsAreRecycled() {
        val server = TestApp.server()
        try {
            // A wrong password: the answer (401) brings no shows, so the placeholder keeps its text.
            val ctx = RuntimeEnvironment.getApplication()
            TestApp.storeLogin(ctx, server, password = "wrong")
            val a = TestApp.launch().get()
            TestApp.waitFor("access denied") { a.getString(R.string.gErrorAccessDenied) in TestApp.texts(a.window.decorView) }
            val list = a.findViewById<ListView>(R.id.fSeancesList)
            val adapter = list.adapter as SeancesListAdapter
            // Before any shows the adapter holds one row, the placeholder, whose item is null.
            assertEquals(1, adapter.count)
            assertNull(adapter.getItem(0))
            assertEquals(a.getString(R.string.fSeancesLoading), text(adapter.getView(0, null, list), R.id.rMessage))

            // An answer without shows: the placeholder now says there are none.
            val fragment = a.supportFragmentManager.findFragmentById(R.id.aRootContent) as SeancesListFragment
            // An empty list is what switches the placeholder from the loading text to the empty
            // text.
            fragment.setSeances(emptyList())
            val placeholder = adapter.getView(0, null, list)
            assertEquals(a.getString(R.string.fSeancesEmpty), text(placeholder, R.id.rMessage))

            val date = SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.getDefault())
            // Given as 102 then 101; the adapter puts 101 first, by start.
            fragment.setSeances(listOf(
                RestSeance(102, date.parse("23.12.2026 20:00")!!, 3, "Камерная сцена", 502, "Вечер романсов"),
                RestSeance(101, date.parse("18.12.2026 18:30")!!, 2, "Малый зал", 503, "Ревизор")))
            // The placeholder is not reused for a show row; a show row is, and its button carries the new show.
            val first = adapter.getView(0, placeholder, list)
            assertNotSame(placeholder, first)
            assertEquals("18.12.2026 18:30 Ревизор", text(first, R.id.rSeanceDescription))
            // Passing the show row as convertView for position 1 returns the same view, now bound
            // to show 102, statistics button included.
            assertSame(first, adapter.getView(1, first, list))
            assertEquals("23.12.2026 20:00 Вечер романсов", text(first, R.id.rSeanceDescription))
            assertEquals("Камерная сцена", text(first, R.id.rPlaceTitle))
            assertEquals(102, first.findViewById<ButtonSeance>(R.id.rStatistic).getSeance()!!.seanceId)
        } finally {
            server.stop()
        }
    }

    @Test
    fun statisticTableIsHeaderBlanksETicketsImportedTotalWithStripes() {
        val a = TestApp.launch().get()
        val list = ListView(a)
        val adapter = StatisticListAdapter(a)
        assertEquals(0, adapter.count)
        // Each field is offset from n so that a swapped column changes the text, e.g. n 10 gives
        // all 10, entered 11, cameout 12, inside 13 and notentered 14.
        fun elem(n: Int) = RestStatisticElem(all = n, entered = n + 1, cameout = n + 2, inside = n + 3, notentered = n + 4)
        adapter.setStatistic(RestStatisticTotal(eticket = elem(20), notEticket = elem(10), imported = elem(30), all = elem(40)))
        assertEquals(5, adapter.count)
        // The list recycles a row only into a row of its own layout.
        assertEquals(2, adapter.viewTypeCount)
        assertEquals(listOf(0, 1, 1, 1, 1), (0 until 5).map { adapter.getItemViewType(it) })

        val ids = listOf(R.id.rTitle, R.id.rAll, R.id.rEntered, R.id.rNotentered, R.id.rIn, R.id.rCameout)
        val rows = (0 until 5).map { adapter.getView(it, null, list) }
        val header = listOf(R.string.total, R.string.statistic_entered, R.string.statistic_notentered,
            R.string.statistic_in, R.string.statistic_cameout).map { a.getString(it) }
        assertEquals(listOf("") + header, ids.map { text(rows[0], it) })
        val titles = listOf(R.string.statistic_on_blanks, R.string.statistic_on_eticket, R.string.statistic_on_import)
            .map { a.getString(it) } + (a.getString(R.string.total) + ":")
        for ((i, n) in listOf(10, 20, 30, 40).withIndex()) {
            // Rows follow blanks 10, e-tickets 20, imported 30 and total 40. The columns all,
            // entered, notentered, in and cameout read n, n+1, n+4, n+3 and n+2, so the blanks row
            // is 10, 11, 14, 13, 12.
            assertEquals(listOf(titles[i]) + listOf(n, n + 1, n + 4, n + 3, n + 2).map { it.toString() },
                ids.map { text(rows[i + 1], it) })
        }

        // Header dark, then white and grey stripes from the blanks row on.
        val colors = rows.map { (it.findViewById<View>(R.id.wrapper).background as GradientDrawable).color!!.defaultColor }
        assertEquals(listOf("#455A64", "#FFFFFF", "#ECEFF1", "#FFFFFF", "#ECEFF1").map { Color.parseColor(it) }, colors)
    }
}
