/*
 * Shows a login progress dialog driven from outside. setStatus stores the text and whether work is
 * still running, and updateDisplay pushes that state into the inflated layout; onResume does this
 * automatically.
 */
package ru.cyvadex.scanner.ui.components

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment

import ru.cyvadex.scanner.databinding.DialogLoginBinding
import ru.cyvadex.scannerdct.R

class LoginDialogFragment : DialogFragment(),
  View.OnClickListener {
  private lateinit var mMessage: String
  private var mButtonVisibility: Boolean = false

  override fun onCreateView(
    inflater: LayoutInflater, container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    dialog?.setTitle(R.string.dLoginTitle)
    _binding = DialogLoginBinding.inflate(inflater, container, false)
    binding.dLoginClose.setOnClickListener(this)
    setCancelable(true)
    return binding.root
  }

  override fun onResume() {
    super.onResume()
    updateDisplay()
  }

  override fun onClick(view: View) {
    dismiss()
  }

  /**
   * When inProcess is true, the close button is hidden and the progress indicator is shown; false
   * swaps them. This method only stores state, so call updateDisplay afterwards if the view
   * already exists.
   */
  fun setStatus(
    message: String,
    inProcess: Boolean
  ) {
    mMessage = message
    mButtonVisibility = !inProcess
  }

  /**
   * Needs onCreateView to have run, because binding throws while _binding is null, and setStatus
   * to have been called first, because mMessage is lateinit.
   */
  fun updateDisplay() {
    binding.dLoginMessage.text = mMessage
    binding.dLoginClose.visibility = if (mButtonVisibility) View.VISIBLE else View.GONE
    binding.dLoginProgress.visibility = if (mButtonVisibility) View.GONE else View.VISIBLE
  }

  private var _binding: DialogLoginBinding? = null

  private val binding get() = _binding!!
}
