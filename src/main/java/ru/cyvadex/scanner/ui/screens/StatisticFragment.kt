/*
 * Shows the statistic for one seance, which is passed in the "seance" argument. The header is
 * built from the seance's title and hall, and StatisticListAdapter fills the list. Data comes from
 * mApiClient.getStatistic on every resume, on the menu refresh item and on a swipe. All three
 * paths end in onRefresh, where mRefreshInProgress keeps a single request in flight and the
 * callback loads the adapter and hides the spinner.
 */
package ru.cyvadex.scanner.ui.screens

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import retrofit2.Call

import ru.cyvadex.scanner.api.Callback
import ru.cyvadex.scanner.api.RestSeance
import ru.cyvadex.scanner.api.RestStatisticTotal
import ru.cyvadex.scanner.ui.components.StatisticListAdapter
import ru.cyvadex.scannerdct.R

class StatisticFragment : ScreenFragment(), SwipeRefreshLayout.OnRefreshListener {
    private lateinit var mRefreshLayout : SwipeRefreshLayout
    /**
     * Set when onRefresh enqueues a request and cleared only in that request's afterAll; while it
     * is true, further onRefresh calls return at once.
     */
    private var mRefreshInProgress : Boolean = false
    private lateinit var mSeanceDescription : TextView
    private lateinit var mPlaceTitle        : TextView
    private lateinit var mStatistic         : ListView
    private lateinit var mListAdapter       : StatisticListAdapter
    /**
     * Assigned in onCreateView and read by onRefresh for seanceId, so onRefresh must not run
     * before the view exists (onResume follows onCreateView).
     */
    private lateinit var seance             : RestSeance

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.fragment_statistic, null)

        mRefreshLayout = v.findViewById(R.id.fSeancesRefreshLayout)
        mSeanceDescription = v.findViewById(R.id.rSeanceDescription)
        mPlaceTitle = v.findViewById(R.id.rPlaceTitle)
        mStatistic = v.findViewById(R.id.fStatistic)

        // requireArguments throws when the fragment has no arguments, and the non-null cast throws
        // when "seance" is absent or of another type.
        seance = requireArguments().getSerializable("seance") as RestSeance
        // Создаём текст с заголовком сеанса
        val title = SpannableStringBuilder(seance.seanceTitle)
        // Bolds the start of the title, as many characters as seanceStart has; for example, a
        // five-character seanceStart bolds title characters 0 to 4.
        title.setSpan(StyleSpan(Typeface.BOLD), 0, seance.seanceStart.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        mSeanceDescription.text = title
        // Задаём название места проведения мероприятия
        mPlaceTitle.text = seance.hallTitle

        mListAdapter = StatisticListAdapter(mActivity)
        mStatistic.adapter = mListAdapter

        // A swipe gesture calls onRefresh on this fragment directly, without passing through
        // startListRefreshing.
        mRefreshLayout.setOnRefreshListener(this)

        return v
    }

    override fun onCreate(savedInstanceState : Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, onCreateOptionsMenu is never called and the refresh item is not shown.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.seances_menu, menu)
    }

    override fun onOptionsItemSelected(item : MenuItem) : Boolean {
        return when(item.itemId) {
            // Returning true marks the item as handled.
            R.id.mSeancesRefresh -> { startListRefreshing();true }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun getTitle(context : Context) : String {
        return context.getString(R.string.fStatistic)
    }
    override fun onResume() {
        super.onResume()
        // Reloads the statistic every time the fragment comes back to the foreground.
        startListRefreshing()
    }

    private fun startListRefreshing() {
        // The spinner is turned on even when onRefresh then returns early, because the afterAll of
        // the request already pending turns it off again.
        mRefreshLayout.post {
            mRefreshLayout.isRefreshing = true
        }
        onRefresh()
    }

    override fun onRefresh() {
        if(mRefreshInProgress) return
        mRefreshInProgress = true

        val callback = object : Callback<RestStatisticTotal>() {
            override fun fail(call : Call<RestStatisticTotal>, t: Throwable) {
                showMessage(R.string.gErrorCannotConnect)
            }

            override fun error(code : Int) {
                showMessage(getErrorMessage(code))
            }

            override fun success(result : RestStatisticTotal) {
                // The adapter gets the new data and the list redraws.
                mListAdapter.setStatistic(result)
                mListAdapter.notifyDataSetChanged()
            }

            override fun afterAll() {
                // Clearing the flag here lets the next refresh through.
                mRefreshInProgress = false
                mRefreshLayout.post {
                    mRefreshLayout.isRefreshing = false
                }
            }
        }

        // enqueue returns immediately, and the callback methods run later, once the request has
        // finished.
        mApiClient.getStatistic(seance.seanceId).enqueue(callback)
    }
}
