/*
 * Runs a background loop that sends queued barcode events from the local database to the server
 * and deletes each one once the server accepts it. A "START" intent launches a coroutine that
 * repeats a pass while isServiceStarted is true. Each pass reads the queue size and the next
 * record, then sends either an exit check or an entry check depending on the record's status. A
 * "STOP" intent clears the flag and stops the service, so the loop ends at its next check.
 */
package ru.cyvadex.scanner.units

import android.app.Service
import android.content.Intent
import android.os.HandlerThread
import android.os.IBinder
import android.os.Process
import android.util.Log
import android.widget.Toast

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import retrofit2.Call

import ru.cyvadex.scanner.api.Callback
import ru.cyvadex.scanner.api.Client
import ru.cyvadex.scanner.api.ClientInterface
import ru.cyvadex.scanner.api.EntranceStatus
import ru.cyvadex.scanner.api.RestCheckData
import ru.cyvadex.scanner.api.RestCheckTicket
import ru.cyvadex.scanner.database.AllDatabase

class ServerPoolSenderService : Service() {
    /**
     * Guards against starting a second loop and is the loop's exit condition; only startService
     * sets it and stopService clears it.
     */
    private var isServiceStarted = false
    /**
     * Started in onCreate and quit safely in onDestroy.
     */
    private lateinit var handlerThread: HandlerThread

    /**
     * Returning null means the service cannot be bound and is driven only through start intents.
     */
    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onCreate() {
        handlerThread = HandlerThread(
                "ServiceStartArguments", Process.THREAD_PRIORITY_BACKGROUND
        )
        handlerThread.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        handlerThread.quitSafely()
    }

    // A sticky restart by the system brings a null intent.
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Any other action, including a null intent, is only logged, so a sticky restart does not
        // resume the loop until a new "START" arrives.
        when (intent?.action) {
            "START" -> startService()
            "STOP" -> stopService()
            else -> {
                Log.d(LOG_TAG, "This should never happen. No action in the received intent")
            }
        }
        return START_STICKY
    }

    private fun startService() {
        // A repeated "START" while running does nothing, so only one loop exists per service
        // instance.
        if (isServiceStarted) return
        Log.d(LOG_TAG, "Starting the foreground service task")
        Toast.makeText(this, "Сервис доставки событий включен", Toast.LENGTH_SHORT).show()
        isServiceStarted = true
        GlobalScope.launch(Dispatchers.IO) {
            val ci: ClientInterface = Client.create(applicationContext)
            // The flag is read once per pass, so a "STOP" takes effect only after the current
            // delay, which can be up to 10 seconds.
            while (isServiceStarted) {
                // Reset on every pass and filled inside the inner coroutine, then read after its
                // join to choose the delay.
                var count = 0
                launch(Dispatchers.IO) {
                    AllDatabase.it(applicationContext) { db ->
                        val dao = db.serverPoolDao()
                        count = dao.count()
                        val next = dao.getNext()
                        // On an empty queue nothing is sent, and count stays as read from the
                        // database.
                        next?.let {
                            (if (it.status == EntranceStatus.EXITED.asInt) ci.checkExit(it.seanceNid, it.barcode) else ci.check(it.seanceNid, it.barcode)).enqueue(object: Callback<RestCheckData<RestCheckTicket>>() {
                                override fun success(result: RestCheckData<RestCheckTicket>) {
                                    // Remove element from queue
                                    GlobalScope.launch(Dispatchers.IO) {
                                        // The record leaves the queue only on success; on error or
                                        // failure it stays queued for a later pass.
                                        dao.delete(it)
                                    }
                                    Log.d(LOG_TAG, "Received action with barcode ${it.barcode}")
                                }

                                override fun error(code: Int) {
                                    Log.d(LOG_TAG, "Error while send request to barcode service, code: $code")
                                }

                                override fun fail(call: Call<RestCheckData<RestCheckTicket>>, ex: Throwable) {
                                    Log.d(LOG_TAG, "Error while send request to barcode service: ${ex.message}")
                                }
                            })
                        }
                    }
                }.join()
                Log.d(LOG_TAG, "Active records: $count")
                // Poll less often while the queue is empty
                val delay = if (count == 0) 10000L else 2000L
                delay(delay)
            }
            Log.d(LOG_TAG, "End of the loop for the service")
        }
    }

    private fun stopService() {
        Log.d(LOG_TAG, "Stopping the foreground service")
        Toast.makeText(this, "Сервис доставки событий остановлен", Toast.LENGTH_SHORT).show()
        try {
            stopSelf()
        } catch (e: Exception) {
            Log.d(LOG_TAG, "Service stopped without being started: ${e.message}")
        }
        // Cleared even if stopSelf threw, so the polling coroutine always ends.
        isServiceStarted = false
    }

    companion object {
        private const val LOG_TAG = "ServerPoolSenderService"
    }
}
