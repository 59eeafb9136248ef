/*
 * Lists seances; each row shows the title with its leading start time in bold, the hall title and
 * a statistics button. When no seances are set, getCount reports one row and getView shows a
 * placeholder row with the loading text instead. The statistics button opens the STATISTIC screen
 * with the row's seance passed as a serializable Bundle argument.
 */
package ru.cyvadex.scanner.ui.components

import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import java.util.ArrayList

import ru.cyvadex.scanner.api.RestSeance
import ru.cyvadex.scanner.ui.RootActivity
import ru.cyvadex.scanner.ui.Screen
import ru.cyvadex.scannerdct.R

//класс адаптера для списка сеансов
class SeancesListAdapter(
  private val mActivity: RootActivity,
  private var mLoadingText: String?
) : BaseAdapter() {
  private var mSeances: List<RestSeance> = ArrayList()

  override fun getView(
    position: Int,
    convertView: View?,
    parent: ViewGroup
  ): View {
    var grid = convertView
    val inflater = mActivity.layoutInflater
    // The placeholder is inflated fresh every time rather than recycled.
    if (mSeances.isEmpty()) {
      grid = inflater.inflate(R.layout.seance_list_row_empty, null, true)
      val textView = grid.findViewById<TextView>(R.id.rMessage)
      textView.text = mLoadingText
    } else {
      if (grid != null) {
        // A recycled placeholder row lacks the description view, so it is dropped and a full
        // seance row is inflated in its place.
        val v = grid.findViewById<View>(R.id.rSeanceDescription)
        if (v == null) grid = null
      }
      val holder: ViewHolder
      if (grid == null) {
        grid = inflater.inflate(R.layout.seance_list_row, null, true)
        holder = ViewHolder()
        holder.mTextDescription = grid.findViewById(R.id.rSeanceDescription)
        holder.mTextPlaceTitle = grid.findViewById(R.id.rPlaceTitle)
        holder.mStatistic = grid.findViewById(R.id.rStatistic)
        // Set once per inflated row; the seance is read from the button on click, so it matches
        // whatever getView last bound to that row.
        holder.mStatistic!!.setOnClickListener { view ->
          val seance: RestSeance? = (view as ButtonSeance).getSeance()
          val args = Bundle()
          args.putSerializable("seance", seance)
          mActivity.showScreen(Screen.STATISTIC, args)
        }
        grid.tag = holder
      } else {
        holder = grid.tag as ViewHolder
      }
      val seance = mSeances[position]
      // The title must be at least as long as seanceStart, or setSpan throws.
      val str = SpannableStringBuilder(seance.seanceTitle)
      // Bolds the first seanceStart.length characters of the title, e.g. a start of "19:00" bolds
      // 5 characters.
      str.setSpan(
        StyleSpan(Typeface.BOLD),
        0,
        seance.seanceStart.length,
        Spanned.SPAN_INCLUSIVE_INCLUSIVE
      )
      holder.mTextDescription!!.text = str
      holder.mTextPlaceTitle!!.text = seance.hallTitle
      holder.mStatistic!!.setSeance(seance)
    }
    return grid!!
  }

  override fun getItemId(position: Int): Long {
    return position.toLong()
  }

  override fun getItem(position: Int): Any? {
    return if (mSeances.isEmpty()) {
      null
    } else {
      mSeances[position]
    }
  }

  override fun getCount(): Int {
    // Reports one row for the placeholder when the list is empty, e.g. 0 seances give 1 and 3
    // seances give 3.
    return if (mSeances.isEmpty()) {
      1
    } else {
      mSeances.size
    }
  }

  fun setSeances(seances: List<RestSeance>) {
    mSeances = seances
  }

  fun setLoadingText(text: String) {
    mLoadingText = text
  }

  private inner class ViewHolder {
    var mTextDescription: TextView? = null
    var mTextPlaceTitle: TextView? = null
    var mStatistic: ButtonSeance? = null
  }
}
