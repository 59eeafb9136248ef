package ru.cyvadex.scanner.api

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.cyvadex.scanner.TestApp
import ru.cyvadex.scanner.ui.RED
import ru.cyvadex.scanner.ui.SHOW_101
import ru.cyvadex.scanner.ui.SHOW_103
import ru.cyvadex.scanner.ui.ScanScreen
import ru.cyvadex.scannerdct.R
import java.text.ParseException
import java.util.Calendar

/** The answers as Retrofit's GsonConverterFactory reads them (a plain Gson), and their display on the scan screen. */
@RunWith(RobolectricTestRunner::class)
class RestModelsTest {
    private val gson = Gson()
    private inline fun <reified T> read(json: String): T = gson.fromJson(json, object : TypeToken<T>() {}.type)

    @Before fun reset() = TestApp.resetDatabase()

    @Test
    fun ticketAnswerTextsSkipEmptyParts() {
        val used = read<RestCheckData<RestCheckTicket>>("""{"status":"used","info":{"sector":"Танцпартер","row":"","seat":"",
            "cost":"700","seller":"Агент","customer":"Иванова","is_pushkin_card":1},
            "tickets":[{"barcode":"46","sector":"A","row":"3","seat":""},{"barcode":"47","sector":"B","row":"","seat":"4","cost":"900"}],
            "firstEntrance":{"created_at":"15.12.2026 18:42","login":"admin","comment":""},"message":"m"}""")
        assertEquals(RestStatusEnum.USED, used.status)
        assertEquals("Агент\nТанцпартер\nСтоимость: 700", used.info.toString())
        assertTrue(used.info!!.isPushkinCard)
        assertEquals("Иванова", used.info!!.customer)
        assertEquals(listOf("A, ряд: 3", "B, место: 4\nСтоимость: 900"), used.tickets!!.map { it.toString() })
        assertEquals("15.12.2026 18:42 admin", used.firstEntrance!!.let { "${it.createdAt} ${it.login}" })

        val queued = read<RestCheckData<RestCheckTicket>>("""{"status":"success","info":{"sector":"S","row":"1","seat":"2",
            "queue":"Q","queue_number":"7","is_pushkin_card":0}}""")
        assertEquals("S, ряд: 1, место: 2\nОчередь: Q, номер: 7", queued.info.toString())
        assertEquals(false, queued.info!!.isPushkinCard)
        assertNull(queued.tickets)
        assertNull(queued.firstEntrance)
    }

    @Test
    fun merchTextsAndStatusStrings() {
        val paid = read<RestCheckData<RestCheckMerch>>("""{"status":"payed","info":{"name":"Футболка","variant":"размер M","cost":"1200"}}""")
        assertEquals("Футболка\nразмер M\nСтоимость: 1200", paid.info.toString())
        assertEquals("Программка\nСтоимость: 300", read<RestCheckMerch>("""{"name":"Программка","variant":"","cost":"300"}""").toString())

        val statuses = mapOf("" to RestStatusEnum.EMPTY, "success" to RestStatusEnum.SUCCESS, "not found" to RestStatusEnum.NOT_FOUND,
            "closed" to RestStatusEnum.CLOSED, "used" to RestStatusEnum.USED, "payed" to RestStatusEnum.PAYED,
            "issued" to RestStatusEnum.ISSUED, "already_issued" to RestStatusEnum.ALREADY_ISSUED, "booked" to RestStatusEnum.BOOKED,
            "rejected" to RestStatusEnum.REJECTED, "expired" to RestStatusEnum.EXPIRED, "denied" to RestStatusEnum.DENIED)
        statuses.forEach { (text, status) -> assertEquals(text, status, read<RestCheckData<RestCheckMerch>>("""{"status":"$text"}""").status) }
        assertEquals(RestStatusEnum.entries.toSet(), statuses.values.toSet())
        assertEquals(RestStatusEnum.EMPTY, read<RestCheckData<RestCheckMerch>>("{}").status) // no status key
        assertNull(read<RestCheckData<RestCheckMerch>>("""{"status":"not_found"}""").status) // unknown string
    }

    @Test
    fun dateAdapterReadsShowStart() {
        val shows = read<List<RestSeance>>("""[{"show_id":103,"show_start":"20.12.2026 19:00","hall_id":1,"hall_name":"Большой зал",
            "event_id":501,"event_name":"Щелкунчик"}]""")
        val start = Calendar.getInstance().apply { clear(); set(2026, Calendar.DECEMBER, 20, 19, 0) }.time
        assertEquals(start, shows[0].seanceStartDate)
        assertEquals("20.12.2026 19:00 Щелкунчик, Большой зал", shows[0].fullTitle)
        val adapter = SeanceDateAdapter()
        assertEquals("\"20.12.2026 19:00\"", adapter.toJson(start))
        assertNull(adapter.fromJson("null"))
        assertThrows(ParseException::class.java) { adapter.fromJson("\"2026-12-20T19:00\"") }
    }

    @Test
    fun refusedTicketsAndHttpErrorShowRedWithTheirTexts() {
        val server = TestApp.server()
        try {
            val s = ScanScreen(server).open(SHOW_101)
            s.scan("4600000000138")
            s.expect("4600000000138\nВход закрыт", RED)
            assertEquals("Сайт\nПартер, ряд: 2, место: 5\nСтоимость: 800", s.text(R.id.fScanInfo))
            s.scan("4600000009999")
            s.expect("4600000009999\nБилет не найден", RED)

            s.activity.moveToPreviousScreen()
            s.open(SHOW_103)
            s.scan("4600000000084")
            s.expect("4600000000084\nСрок действия билета истёк", RED)
            s.scan("4600000000091") // denied: the barcode and the ticket
            s.expect("4600000000091", RED)
            assertEquals("Касса №1\nБалкон, ряд: 3, место: 2\nСтоимость: 600", s.text(R.id.fScanInfo))
            s.scan("4600000000114")
            s.expect("4600000000114\nБилет уже использован", RED)
            assertEquals("Касса №2\nПартер, ряд: 1, место: 1\nСтоимость: 1500\n\nПервый проход: 15.12.2026 18:40\nСканер: admin",
                s.text(R.id.fScanInfo))

            // a new scan screen asks with a wrong password: HTTP 401
            s.activity.moveToPreviousScreen()
            s.prefs.edit().putString("password", "wrong").commit()
            s.open(SHOW_103)
            s.scan("4600000000015")
            s.expect("4600000000015\nДоступ запрещён", RED)
        } finally {
            server.stop()
        }
    }
}
