package ru.cyvadex.scanner.ui.components

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton
import ru.cyvadex.scanner.api.RestOtherTicket

/**
 * A button that carries the ticket of its list row.
 */
class ButtonOtherTicket(context: Context, attrs: AttributeSet?) : AppCompatButton(context, attrs) {
    private var ticket: RestOtherTicket? = null

    fun getTicket(): RestOtherTicket? = ticket

    fun setTicket(ticket: RestOtherTicket?) {
        this.ticket = ticket
    }
}
