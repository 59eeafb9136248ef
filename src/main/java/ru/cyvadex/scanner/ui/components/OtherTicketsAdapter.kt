/*
 * Lists tickets as rows of barcode, sector and row-with-seat, each with a check button. Pressing
 * the button broadcasts the ticket's barcode under the decode action, so it takes the same path as
 * a scan. The button carries the ticket bound to its row, and setTickets replaces the whole list
 * that getView and getCount read.
 */
package ru.cyvadex.scanner.ui.components

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter

import androidx.appcompat.widget.AppCompatTextView

import java.util.ArrayList

import ru.cyvadex.scanner.api.RestOtherTicket
import ru.cyvadex.scanner.ui.RootActivity
import ru.cyvadex.scannerdct.R

class OtherTicketsAdapter(
  private val mActivity: RootActivity,
  private var mLoadingText: String?
) : BaseAdapter() {
  private var tickets: List<RestOtherTicket> = ArrayList()

  override fun getView(
    position: Int,
    convertView: View?,
    parent: ViewGroup
  ): View {
    var grid = convertView
    val inflater = mActivity.layoutInflater
    var holder: ViewHolder
    if (grid == null) {
      grid = inflater.inflate(R.layout.other_ticket_list_row, null, true)
      holder = ViewHolder()
      holder.tvTicketBarcode = grid.findViewById(R.id.tvTicketBarcode)
      holder.tvTicketSector = grid.findViewById(R.id.tvTicketSector)
      holder.tvTicketPlace = grid.findViewById(R.id.tvTicketPlace)
      holder.btnCheck = grid.findViewById(R.id.btnCheck)
      // The listener is attached once per inflated row and reads the ticket from the button at
      // click time, so a recycled row reports whichever ticket getView last set on it.
      holder.btnCheck!!.setOnClickListener { view ->
        val ticket = (view as ButtonOtherTicket).getTicket()
        val mainActivityIntent = Intent()

        // эмуляция считывания ШК
        mainActivityIntent.action = "android.intent.ACTION_DECODE_DATA"
        mainActivityIntent.putExtra("barcode_string", ticket?.barcode)
        mActivity.sendBroadcast(mainActivityIntent)
      }
      grid.tag = holder
    } else {
      holder = grid.tag as ViewHolder
    }
    val ticket = tickets[position]
    holder.tvTicketBarcode!!.text = ticket.barcode
    holder.tvTicketSector!!.text = ticket.sector
    // Row and seat are joined with a comma, e.g. row 5 and seat 12 give "5, 12".
    holder.tvTicketPlace!!.text = "${ticket.row}, ${ticket.seat}"
    holder.btnCheck!!.setTicket(ticket)
    return grid
  }

  override fun getCount(): Int = tickets.size

  /**
   * Returns null for an empty list; otherwise position must be within range.
   */
  override fun getItem(position: Int): RestOtherTicket? = if (tickets.isEmpty()) null else tickets[position]

  override fun getItemId(position: Int): Long = position.toLong()

  fun setTickets(tickets: List<RestOtherTicket>) {
    this.tickets = tickets
  }

  private inner class ViewHolder {
    var tvTicketBarcode: AppCompatTextView? = null
    var tvTicketSector: AppCompatTextView? = null
    var tvTicketPlace: AppCompatTextView? = null
    var btnCheck: ButtonOtherTicket? = null
  }
}
