/*
 * Base for the app's screens. On attach it stores the host RootActivity and a default API client
 * for subclasses. It supplies overridable hooks for the title, orientation and side menu, plus
 * helpers for showing error messages.
 */
package ru.cyvadex.scanner.ui.screens

import android.content.Context

import androidx.fragment.app.Fragment

import com.google.android.material.snackbar.Snackbar

import java.net.HttpURLConnection
import java.util.ArrayList

import ru.cyvadex.scanner.api.Client
import ru.cyvadex.scanner.api.ClientInterface
import ru.cyvadex.scanner.ui.RootActivity
import ru.cyvadex.scanner.ui.components.MenuListAdapter
import ru.cyvadex.scannerdct.R

abstract class ScreenFragment : Fragment() {
    protected lateinit var mActivity: RootActivity
    protected lateinit var mApiClient: ClientInterface

    abstract fun getTitle(context: Context): String

    open fun isPortrait(): Boolean {
        return true
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException if the host activity is not a RootActivity.
        mActivity = context as RootActivity
        mApiClient = Client.create(requireActivity())
    }

    open fun getSideMenuOptions(): ArrayList<MenuListAdapter.SideMenuItem> {
        return ArrayList()
    }

    open fun onSideMenuItemClicked(item: MenuListAdapter.SideMenuItem) {
    }

    /**
     * Shows nothing once the screen's view is gone, as when an answer comes after the user left.
     */
    protected fun showMessage(messageRes: Int) {
        Snackbar.make(view ?: return, getString(messageRes), Snackbar.LENGTH_LONG).show()
    }

    /**
     * Maps an HTTP code to a message resource: 401 gives the access-denied text, and anything
     * else, such as 500, gives the unknown-error text.
     */
    protected fun getErrorMessage(errorCode: Int): Int {
        return if (errorCode == HttpURLConnection.HTTP_UNAUTHORIZED) R.string.gErrorAccessDenied else R.string.gErrorUnknown
    }
}
