/*
 * Shows the seances returned by the API in a list sorted by start date, and opening one calls the
 * activity's scan screen for it. Loading starts when the view is created and again on a swipe or
 * the refresh menu item. Each of these sets the refresh indicator before calling onRefresh,
 * because onRefresh does nothing unless the indicator is already on. If the request fails for lack
 * of connectivity, the seances stored in the local database are shown instead. Every outcome ends
 * with the indicator turned off.
 */
package ru.cyvadex.scanner.ui.screens

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import androidx.lifecycle.lifecycleScope
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.Call
import ru.cyvadex.scanner.api.Callback
import ru.cyvadex.scanner.api.NoConnectivityException
import ru.cyvadex.scanner.api.RestSeance
import ru.cyvadex.scanner.database.AllDatabase
import ru.cyvadex.scanner.databinding.FragmentSeancesBinding
import ru.cyvadex.scanner.ui.components.SeancesListAdapter
import ru.cyvadex.scannerdct.R
import java.net.HttpURLConnection

class SeancesListFragment : ScreenFragment(), SwipeRefreshLayout.OnRefreshListener {
    /**
     * Built in onCreateView, so it must not be touched before the view exists.
     */
    private lateinit var mListAdapter: SeancesListAdapter

    private var _binding: FragmentSeancesBinding? = null

    /**
     * Throws if read while _binding is still null, that is, before onCreateView has run.
     */
    private val binding get() = _binding!!

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View = FragmentSeancesBinding.inflate(inflater, container, false).run {
        _binding = this
        // The adapter starts with the loading text; setSeances later replaces it with the
        // empty-list text.
        mListAdapter = SeancesListAdapter(mActivity, getString(R.string.fSeancesLoading))
        fSeancesList.adapter = mListAdapter
        fSeancesList.onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
            (mListAdapter.getItem(position) as RestSeance?)?.let {
                mActivity.showScanScreen(it)
            }
        }

        fSeancesRefreshLayout.isRefreshing = true
        fSeancesRefreshLayout.setOnRefreshListener(this@SeancesListFragment)
        onRefresh()
        root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) = inflater.inflate(R.menu.seances_menu, menu)

    override fun onOptionsItemSelected(item: MenuItem): Boolean =
            when (item.itemId) {
                R.id.mSeancesRefresh -> { binding.fSeancesRefreshLayout.isRefreshing = true; onRefresh(); true }
                else -> super.onOptionsItemSelected(item)
            }

    override fun getTitle(context: Context): String = context.getString(R.string.fSeancesTitle)

    override fun onRefresh() {
        // Inside the callback object below, this means the callback, so the fragment is kept here
        // to reach its lifecycleScope.
        val fragment = this

        // Stops the request when the indicator is off, so every caller must switch it on first.
        if (!binding.fSeancesRefreshLayout.isRefreshing) {
            return
        }

        mApiClient.getShows().enqueue(object : Callback<List<RestSeance>>() {
            override fun success(result: List<RestSeance>) {
                setSeances(result)
            }

            override fun fail(call: Call<List<RestSeance>>, t: Throwable) {
                if (t is NoConnectivityException) {
                    // Offline: fall back to the seances stored in the local database
                    fragment.lifecycleScope.launch {
                        withContext(Dispatchers.IO) {
                            AllDatabase.it(requireContext()) {
                                val seances = it.staticBarcodesDao().seances()
                                // An empty table counts as no data, so the user sees the
                                // connection error instead of an empty list.
                                if(seances.isNotEmpty()) {
                                    // The database read runs on the IO dispatcher, so the adapter
                                    // update is posted back to the view's main-thread queue; a
                                    // view already gone gets nothing.
                                    view?.post {
                                        setSeances(seances)
                                    }
                                } else {
                                    view?.post {
                                        showMessage(R.string.gErrorCannotConnect)
                                        binding.fSeancesRefreshLayout.isRefreshing = false
                                    }
                                }
                            }
                        }
                    }
                } else {
                    showMessage(R.string.gErrorCannotConnect)
                    binding.fSeancesRefreshLayout.isRefreshing = false
                }
            }

            override fun error(i: Int) {
                binding.fSeancesRefreshLayout.isRefreshing = false
                // A not-found code only clears the indicator; other codes also show their error
                // message.
                if (i != HttpURLConnection.HTTP_NOT_FOUND) {
                    showMessage(getErrorMessage(i))
                }
            }
        })
    }

    fun setSeances(seances: List<RestSeance>) {
        // After the first result the empty placeholder reads as empty rather than loading,
        // including when the list itself is empty.
        mListAdapter.setLoadingText(getString(R.string.fSeancesEmpty))
        // Sorts by seanceStartDate in ascending order, so the earliest start date is listed first.
        mListAdapter.setSeances(seances.sortedBy {
            it.seanceStartDate
        })
        mListAdapter.notifyDataSetChanged()
        // The indicator is turned off through a post, so it happens after the current layout pass.
        binding.fSeancesRefreshLayout.post { binding.fSeancesRefreshLayout.isRefreshing = false }
    }
}
