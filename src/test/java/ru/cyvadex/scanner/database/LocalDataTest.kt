package ru.cyvadex.scanner.database

import android.content.Context
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ru.cyvadex.scanner.TestApp
import ru.cyvadex.scanner.api.EntranceStatus.ENTERED
import ru.cyvadex.scanner.api.EntranceStatus.EXITED
import ru.cyvadex.scanner.api.RestSeance
import ru.cyvadex.scanner.api.SeanceDateConverter
import ru.cyvadex.scanner.units.BarcodeStatus
import ru.cyvadex.scanner.units.LocalScanResult
import ru.cyvadex.scanner.units.ScanWithImported
import ru.cyvadex.scannerdct.R

@RunWith(RobolectricTestRunner::class)
class LocalDataTest {
    private val ctx: Context = RuntimeEnvironment.getApplication()
    private val dates = SeanceDateConverter()

    @Before
    fun reset() = TestApp.resetDatabase()

    private fun <T> db(block: (AllDatabase) -> T): T = TestApp.db(ctx, block)

    private fun date(s: String) = dates.stringToDate(s)!!

    private fun start(show: Int) = date(if (show == 103) "20.12.2026 19:00" else "23.12.2026 20:00")

    private fun row(id: Int, show: Int, barcode: String, status: Int = 0) =
        StaticBarcodeEntity(id, 500 + show, "Событие $show", show, start(show), show, "Зал $show", barcode, status)

    private fun pool() = db {
        it.query("SELECT show_id, barcode, status FROM server_pool ORDER BY id", null).use { c ->
            generateSequence { if (c.moveToNext()) "${c.getInt(0)} ${c.getString(1)} ${c.getInt(2)}" else null }.toList()
        }
    }

    @Test
    fun scanAllowsEntryUnlessEnteredAndExitOnlyFromEntered() {
        db { it.staticBarcodesDao().insert(row(1, 103, "A1"), row(2, 102, "B2", ENTERED.asInt)) }
        fun scan(show: Int, code: String, entry: Boolean) = runBlocking { ScanWithImported.scan(ctx, show, code, entry).await() }
        val ok = LocalScanResult(R.string.empty, BarcodeStatus.SUCCESS)
        val used = LocalScanResult(R.string.fScanUsed, BarcodeStatus.ERROR)

        assertEquals(used, scan(103, "A1", false)) // never entered: no exit
        assertEquals(ok, scan(103, "A1", true))
        assertEquals(used, scan(103, "A1", true)) // entered: no second entry
        assertEquals(ok, scan(103, "A1", false))
        assertEquals(ok, scan(103, "A1", true)) // re-entry after exit
        assertEquals(ok, scan(-1, "B2", false)) // show -1: any show
        assertEquals(LocalScanResult(R.string.fScanNotFound, BarcodeStatus.ERROR), scan(103, "X9", true))

        assertEquals(ENTERED.asInt, db { it.staticBarcodesDao().findByCode(103, "A1")!!.status })
        assertEquals(EXITED.asInt, db { it.staticBarcodesDao().findByCode(102, "B2")!!.status })
        // one pool record per accepted scan, with the ticket's own show
        assertEquals(listOf("103 A1 2", "103 A1 1", "103 A1 2", "102 B2 1"), pool())
    }

    @Test
    fun staticBarcodeDaoStoresFindsGroupsAndCleans() {
        val dao = db { it.staticBarcodesDao() }
        db { dao.insert(row(1, 103, "A1"), row(2, 103, "A2"), row(3, 102, "B3")) }
        assertEquals(3, db { dao.count() })
        // a ticket id already stored is replaced
        db { dao.insert(row(1, 103, "A9")) }
        assertEquals(3, db { dao.count() })
        assertEquals(row(1, 103, "A9"), db { dao.findByCode(103, "A9") })
        // a stored code matches without its spaces, uppercased
        db { dao.insert(row(4, 102, "b4 c5")) }
        assertEquals(row(4, 102, "b4 c5"), db { dao.findByCode(102, "B4C5") })

        assertEquals(row(3, 102, "B3"), db { dao.findByCode(-1, "B3") })
        assertEquals(row(3, 102, "B3"), db { dao.findByCode(102, "B3") })
        assertNull(db { dao.findByCode(103, "B3") })

        val seances = db { dao.seances() }.sortedBy { it.seanceId }
        assertEquals(listOf(
            RestSeance(102, start(102), 102, "Зал 102", 602, "Событие 102"),
            RestSeance(103, start(103), 103, "Зал 103", 603, "Событие 103"),
        ), seances)

        db { dao.clean() }
        assertEquals(0, db { dao.count() })
    }

    @Test
    fun serverPoolDaoGivesOldestFirstAndDeletes() {
        val dao = db { it.serverPoolDao() }
        db {
            dao.insert(ServerPoolItemEntity(null, 103, "LATE", EXITED.asInt, date("20.12.2026 19:30")))
            dao.insert(ServerPoolItemEntity(null, 103, "EARLY", ENTERED.asInt, date("20.12.2026 19:05")))
        }
        assertEquals(2, db { dao.count() })
        val first = db { dao.getNext() }!!
        assertEquals(ServerPoolItemEntity(2, 103, "EARLY", ENTERED.asInt, date("20.12.2026 19:05")), first)
        // an id already stored overwrites its row
        db { dao.insert(first.copy(status = EXITED.asInt)) }
        assertEquals(2, db { dao.count() })
        assertEquals(first.copy(status = EXITED.asInt), db { dao.getNext() })

        db { dao.delete(first) }
        assertEquals(1, db { dao.count() })
        val second = db { dao.getNext() }!!
        assertEquals("LATE", second.barcode)
        db { dao.delete(second) }
        assertEquals(0, db { dao.count() })
        assertNull(db { dao.getNext() })
    }

    @Test
    fun dateConverterRoundTripsAndPassesNull() {
        assertEquals("20.12.2026 19:00", dates.dateToString(dates.stringToDate("20.12.2026 19:00")))
        assertNull(dates.dateToString(null))
        assertNull(dates.stringToDate(null))
    }
}
