/*
 * Checks ticket and merchandise barcodes for one seance and reports each result with a coloured
 * status box, sound and vibration. Barcodes arrive either from a broadcast whose receiver is
 * registered in onResume and removed in onPause, or from the edit field when Enter or Tab is
 * pressed; both routes end in startBarcodeCheck. onCreateView must run first, because it reads the
 * preferences and the "seance" argument and creates the receiver, vibrator and media players that
 * later calls use. startBarcodeCheck sets mScanInProgress, picks the merch or ticket request and
 * enqueues it, and the afterAll override of each callback clears the flag again. When a ticket
 * request fails with NoConnectivityException, ScanWithImported.scan checks the barcode instead.
 */
package ru.cyvadex.scanner.ui.screens

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.graphics.drawable.TransitionDrawable
import android.media.MediaPlayer
import android.os.Build
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import android.text.Editable
import android.text.Html
import android.text.InputType
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AlertDialog
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.res.ResourcesCompat
import androidx.preference.PreferenceManager
import com.google.android.material.snackbar.Snackbar
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import retrofit2.Call
import ru.cyvadex.scanner.api.Callback
import ru.cyvadex.scanner.api.EntranceStatus
import ru.cyvadex.scanner.api.NoConnectivityException
import ru.cyvadex.scanner.api.RestCheckData
import ru.cyvadex.scanner.api.RestCheckMerch
import ru.cyvadex.scanner.api.RestCheckTicket
import ru.cyvadex.scanner.api.RestSeance
import ru.cyvadex.scanner.api.RestStatusEnum
import ru.cyvadex.scanner.databinding.FragmentScanBinding
import ru.cyvadex.scanner.ui.components.MenuListAdapter
import ru.cyvadex.scanner.ui.components.OtherTicketsAdapter
import ru.cyvadex.scanner.units.BarcodeStatus
import ru.cyvadex.scanner.units.ScanWithImported
import ru.cyvadex.scannerdct.R

class ScanFragment : ScreenFragment() {

    /**
     * Backing field for binding; the binding getter throws a NullPointerException if it is read
     * before onCreateView assigns this field.
     */
    private var _binding: FragmentScanBinding? = null
    private val binding get() = _binding!!
    /**
     * Holds the currently shown server message, so that the next ticket result can dismiss it
     * before showing its own.
     */
    private var snack: Snackbar? = null

    override fun getTitle(context: Context): String {
        return context.getString(R.string.fScanTitle)
    }

    override fun getSideMenuOptions(): ArrayList<MenuListAdapter.SideMenuItem> {
        return ArrayList<MenuListAdapter.SideMenuItem>().apply {
            add(MenuListAdapter.SideMenuItem(R.string.fScanBack, R.drawable.ic_exit_to_app_black_24dp))
        }
    }

    /**
     * Only the back item is handled; any other item text does nothing.
     */
    override fun onSideMenuItemClicked(item: MenuListAdapter.SideMenuItem) {
        when (item.text) {
            R.string.fScanBack -> mActivity.moveToPreviousScreen()
        }
    }

    private lateinit var mSharedPreferences: SharedPreferences
    /**
     * Read from "barcodeMerchScanEnabled"; when true, barcodes starting with "M" go to the merch
     * check and the edit field accepts letters.
     */
    private var merchScanAllow: Boolean = false
    /**
     * True means entry and false means exit; it selects check or checkExit and the EntranceStatus
     * written to ScanWithImported, and onPause saves it under "scan_mode".
     */
    var mScanOnInput: Boolean = true
    private lateinit var mSeanceInfo: RestSeance

    /* This is safe to delay will become initialized in onCreateView */
    private lateinit var mReceiver: BroadcastReceiver
    private lateinit var mVibrator: Vibrator
    private lateinit var mErrorPlayer: MediaPlayer
    private lateinit var mSuccessPlayer: MediaPlayer
    private lateinit var lvOtherTicketsAdapter: OtherTicketsAdapter
    /**
     * Guard that makes startBarcodeCheck ignore new barcodes while a request is pending; each
     * callback's afterAll resets it.
     */
    private var mScanInProgress = false

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentScanBinding.inflate(inflater, container, false)

        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(requireContext())
        merchScanAllow = mSharedPreferences.getBoolean("barcodeMerchScanEnabled", false)
        mScanOnInput = mSharedPreferences.getBoolean("scan_mode", true)
        // The fragment requires a serializable RestSeance under "seance"; a missing or wrong
        // argument makes this cast throw.
        mSeanceInfo = requireArguments().getSerializable("seance") as RestSeance

        binding.fScanTextSeanceInfo.text = mSeanceInfo.fullTitle
        // With merch enabled, the field starts as capitalised text so that the letter prefix can
        // be typed.
        if (merchScanAllow) binding.fScanEditBarcode.inputType = InputType.TYPE_CLASS_TEXT + InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS
        // Reacts only on key down, so one press starts one check; returning true consumes Enter
        // and Tab, so the field neither takes a newline nor moves focus.
        binding.fScanEditBarcode.setOnKeyListener { v, keyCode, event ->
            if ((event.action == KeyEvent.ACTION_DOWN) && ((keyCode == KeyEvent.KEYCODE_ENTER) || (keyCode == KeyEvent.KEYCODE_TAB))) {
                startBarcodeCheck(binding.fScanEditBarcode.text.toString())
                true
            } else false
        }
        binding.fScanEditBarcode.addTextChangedListener(object : TextWatcher {
            // The input type used while the field is empty.
            private var modeText : Int = InputType.TYPE_CLASS_TEXT + InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS
            override fun afterTextChanged(s:Editable?) {
                if(merchScanAllow) {
                    val text = s?.toString().orEmpty()
                    // Example with merch enabled: the empty field uses capitalised text, so "M"
                    // can be typed; once it holds "M" it switches to numbers for the digits that
                    // follow, and clearing it switches back. The type is assigned only when it
                    // differs, which keeps the keyboard from being reset on every keystroke.
                    val mode = if(text.isEmpty()) modeText else InputType.TYPE_CLASS_NUMBER
                    if(binding.fScanEditBarcode.inputType != mode) binding.fScanEditBarcode.inputType = mode
                }}
            override fun beforeTextChanged(s:CharSequence?,start:Int,count:Int,after:Int){}
            override fun onTextChanged(s:CharSequence?,start:Int,before:Int,count:Int){}
        })
        // Unless the user turned the soft keyboard on with the toggle, gaining focus hides it
        // again.
        binding.fScanEditBarcode.setOnFocusChangeListener { v, hasFocus ->  if (!showKbd) mActivity.hideKeyboard() }
        // With the keyboard toggle off, the touch is consumed after focusing the field by hand, so
        // the soft keyboard does not open and the view's own touch handling is skipped.
        binding.fScanEditBarcode.setOnTouchListener{ v, motionEvent ->
            if (!showKbd) {
                mActivity.hideKeyboard()
                binding.fScanEditBarcode.requestFocus()
                true
            } else false
        }

        binding.fScanRadioGroup.setOnCheckedChangeListener { _, checkedId -> mScanOnInput = checkedId == R.id.fScanRadioScanOnIn }

        // Starts with an empty status text and no background; status 0 draws no colour.
        updateStatus("", false, 0, null)
        binding.fScanProgress.visibility = View.GONE

        // This is the callback, which is called when barcode is read
        mReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // A missing extra becomes an empty string, which startBarcodeCheck ignores.
                val barcodeEntered = intent.getStringExtra("barcode_string") ?: ""
                // Puts the scanned code into the field so it is visible; startBarcodeCheck then
                // clears the field once the check starts.
                binding.fScanEditBarcode.text = SpannableStringBuilder(barcodeEntered)
                startBarcodeCheck(barcodeEntered)
            }
        }
        mVibrator = mActivity.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        // Two players: a short error beep that notificateScanFailed plays twice, and a success
        // beep.
        mErrorPlayer = MediaPlayer.create(mActivity, R.raw.beep)
        mSuccessPlayer = MediaPlayer.create(mActivity, R.raw.beep_success)
        mScanInProgress = false
        binding.fKeyboardToggle.setOnClickListener(toggleKeyboardClick)
        // Consumes every touch on the button group, so touches do not pass through to the views
        // beneath.
        binding.llBtnGroup.setOnTouchListener { v, event -> true }
        lvOtherTicketsAdapter = OtherTicketsAdapter(mActivity,  getString(R.string.fSeancesLoading))

        binding.lvOtherTickets.adapter = lvOtherTicketsAdapter
        return binding.root
    }

    /**
     * Whether the user asked for the soft keyboard; the focus and touch listeners and
     * startBarcodeCheck read it.
     */
    private var showKbd = false
    /**
     * Swaps the icon and shows or hides the keyboard according to the old value, then flips the
     * flag, so each click reverses the previous one.
     */
    private val toggleKeyboardClick = View.OnClickListener {
        if (showKbd) {
            binding.fKeyboardToggle.setImageDrawable(ResourcesCompat.getDrawable(resources, R.drawable.round_keyboard_24, null))
            mActivity.hideKeyboard()
        }
        else {
            binding.fKeyboardToggle.setImageDrawable(ResourcesCompat.getDrawable(resources, R.drawable.round_keyboard_24_active, null))
            (mActivity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).run {
                binding.fScanEditBarcode.requestFocus()
                showSoftInput(binding.fScanEditBarcode, 0)
            }
        }
        showKbd = !showKbd
    }

    override fun onResume() {
        super.onResume()
        // The soft keyboard stays hidden on resume, because barcodes usually come from the scanner
        // broadcast.
        mActivity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        binding.fScanEditBarcode.requestFocus()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Registered as exported, so broadcasts sent by other apps are delivered to this
            // receiver.
            mActivity.registerReceiver(mReceiver, IntentFilter("android.intent.ACTION_DECODE_DATA"), Context.RECEIVER_EXPORTED)
        } else {
            mActivity.registerReceiver(mReceiver, IntentFilter("android.intent.ACTION_DECODE_DATA"))
        }

        val rb_scanOnInput = binding.fScanRadioScanOnIn
        val rb_scanOnOutput = binding.fScanRadioScanOnOut
        // With "Enter" or "Exit" the direction is fixed, the other radio button is hidden and the
        // group is disabled. Any other value, including the default "Enter / Exit", shows both
        // buttons and keeps the direction loaded from "scan_mode".
        when (mSharedPreferences.getString("scanMode", "Enter / Exit")) {
            "Enter" -> {
                rb_scanOnInput.visibility = View.VISIBLE
                rb_scanOnOutput.visibility = View.GONE
                mScanOnInput = true
                binding.fScanRadioGroup.isEnabled = false
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) binding.fScanRadioGroup.focusable = View.NOT_FOCUSABLE
                binding.fScanRadioGroup.check(if (mScanOnInput) R.id.fScanRadioScanOnIn else R.id.fScanRadioScanOnOut)
            }
            "Exit" -> {
                rb_scanOnInput.visibility = View.GONE
                rb_scanOnOutput.visibility = View.VISIBLE
                mScanOnInput = false
                binding.fScanRadioGroup.isEnabled = false
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) binding.fScanRadioGroup.focusable = View.NOT_FOCUSABLE
                binding.fScanRadioGroup.check(if (mScanOnInput) R.id.fScanRadioScanOnIn else R.id.fScanRadioScanOnOut)
            }
            else -> {
                rb_scanOnInput.visibility = View.VISIBLE
                rb_scanOnOutput.visibility = View.VISIBLE
                binding.fScanRadioGroup.isEnabled = true
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) binding.fScanRadioGroup.focusable = View.FOCUSABLE
                // Attaches the same listener as onCreateView, so changing the choice updates
                // mScanOnInput.
                binding.fScanRadioGroup.setOnCheckedChangeListener { _, checkedId -> mScanOnInput = checkedId == R.id.fScanRadioScanOnIn }
                binding.fScanRadioGroup.check(if (mScanOnInput) R.id.fScanRadioScanOnIn else R.id.fScanRadioScanOnOut)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Matches the registration in onResume, so the receiver is registered only while the
        // fragment is resumed.
        mActivity.unregisterReceiver(mReceiver)
        // Stores the current direction, which onCreateView reads back on the next visit.
        mSharedPreferences.edit().putBoolean("scan_mode", mScanOnInput).apply()
    }

    /**
     * Status 0 clears the background, 1 and 2 use the error drawable and 3 the success drawable,
     * and any other value leaves the background unchanged. A null comment keeps the previous
     * fScanInfo text, while an empty string clears it.
     */
    private fun updateStatus(str: String, showProgress: Boolean, status: Int, comment: String? = null) {
        binding.fScanProgress.visibility = if (showProgress) View.VISIBLE else View.GONE
        var transition: TransitionDrawable? = null
        when (status) {
            0 -> binding.fScanTextStatus.background = null
            1, 2 -> {
                binding.fScanTextStatus.background = ResourcesCompat.getDrawable(resources, R.drawable.bg_barcode_error, null)
                transition = binding.fScanTextStatus.background as TransitionDrawable
            }
            3 -> {
                binding.fScanTextStatus.background = ResourcesCompat.getDrawable(resources, R.drawable.bg_barcode_success, null)
                transition = binding.fScanTextStatus.background as TransitionDrawable
            }
        }
        // Runs the drawable's fade between its two layers over 1000 ms; it is skipped when no
        // coloured background was set.
        transition?.startTransition(1000)
        if (comment != null) binding.fScanInfo.text = comment
        binding.fScanTextStatus.text = str
    }

    internal fun notificateScanSuccess() {
        // A beep that is still playing is rewound first, so a quick second success starts its
        // sound from the beginning.
        if (mSuccessPlayer.isPlaying) { mSuccessPlayer.pause(); mSuccessPlayer.seekTo(0) }
        mSuccessPlayer.start()
        // Waveform with no delay and 250 ms of vibration; -1 means it does not repeat.
        mVibrator.vibrate(longArrayOf(0, 250), -1)
    }

    internal fun notificateScanFailed() {
        // No delay, 800 ms of vibration, 400 ms pause and another 800 ms, played once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) mVibrator.vibrate(VibrationEffect.createWaveform(longArrayOf(0, 800, 400, 800), -1))
        else mVibrator.vibrate(longArrayOf(0, 800, 400, 800), -1)
        // Plays the error beep twice for 200 ms each on a background coroutine, so Thread.sleep
        // does not block the main thread; pause plus seekTo(0) rewinds the player for the next
        // start.
        GlobalScope.async {
            val pause = longArrayOf(200, 200)
            for (i in pause.indices) {
                mErrorPlayer.start()
                try {
                    Thread.sleep(pause[i])
                } catch (ie: InterruptedException) {}
                mErrorPlayer.pause()
                mErrorPlayer.seekTo(0)
            }
        }
    }

    private fun startBarcodeCheck(barcode: String) {
        // With "skipSeanceOnScan" set, ticket checks and the ScanWithImported calls get -1 instead
        // of the seance id; the merch requests always send mSeanceInfo.seanceId.
        val skipSeance = PreferenceManager.getDefaultSharedPreferences(requireContext()).getBoolean("skipSeanceOnScan", false)
        val seanceId = if(skipSeance) -1 else mSeanceInfo.seanceId
        // These steps run even when the barcode is ignored below: the other-tickets list is hidden
        // and an open keyboard is closed.
        binding.llOtherTicketsWrapper.visibility = View.INVISIBLE
        if(showKbd) toggleKeyboardClick.onClick(binding.fKeyboardToggle)
        // An empty code or a pending request ends the call here, before the field is cleared.
        if ((barcode == "") || mScanInProgress) return
        mScanInProgress = true
        updateStatus(getString(R.string.fScanChecking), true, 0)
        binding.fScanEditBarcode.setText("")
        binding.fScanProgress.visibility = View.VISIBLE
        // Example: with merch enabled, "M1234" goes to checkMerch; with it disabled, or for
        // "1234", the ticket check is used.
        if (barcode.startsWith("M") && merchScanAllow) {
            val callback = object : Callback<RestCheckData<RestCheckMerch?>?>() {
                // This callback object is reused for the issue request, and the flag shows which
                // of the two requests a reply belongs to.
                private var startIssue = false
                override fun success(result: RestCheckData<RestCheckMerch?>?) {
                    when (result?.status) {
                        // For a paid item, confirming the dialog enqueues checkMerchIssue with
                        // this same callback, so that reply also arrives here; ISSUED with
                        // startIssue set then shows success.
                        RestStatusEnum.PAYED -> {
                            AlertDialog.Builder(context!!).setTitle(R.string.fPayed).setMessage(result?.info.toString())
                                .setPositiveButton(R.string.fIssueMerch) { dialog, id ->
                                    dialog.dismiss()
                                    startIssue = true
                                    updateStatus(getString(R.string.fScanChecking), true, 0)
                                    mApiClient.checkMerchIssue(mSeanceInfo.seanceId, barcode)?.enqueue(this)
                                }
                                .setNegativeButton(R.string.back) { dialog, id ->
                                    dialog.dismiss()
                                }
                                .show()
                            // Shows success at once, while the dialog is still open.
                            updateStatus(barcode, false, 3, result?.info?.toString())
                        }
                        RestStatusEnum.ISSUED -> {
                            // ISSUED before any issue request from this callback means the item
                            // was given out earlier, so it is shown as an error.
                            if (startIssue) updateStatus(barcode, false, 3, result?.info?.toString())
                            else
                                updateStatus(barcode + "\n" + getString(R.string.fMerchIssued), false, 2, "")
                        }
                        RestStatusEnum.ALREADY_ISSUED -> {
                            updateStatus(barcode + "\n" + getString(R.string.fMerchIssued), false, 2, "")
                        }
                        else -> { updateStatus(barcode + "\n" + getString(R.string.fMerchNotFound), false, 2, "") }
                    }
                }
                override fun error(errCode: Int) {
                    updateStatus(barcode + "\n" + getString(getErrorMessage(errCode)), false, 2, "")
                }
                override fun fail(call: Call<RestCheckData<RestCheckMerch?>?>, t: Throwable) {
                    updateStatus(barcode + "\n" + getString(R.string.gErrorCannotConnect), false, 2, "")
                }
                // Releases the scan guard and returns focus to the field for the next barcode.
                override fun afterAll() {
                    mScanInProgress = false
                    binding.fScanEditBarcode.requestFocus()
                }
            }
            mApiClient.checkMerch(mSeanceInfo.seanceId, barcode)?.enqueue(callback)
        } else {
            val callback = object : Callback<RestCheckData<RestCheckTicket>>() {
                // NOT_FOUND, EXPIRED, CLOSED and USED show the error colour with the failure sound
                // and vibration; DENIED and other statuses show the error colour without them;
                // SUCCESS shows the success colour and sound.
                override fun success(result: RestCheckData<RestCheckTicket>) {
                    when (result.status) {
                        RestStatusEnum.NOT_FOUND -> {
                            updateStatus(barcode + "\n" + getString(R.string.fScanNotFound), false, 2, result.info?.toString())
                            notificateScanFailed()
                        }
                        RestStatusEnum.EXPIRED -> {
                            updateStatus(barcode + "\n" + getString(R.string.fScanExpired), false, 2, result.info?.toString())
                            notificateScanFailed()
                        }
                        RestStatusEnum.CLOSED -> {
                            updateStatus(barcode + "\n" + getString(R.string.fScanClosed), false, 2, result.info?.toString())
                            notificateScanFailed()
                        }
                        // For a used ticket the comment adds when and by which login the first
                        // entrance was recorded, if the server sent firstEntrance.
                        RestStatusEnum.USED -> {
                            updateStatus(
                                barcode + "\n" + getString(R.string.fScanUsed),
                                false,
                                2,
                                (result.info?.toString() ?: "") +
                                        (if(result.firstEntrance == null)""
                                            else "\n\nПервый проход: ${result.firstEntrance!!.createdAt}" +
                                            "\nСканер: ${result.firstEntrance!!.login}")
                            )
                            notificateScanFailed()
                        }
                        RestStatusEnum.SUCCESS -> {
                            // The list of other tickets is shown only when the server returned at
                            // least one.
                            result.tickets?.takeIf{it.isNotEmpty()}?.let {
                                lvOtherTicketsAdapter.setTickets(it)
                                lvOtherTicketsAdapter.notifyDataSetChanged()
                                binding.llOtherTicketsWrapper.visibility = View.VISIBLE
                            }
                            result.info?.let {
                                // The customer line is filled only for isPushkinCard, with a fixed
                                // prefix line and the customer; otherwise it is set to empty text,
                                // which clears the previous customer.
                                binding.tvCustomer.text = Html.fromHtml(
                                    StringBuilder().run {
                                        if (it.isPushkinCard) {
                                            append("По программе \"Пушкинская карта\"<br/>")
                                            append(it.customer)
                                        }
                                        toString()
                                    }
                                )
                            }
                            updateStatus(barcode, false, 3, result.info?.toString())
                            notificateScanSuccess()
                                // Records the accepted barcode in the local data with the current
                                // direction, on a background coroutine.
                                GlobalScope.launch {
                                    ScanWithImported.update(requireContext(), seanceId, barcode,
                                        if (mScanOnInput) EntranceStatus.ENTERED else EntranceStatus.EXITED)
                                }
                        }
                        RestStatusEnum.DENIED -> {
                            updateStatus(barcode, false, 2, result.info?.toString())
                        }
                        else -> {
                            updateStatus(barcode, false, 2, result.info?.toString())
                        }
                    }

                    // A new result always dismisses the old message; a non-blank message stays on
                    // screen until its OK action is pressed.
                    snack?.dismiss()
                    result.message?.takeUnless {it.isBlank() }?.let {
                        snack = Snackbar
                            .make(requireActivity().findViewById<View>(R.id.coordinatorLayout) as CoordinatorLayout, Html.fromHtml(it), Snackbar.LENGTH_INDEFINITE)
                            .setAction(R.string.dServerConfigOk) { snack?.dismiss() }
                        snack?.show()
                    }
                }

                // getErrorMessage returns a string resource id, which is both shown as a message
                // and appended to the status text with error code 1.
                override fun error(errCode: Int) {
                    val errMessage = getErrorMessage(errCode)
                    showMessage(errMessage)
                    updateStatus(barcode + "\n" + getString(errMessage), false, 1, null)
                }

                override fun fail(call: Call<RestCheckData<RestCheckTicket>>, t: Throwable) {
                    // Only a missing connection uses the local check; other failures show the
                    // cannot-connect message.
                    if (t is NoConnectivityException) {
                        GlobalScope.launch {
                            val scanRes = ScanWithImported.scan(requireContext(), seanceId, barcode, mScanOnInput)
                            val resultOfCheckTicketBarcode = scanRes.await()
                            // The result is posted to the view's thread for display; if the view
                            // is gone, getView() is null and the result is not shown.
                            getView()?.post {
                                when (resultOfCheckTicketBarcode.status) {
                                    BarcodeStatus.ERROR -> {
                                        updateStatus(barcode + "\n" + getString(resultOfCheckTicketBarcode.text), false, 2)
                                        notificateScanFailed()
                                    }
                                    BarcodeStatus.SUCCESS -> {
                                        updateStatus(barcode, false, 3)
                                        notificateScanSuccess()
                                    }
                                    else -> {
                                        updateStatus(barcode, false, 2)
                                    }
                                }
                            }
                        }
                    } else {
                        showMessage(R.string.gErrorCannotConnect)
                        updateStatus(barcode + "\n" + getString(R.string.gErrorCannotConnect), false, 1, null)
                    }
                }

                override fun afterAll() {
                    mScanInProgress = false
                    binding.fScanEditBarcode.requestFocus()
                }
            }
            // The direction chooses the endpoint: check for entry, checkExit for exit.
            if(mScanOnInput)
                mApiClient.check(seanceId, barcode).enqueue(callback)
            else
                mApiClient.checkExit(seanceId, barcode).enqueue(callback)
        }
    }
}
