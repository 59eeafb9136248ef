/*
 * Runs the login screen: it prefills the username and password from ServerConfig, lets the user
 * pick a server through ServerConfigDialog, and sends a login request from the submit button or
 * the keyboard's done action. apiUrl holds the chosen server between the dialog and the request.
 * The URL and the typed credentials are written to ServerConfig only after a successful answer.
 * LoginDialogFragment shows progress and errors, and success moves to the seances screen with a
 * new API client. A user already marked as logged in goes straight to that screen unless the
 * arguments say otherwise.
 */
package ru.cyvadex.scanner.ui.screens

import android.content.Context
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo

import retrofit2.Call

import ru.cyvadex.scanner.api.Callback
import ru.cyvadex.scanner.api.Client
import ru.cyvadex.scanner.api.NoConnectivityException
import ru.cyvadex.scanner.api.RestLogin
import ru.cyvadex.scanner.api.ServerConfig
import ru.cyvadex.scanner.api.ServerConfigModel
import ru.cyvadex.scanner.databinding.FragmentLoginBinding
import ru.cyvadex.scanner.ui.components.LoginDialogFragment
import ru.cyvadex.scanner.ui.components.ServerConfigDialog
import ru.cyvadex.scannerdct.R

class LoginFragment : ScreenFragment() {
    override fun getTitle(context: Context): String = context.getString(R.string.fLoginTitle)

    private lateinit var serverConfig: ServerConfig
    private var _binding: FragmentLoginBinding? = null
    /**
     * Throws if read while _binding is null, so it is only usable once onCreateView has inflated
     * the layout.
     */
    private val binding: FragmentLoginBinding get() = _binding!!
    private lateinit var apiUrl: String
    private lateinit var loginDialog: LoginDialogFragment

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        serverConfig = ServerConfig(requireActivity())
        apiUrl = serverConfig.getUrl()

        _binding = FragmentLoginBinding.inflate(layoutInflater, container, false)

        loginDialog = LoginDialogFragment()

        binding.fLoginTextAdditional.setOnClickListener {
            showServerConfigDialog()
        }

        // The request is enqueued first and the dialog shown after; the callbacks come later and
        // update that same loginDialog.
        binding.fLoginBtnSubmit.setOnClickListener {
            startAuthorization()
            showLoginDialog()
        }

        binding.fLoginTextUsername.setText(serverConfig.getAuthUsername())
        binding.fLoginTextPassword.setText(serverConfig.getAuthPassword())

        // Returning false leaves the action unconsumed, so the keyboard's default handling still
        // runs; if either field is empty, no request starts.
        binding.fLoginTextPassword.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE
                && binding.fLoginTextUsername.text.toString() != ""
                && binding.fLoginTextPassword.text.toString() != ""
            ) {
                startAuthorization()
                showLoginDialog()
            }
            false
        }

        // Skips when there are no arguments or "skip" is true. For example, skip=false keeps a
        // logged-in user here. Clearing the flag stops the same arguments from skipping again, and
        // with no arguments the safe call writes nothing.
        val skipLogin = arguments == null || requireArguments().getBoolean("skip")
        if (serverConfig.isLogined() && skipLogin) {
            arguments?.putBoolean("skip", false)
            mActivity.showSeancesScreen()
        }
        return binding.root
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean("isSkipped", true)
        super.onSaveInstanceState(outState)
    }

    private fun startAuthorization() {
        val username = binding.fLoginTextUsername.text.toString()
        val password = binding.fLoginTextPassword.text.toString()

        // The client is built from the typed credentials and the unsaved apiUrl, so a server
        // chosen in the dialog is tried before it is stored.
        Client
            .create(requireContext(), ServerConfigModel.apiUrl(apiUrl), username, password)
            .login()
            .enqueue(
                object : Callback<RestLogin>() {
                    override fun success(result: RestLogin) {
                        serverConfig.setAuthUsername(username)
                        serverConfig.setAuthPassword(password)
                        serverConfig.setUrl(apiUrl)
                        serverConfig.setLogined(true)
                        // The dialog may already be gone, for example closed by the user. It is
                        // added before its window is drawn, so isAdded rather than isVisible.
                        if (loginDialog.isAdded) {
                            loginDialog.dismiss()
                        }
                        mActivity.showSeancesScreen()
                        // Replaces the client made in onAttach with one built from the config just
                        // saved.
                        mApiClient = Client.create(serverConfig)
                    }

                    override fun error(code: Int) {
                        val message: String = mActivity.getString(R.string.gErrorAccessDenied)
                        loginDialog.setStatus(message, false)
                        loginDialog.updateDisplay()
                    }

                    override fun fail(call: Call<RestLogin>, t: Throwable) {
                        if (t is NoConnectivityException) {
                            // With no network, a user who logged in before still reaches the
                            // seances screen using the stored settings, and the dialog also shows
                            // the connection error.
                            if (serverConfig.isLogined()) {
                                mActivity.showSeancesScreen()
                                mApiClient = Client.create(serverConfig)
                            }
                            val message: String = mActivity.getString(R.string.gErrorCannotConnect)
                            loginDialog.setStatus(message, false)
                            loginDialog.updateDisplay()
                        } else {
                            val message: String = mActivity.getString(R.string.gErrorAccessDenied)
                            loginDialog.setStatus(message, false)
                            loginDialog.updateDisplay()
                        }
                    }
                }
            )
    }

    private fun showLoginDialog() {
        loginDialog.setStatus(mActivity.getString(R.string.dLoginConnecting), true)
        loginDialog.show(mActivity.supportFragmentManager, "login")
    }

    private fun showServerConfigDialog() {
        val serverConfigDialog = ServerConfigDialog()
        // The URL is always taken from the dialog, but a blank username or password leaves that
        // field's current text in place.
        serverConfigDialog.init(apiUrl) { scm ->
            apiUrl = scm.getUrl()
            scm.getAuthUsername().takeIf{ !it.isBlank() }?.let { binding.fLoginTextUsername.text = SpannableStringBuilder(it) }
            scm.getAuthPassword().takeIf{ !it.isBlank() }?.let { binding.fLoginTextPassword.text = SpannableStringBuilder(it) }
        }
        serverConfigDialog.show(mActivity.supportFragmentManager, "login")
    }
}
