package ru.cyvadex.scanner.ui.components

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton
import ru.cyvadex.scanner.api.RestSeance

/**
 * A button that carries the seance of its list row.
 */
class ButtonSeance(context: Context, attrs: AttributeSet?) : AppCompatButton(context, attrs) {
    private var seance: RestSeance? = null

    fun getSeance(): RestSeance? = seance

    fun setSeance(seance: RestSeance?) {
        this.seance = seance
    }
}
