/*
 * Supplies a five-row table to an adapter view: a header row of column captions, then one row each
 * for the notEticket, eticket, imported and all elements of the statistic passed to setStatistic.
 * Until a statistic is set the table is empty. getView picks one of two layouts by row kind and
 * caches the row's TextViews in a ViewHolder stored as the view's tag. It then fills each data
 * row's title, counts, font weight and striped background.
 */
package ru.cyvadex.scanner.ui.components

import android.app.Activity
import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import ru.cyvadex.scanner.api.RestStatisticElem
import ru.cyvadex.scanner.api.RestStatisticTotal
import ru.cyvadex.scannerdct.R

class StatisticListAdapter(private val mActivity: Activity) : BaseAdapter() {
    /**
     * Null until setStatistic runs; getCount reports 0 rows while it is null, so the list asks for
     * no rows before then.
     */
    private var mStatistic: RestStatisticTotal? = null

    /**
     * Both row layouts must contain all seven ids, because findViewById's result goes into
     * non-null properties and a missing view throws when the holder is built.
     */
    private class ViewHolder(root: ViewGroup) {
        val wrapper: ViewGroup = root.findViewById(R.id.wrapper)
        val mTitle: TextView = root.findViewById(R.id.rTitle)
        val mAll: TextView = root.findViewById(R.id.rAll)
        val mEntered: TextView = root.findViewById(R.id.rEntered)
        val mNotentered: TextView = root.findViewById(R.id.rNotentered)
        val mCameout: TextView = root.findViewById(R.id.rCameout)
        val mIn: TextView = root.findViewById(R.id.rIn)
    }

    fun setStatistic(statistic: RestStatisticTotal) {
        mStatistic = statistic
    }

    override fun getCount(): Int {
        // The count is fixed: one header plus four data rows, whatever the statistic holds.
        return if(mStatistic == null) 0 else 5
    }

    // Position 0 is the header row and has no item
    override fun getItem(i: Int): RestStatisticElem? {
        if(mStatistic == null) {
            return null
        }
        // Rows 1 to 4 map to notEticket, eticket, imported and all, in that order, and getView's
        // titles follow the same order.
        return when (i) {
            1 -> {
                mStatistic!!.notEticket
            }
            2 -> {
                mStatistic!!.eticket
            }
            3 -> {
                mStatistic!!.imported
            }
            4 -> {
                mStatistic!!.all
            }
            else -> null
        }
    }

    // The header and the data rows have their own layouts, so a row is recycled only as its kind.
    override fun getViewTypeCount(): Int = 2

    override fun getItemViewType(i: Int): Int = if (i == 0) 0 else 1

    override fun getItemId(i: Int): Long {
        return i.toLong()
    }

    override fun getView(i: Int, view: View?, parent: ViewGroup): View {
        val inflater = mActivity.layoutInflater
        val currentView: ViewGroup
        val holder: ViewHolder
        if(view == null) {
            currentView = if(i == 0) {
                inflater.inflate(R.layout.statistic_item_row_header, null, true) as ViewGroup
            } else {
                inflater.inflate(R.layout.statistic_item_row, null, true) as ViewGroup
            }
            holder = ViewHolder(currentView)
            // The holder rides on the tag, so a recycled view skips the seven lookups.
            currentView.tag = holder
        } else {
            currentView = view as ViewGroup
            holder = currentView.tag as ViewHolder
        }
        // The header reuses the data-row TextViews for column captions and never sets mTitle or
        // any typeface.
        if(i == 0){
            holder.mAll.setText(R.string.total)
            holder.mEntered.setText(R.string.statistic_entered)
            holder.mNotentered.setText(R.string.statistic_notentered)
            holder.mIn.setText(R.string.statistic_in)
            holder.mCameout.setText(R.string.statistic_cameout)
            holder.wrapper.setBackgroundResource(R.drawable.table_thead_th)
            return currentView
        }
        // Position 0 has already returned above, so i is 1 to 4 here and getItem reads a statistic
        // field.
        val item = getItem(i)!!
        // A recycled totals row is bold: plain again unless this is the totals row.
        for (tv in listOf(holder.mTitle, holder.mAll, holder.mEntered, holder.mNotentered, holder.mIn, holder.mCameout)) {
            tv.setTypeface(null, Typeface.NORMAL)
        }
        when (i) {
            1 -> {
                holder.mTitle.setText(R.string.statistic_on_blanks)
            }
            2 -> {
                holder.mTitle.setText(R.string.statistic_on_eticket)
            }
            3 -> {
                holder.mTitle.setText(R.string.statistic_on_import)
            }
            4 -> {
                // Unlike the other titles, this one is built in code: the total string with a
                // colon appended.
                holder.mTitle.text = holder.mTitle.context.getString(R.string.total) + ":"
                holder.mTitle.setTypeface(holder.mTitle.typeface, Typeface.BOLD)
                holder.mAll.setTypeface(holder.mAll.typeface, Typeface.BOLD)
                holder.mEntered.setTypeface(holder.mEntered.typeface, Typeface.BOLD)
                holder.mNotentered.setTypeface(holder.mNotentered.typeface, Typeface.BOLD)
                holder.mIn.setTypeface(holder.mIn.typeface, Typeface.BOLD)
                holder.mCameout.setTypeface(holder.mCameout.typeface, Typeface.BOLD)
            }
        }
        holder.mAll.text = item.all.toString()
        holder.mEntered.text = item.entered.toString()
        holder.mNotentered.text = item.notentered.toString()
        holder.mCameout.text = item.cameout.toString()
        holder.mIn.text = item.inside.toString()
        // Stripes go by parity: rows 1 and 3 get the odd background and rows 2 and 4 the even one,
        // while the header set its own background and returned earlier.
        val bgResource = if(i%2 == 1) R.drawable.table_tbody_td_odd else R.drawable.table_tbody_td_even
        holder.wrapper.setBackgroundResource(bgResource)
        return currentView
    }
}
