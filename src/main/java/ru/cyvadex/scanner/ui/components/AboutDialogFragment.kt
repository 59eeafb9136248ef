/*
 * Builds the about dialog: an AlertDialog with the app icon and name, whose custom view shows the
 * stored auth username, the server name and a fixed version string. These values are read from a
 * new ServerConfig each time the dialog is created. The close button routes through onClick, which
 * dismisses the dialog, and back or an outside tap also cancels it.
 */
package ru.cyvadex.scanner.ui.components

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

import com.google.android.material.button.MaterialButton

import ru.cyvadex.scanner.api.ServerConfig
import ru.cyvadex.scannerdct.R

class AboutDialogFragment : DialogFragment(), View.OnClickListener {
  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
    val serverConfig = ServerConfig(requireContext())
    val builder = AlertDialog.Builder(requireActivity())
    val inflater = requireActivity().layoutInflater
    builder.setIcon(R.drawable.logo)
    builder.setTitle(getString(R.string.gAppname))
    val view = inflater.inflate(R.layout.dialog_about, null)
    builder.setView(view)
    val btn: MaterialButton = view.findViewById(R.id.dAboutClose)
    btn.setOnClickListener(this)
    val tvUsername: TextView = view.findViewById(R.id.dAboutUsername)
    val tvServer: TextView = view.findViewById(R.id.dAboutServer)
    val tvVersion: TextView = view.findViewById(R.id.dAboutVersion)
    // A blank value, such as an empty or all-space username, becomes null through ifBlank and is
    // then shown as "-".
    tvUsername.text = getString(
      R.string.dAboutUsername,
      serverConfig.getAuthUsername().ifBlank { null } ?: "-"
    )
    tvServer.text = getString(
      R.string.dAboutServer,
      serverConfig.getServerName().ifBlank { null } ?: "-"
    )
    tvVersion.text = getString(R.string.dAboutVersion, "1.7.5.1-dct")
    builder.setCancelable(true)
    return builder.create()
  }

  override fun onClick(view: View) {
    dismiss()
  }
}
