/*
 * Wraps a fragment class and builds a new instance of it each time fragmentInstance is read; the
 * companion holds the four screens that RootBase.showScreen is given.
 */
package ru.cyvadex.scanner.ui

import androidx.fragment.app.Fragment
import ru.cyvadex.scanner.ui.screens.LoginFragment
import ru.cyvadex.scanner.ui.screens.ScanFragment
import ru.cyvadex.scanner.ui.screens.SeancesListFragment
import ru.cyvadex.scanner.ui.screens.StatisticFragment

class Screen(val mClazz: Class<out Fragment?>) {
    val fragmentInstance: Fragment?
        get() = try {
            // Uses the public no-argument constructor; any exception, such as a missing
            // constructor, yields null instead of being thrown.
            mClazz.getConstructor().newInstance()
        } catch (e: Exception) {
            null
        }

    companion object {
        val LOGIN = Screen(LoginFragment::class.java)
        val SEANCES_LIST = Screen(SeancesListFragment::class.java)
        val BARCODE_SCAN = Screen(ScanFragment::class.java)
        val STATISTIC = Screen(StatisticFragment::class.java)
    }
}
