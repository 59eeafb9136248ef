/*
 * Dialog for editing the server address. It shows the current name in a text field and, on OK,
 * wraps the edited text in a ServerConfigModel through setUrl, hands it to the caller's callback
 * and closes. init and onCreateView both call afterInit, so the caller may set the name and
 * callback before or after the views exist.
 */
package ru.cyvadex.scanner.ui.components

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.google.android.material.button.MaterialButton

import ru.cyvadex.scanner.api.ServerConfigModel
import ru.cyvadex.scannerdct.R

//Класс диалогового окна настройки адреса сервера
class ServerConfigDialog : DialogFragment() {
  private var serverName: String = ""
  private var mTextServerName: TextView? = null
  private var mOkButton: MaterialButton? = null
  private var onOk: (ServerConfigModel) -> Unit = { }

  override fun onCreateView(
    inflater: LayoutInflater, container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    dialog?.setTitle(R.string.dServerConfigServerName)
    val ret = inflater.inflate(R.layout.dialog_server_config, null)
    mTextServerName = ret.findViewById<TextView>(R.id.dServerConfigEditServerName)
    mOkButton = ret.findViewById<MaterialButton>(R.id.dServerConfigOk)
    ret.findViewById<MaterialButton>(R.id.dServerConfigClose)
      .setOnClickListener { dismiss() }
    setCancelable(true)
    afterInit()
    return ret
  }

  override fun onStart() {
    super.onStart()
    // Widens the dialog window to full width while keeping its height fitted to its content.
    dialog?.window?.setLayout(MATCH_PARENT, WRAP_CONTENT)
  }

  /**
   * The null-checked calls make this do nothing before the views are inflated; the later run from
   * onCreateView then fills them with the stored values.
   */
  private fun afterInit() {
    mTextServerName?.let {
      it.text = serverName
    }
    mOkButton?.setOnClickListener {
      val m = ServerConfigModel()
      m.setUrl(mTextServerName!!.text.toString())
      onOk(m)
      dismiss()
    }
  }

  fun init(
    serverName: String,
    onOk: (ServerConfigModel) -> Unit
  ) {
    this.serverName = serverName
    this.onOk = onOk
    afterInit()
  }
}
