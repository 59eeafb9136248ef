/*
 * Root activity adding two side-menu entries to RootBase: static data download opens the
 * StaticBarcodes dialog and Settings shows the settings screen, each after closing the drawer;
 * other clicks go to the base handler.
 */
package ru.cyvadex.scanner.ui

import android.view.View
import android.widget.AdapterView
import ru.cyvadex.scanner.ui.components.MenuListAdapter
import ru.cyvadex.scanner.ui.components.StaticBarcodes
import ru.cyvadex.scanner.ui.screens.SettingsFragment
import ru.cyvadex.scannerdct.R

class RootActivity : RootBase() {
    private val settingsScreen = Screen(SettingsFragment::class.java)

    override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        // Items are matched by their text string resource id, so that id doubles as the action
        // key.
        when ((parent.getItemAtPosition(position) as MenuListAdapter.SideMenuItem).text) {
            R.string.mDownloadStaticData -> {
                binding.aRootDrawer.closeDrawers()
                StaticBarcodes().show(supportFragmentManager, "download")
            }
            R.string.mSettings -> {
                binding.aRootDrawer.closeDrawers()
                showSettingsScreen()
            }
            else -> super.onItemClick(parent, view, position, id)
        }
    }

    private fun showSettingsScreen() {
        showScreen(settingsScreen, null)
    }

    override fun updateSideMenuItems(menuItems: ArrayList<MenuListAdapter.SideMenuItem>) {
        val optionsList = mCurrentScreen.getSideMenuOptions()
        // Settings is appended to the current screen's options unless its class equals
        // settingsScreen's mClazz; the menuItems argument is not used.
        if (mCurrentScreen.javaClass != settingsScreen.mClazz) {
            optionsList.add(MenuListAdapter.SideMenuItem(R.string.mSettings, R.drawable.ic_settings_dark))
        }
        super.updateSideMenuItems(optionsList)
    }
}
