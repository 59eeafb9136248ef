/*
 * Downloads a list of static barcode records from the server and replaces the local table with
 * them, so that barcodes can be scanned offline. The dialog moves through the Steps states by
 * calling setStep: start shows how many records are stored now, download sends the network call,
 * save inserts records off the main thread, and error or success end the flow. The counters and
 * the cancel flag are shared between the save loop on an IO thread and the UI updates posted back
 * to the views. onCreateDialog must run first, because it binds the views that every step changes.
 */
package ru.cyvadex.scanner.ui.components

import android.app.Dialog
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.util.Log
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.text.bold
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope

import com.google.android.material.button.MaterialButton

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import retrofit2.Call

import ru.cyvadex.scanner.api.Callback
import ru.cyvadex.scanner.api.Client
import ru.cyvadex.scanner.api.NoConnectivityException
import ru.cyvadex.scanner.database.AllDatabase
import ru.cyvadex.scanner.database.StaticBarcodeEntity
import ru.cyvadex.scannerdct.R

class StaticBarcodes : DialogFragment() {

    private lateinit var root: View
    private lateinit var progressBar: ProgressBar
    private lateinit var tvMessage: TextView
    private lateinit var btnCancel: MaterialButton
    private lateinit var btnOk: MaterialButton
    /**
     * Set from the downloaded list size before the save step, and shown as the "of N" figure while
     * saving.
     */
    private var saveCounterTotal = 0
    /**
     * Changed on the IO thread and read inside posted UI runnables.
     */
    private var saveCounterSuccess = 0
    private var saveCounterError = 0
    /**
     * Checked by the save loop before each insert. The save step's Cancel button sets it, and
     * entering the save step resets it.
     */
    private var cancelDataSave = false
    /**
     * Kept so that Cancel during the download step can cancel the request that is still running.
     */
    private var downloadRequest: Call<List<StaticBarcodeEntity>>? = null

    enum class Steps {
        start,
        download,
        save,
        error,
        success,
    }

    /**
     * Sets the progress bar, the message and both buttons for the given step. It replaces the
     * click listeners each time, so a button's action depends on the current step. Only the error
     * step reads message.
     */
    private fun setStep(step: Steps, message: String? = null) {
        when (step) {
            Steps.start -> {
                progressBar.visibility = View.GONE
                tvMessage.text = "Приступить к загрузке данных для оффлайн сканирования?"

                // The count query runs on IO, and the text update is posted to the view because
                // views may only be changed on the main thread.
                lifecycleScope.launch {
                    withContext(Dispatchers.IO) {
                        AllDatabase.it(requireContext()) { db ->
                            val count = db.staticBarcodesDao().count().toString()

                            // Обновляем текст в потоке UI
                            tvMessage.post {
                                // Keeps the prompt and adds the count on a new line, for example
                                // the prompt followed by "Сейчас загружено: 120".
                                tvMessage.text = SpannableStringBuilder().apply {
                                    appendLine(tvMessage.text)
                                    appendLine("Сейчас загружено: $count")
                                }.toString()
                            }
                        }
                    }
                }

                btnCancel.text = "Отмена"
                btnCancel.isEnabled = true
                btnCancel.setOnClickListener { dismiss() }
                btnOk.isEnabled = true
                btnOk.text = "Да"
                // The step is set before the request starts, so the progress bar is already
                // spinning when the callback arrives.
                btnOk.setOnClickListener {
                    setStep(Steps.download)
                    download()
                }
            }

            Steps.download -> {
                progressBar.visibility = View.VISIBLE
                progressBar.isIndeterminate = true
                tvMessage.text = "Идет загрузка данных..."
                btnCancel.isEnabled = true
                btnCancel.text = "Отмена"
                // Cancelling does not close the dialog. The result of the cancelled call arrives
                // through the callback's fail method, which switches to the error step.
                btnCancel.setOnClickListener { // На все свои вызовы, если они еще не завершились
                    downloadRequest?.cancel()
                }
                btnOk.isEnabled = false
                btnOk.text = "OK"
            }

            // The counters are reset here so that a retry does not add to the previous run.
            // saveCounterTotal has already been set by the caller.
            Steps.save -> {
                saveCounterSuccess = 0
                saveCounterError = 0
                cancelDataSave = false

                progressBar.visibility = View.VISIBLE
                progressBar.isIndeterminate = false
                tvMessage.text = "Идет сохранение данных (${saveCounterTotal})..."
                btnCancel.isEnabled = true
                btnCancel.text = "Отмена"
                // This only raises the flag. The loop stops before the next item, and the records
                // inserted so far stay in the table.
                btnCancel.setOnClickListener {
                    btnCancel.isEnabled = false
                    cancelDataSave = true
                }
                btnOk.isEnabled = false
                btnOk.text = "OK"
            }

            Steps.error -> {
                progressBar.visibility = View.GONE
                tvMessage.text = message
                btnCancel.isEnabled = true
                btnCancel.text = "Закрыть"
                btnCancel.setOnClickListener { dismiss() }
                btnOk.isEnabled = true
                btnOk.text = "Повторить?"
                // A retry repeats the whole download, and a successful download clears the table
                // again.
                btnOk.setOnClickListener {
                    setStep(Steps.download)
                    download()
                }
            }

            Steps.success -> {
                progressBar.visibility = View.GONE

                // The total shown is success plus error, which is less than saveCounterTotal after
                // a cancel. For example, if 100 records were downloaded and the user cancelled
                // after 40 saved and 2 failed, it shows 42. A line is added only for a count above
                // zero.
                tvMessage.text = SpannedString(SpannableStringBuilder().apply {
                    append("Загрузка успешно завершена (${saveCounterSuccess + saveCounterError}).\n")
                    if (saveCounterSuccess > 0) {
                        append("Успешно сохранено: ")
                        bold { appendLine(saveCounterSuccess.toString()) }
                    }
                    if (saveCounterError > 0) {
                        append("Пропущено с ошибкой: ")
                        bold { appendLine(saveCounterError.toString()) }
                    }
                })

                btnCancel.isEnabled = false
                btnCancel.text = "Отмена"
                btnOk.isEnabled = true
                btnOk.text = "Закрыть"
                btnOk.setOnClickListener { dismiss() }
            }
        }
    }

    /**
     * Builds an AlertDialog around the custom layout. The buttons come from the layout, not from
     * the builder.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireActivity())
        builder.setIcon(R.drawable.label_outline)
        builder.setTitle(getString(R.string.gAppname))
        root =
            requireActivity().layoutInflater.inflate(R.layout.dialog_download_static_barcodes, null)
        builder.setView(root)
        // Replaces the title set just above.
        builder.setTitle("Загрузка информации по билетам")
        progressBar = root.findViewById(R.id.progressBar)
        tvMessage = root.findViewById(R.id.tvMessage)
        btnCancel = root.findViewById(R.id.btnCancel)
        btnOk = root.findViewById(R.id.btnOk)

        setStep(Steps.start)

        // Back presses and outside touches do not close the dialog, so only the step buttons can
        // close it.
        builder.setCancelable(false)
        return builder.create()
    }

    /**
     * Builds the request through Client, stores it in downloadRequest for cancelling, and enqueues
     * it with the local callback.
     */
    private fun download() {
        class ResponseCallback : Callback<List<StaticBarcodeEntity>>() {
            /**
             * saveCounterTotal must be set before setStep(save), because the save step's text
             * reads it.
             */
            override fun success(result: List<StaticBarcodeEntity>) {
                saveCounterTotal = result.size
                setStep(Steps.save)
                saveToDb(result)
            }

            override fun error(code: Int) {
                setStep(Steps.error, "Неизвестная ошибка, код: $code")
            }

            /**
             * Known failures are turned into user text. Any other message is shown as it is and
             * may be null.
             */
            override fun fail(call: Call<List<StaticBarcodeEntity>>, t: Throwable) {
                // t is retrofit error object
                var message: String? = t.message

                if (t is NoConnectivityException) {
                    message = "Нет соединения"
                } else if (message == "timeout") {
                    message = "Таймаут соединения с сервером"
                } else if (message == "Socket closed") {
                    message = "Загрузка отменена"
                }
                setStep(Steps.error, message)
            }

        }

        val resp: Call<List<StaticBarcodeEntity>>? = Client.create(requireContext()).getStaticBarcodes()
        downloadRequest = resp
        if (resp != null) {
            resp.enqueue(ResponseCallback())
        }
    }

    /**
     * The bar's primary progress counts saved records and its secondary progress counts failed
     * ones, both against the list size.
     */
    fun saveToDb(data: List<StaticBarcodeEntity>) {
        progressBar.max = data.size

        lifecycleScope.launch {
            withContext(Dispatchers.IO) {
                AllDatabase.it(requireContext()) { db ->

                    try {
                        val dao = db.staticBarcodesDao()
                        // The old rows are removed first, so the table holds only this download.
                        // After a cancel or a failure part-way through, it holds only part of it.
                        dao.clean()

                        Log.i("Importer", "Current row count " + dao.count().toString())

                        for (item in data) {
                            if (cancelDataSave) {
                                break
                            } else {
                                // Each insert is caught on its own, so one bad record is counted
                                // as an error and the loop goes on.
                                try {
                                    dao.insert(item)
                                    saveCounterSuccess++
                                } catch (e: Throwable) {
                                    saveCounterError++
                                    Log.d("Import", "Error save item: $item")
                                } finally {
                                    // А теперь все это в UI
                                    root.post {
                                        // Posted after each item. For example, it reads "(250 из
                                        // 1000)" after 250 records have been attempted.
                                        tvMessage.text =
                                            "Идет сохранение данных (${saveCounterSuccess + saveCounterError} из ${saveCounterTotal})..."
                                        progressBar.progress = saveCounterSuccess
                                        progressBar.secondaryProgress = saveCounterError
                                    }
                                }
                            }
                        }

                        // Проставим то, что сейчас есть
                        root.post {
                            // Reached after a cancel as well, so a partial save also ends in the
                            // success step.
                            setStep(Steps.success)
                        }

                    } catch (e: Throwable) {
                        // Catches failures outside the per-item inserts, such as clean or count,
                        // and shows the exception message in the error step.
                        Log.d("Import", "Whoole errro: ${e.message}")
                        root.post {
                            setStep(Steps.error, e.message)
                        }
                    }
                }
            }
        }
    }
}
