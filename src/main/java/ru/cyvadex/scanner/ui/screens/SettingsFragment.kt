/*
 * Hosts the preference screen as a child fragment inside its own layout and shows a side menu with
 * one item. Choosing that back item asks the activity to return to the previous screen.
 */
package ru.cyvadex.scanner.ui.screens

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentTransaction
import ru.cyvadex.scanner.ui.components.CyvadexPreferenceFragment
import ru.cyvadex.scanner.ui.components.MenuListAdapter.SideMenuItem
import ru.cyvadex.scannerdct.R

class SettingsFragment : ScreenFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflating with a null parent means the layout's root parameters are not applied until
        // the view is attached.
        @SuppressLint("InflateParams") val root = inflater.inflate(R.layout.fragment_settings, null) as ViewGroup
        val transaction: FragmentTransaction = childFragmentManager.beginTransaction()
        // The preference screen is placed inside fSettingsRoot as a child of this screen, so it
        // goes when the screen goes.
        transaction.add(R.id.fSettingsRoot, CyvadexPreferenceFragment())
        transaction.commit()
        return root
    }

    override fun getTitle(context: Context): String {
        return context.getString(R.string.fSettingsTitle)
    }

    override fun getSideMenuOptions(): ArrayList<SideMenuItem> {
        return arrayListOf(
                SideMenuItem(R.string.fSettingsBack, R.drawable.ic_back)
        )
    }

    override fun onSideMenuItemClicked(item: SideMenuItem) {
        // Side menu items are matched by their text resource id, so the back item is recognised by
        // that id alone.
        if (item.text == R.string.fSettingsBack) {
            mActivity.moveToPreviousScreen()
        }
    }

}
