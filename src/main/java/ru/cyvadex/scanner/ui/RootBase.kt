/*
 * Hosts one ScreenFragment at a time in aRootContent, under a toolbar with a side drawer menu.
 * onCreate builds the layout and drawer, opens the database off the main thread, sends "START" to
 * ServerPoolSenderService and shows the login screen, while onDestroy sends "STOP". showScreen
 * pushes each new screen onto the back stack. updateUiControls runs from showScreen and from the
 * back stack listener, so mCurrentScreen, the title, the orientation and the side menu always
 * follow the fragment being shown. About and Logout menu items are handled here, every other item
 * goes to the current screen, and the hardware menu key toggles the drawer.
 */
package ru.cyvadex.scanner.ui

import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.lifecycleScope
import androidx.preference.PreferenceManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ru.cyvadex.scanner.api.RestSeance
import ru.cyvadex.scanner.database.AllDatabase
import ru.cyvadex.scanner.databinding.ActivityRootBinding
import ru.cyvadex.scanner.ui.components.AboutDialogFragment
import ru.cyvadex.scanner.ui.components.MenuListAdapter
import ru.cyvadex.scanner.ui.screens.LoginFragment
import ru.cyvadex.scanner.ui.screens.ScanFragment
import ru.cyvadex.scanner.ui.screens.ScreenFragment
import ru.cyvadex.scanner.units.ServerPoolSenderService
import ru.cyvadex.scannerdct.R
import kotlin.system.exitProcess

abstract class RootBase : AppCompatActivity(), AdapterView.OnItemClickListener {
    private lateinit var mDrawerToggle: ActionBarDrawerToggle
    private lateinit var mSharedPreferences: SharedPreferences

    protected lateinit var binding: ActivityRootBinding
    /**
     * Set only by updateUiControls; it is lateinit, so reading it before the first showScreen
     * throws, which is why showScreen checks isInitialized.
     */
    protected lateinit var mCurrentScreen: ScreenFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityRootBinding.inflate(layoutInflater)
        setContentView(binding.root)

        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this)

        // After a pop, the fragment left in aRootContent becomes current again, so title,
        // orientation and menu follow back navigation; the cast expects every fragment placed
        // there to be a ScreenFragment.
        supportFragmentManager.addOnBackStackChangedListener {
            val fragment = supportFragmentManager.findFragmentById(R.id.aRootContent)
            if (fragment != null) {
                updateUiControls(fragment as ScreenFragment)
            }
        }

        setupMenu()
        setupDatabase()

        // The service is driven by action strings through startService: "START" here and "STOP" in
        // onDestroy.
        Intent(this, ServerPoolSenderService::class.java).also { intent ->
            intent.setAction("START")
            startService(intent)
        }

        // Each call of onCreate pushes a new login screen, with the "skip" argument set to true.
        showScreen(Screen.LOGIN, Bundle().apply {
            putBoolean("skip", true)
        })
    }

    override fun onDestroy() {
        super.onDestroy()

        Intent(this, ServerPoolSenderService::class.java).also { intent ->
            intent.setAction("STOP")
            startService(intent)
        }
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        // Run after state restore so the toggle's icon matches whether the drawer is open.
        mDrawerToggle.syncState()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        mDrawerToggle.onConfigurationChanged(newConfig)
    }

    override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        val item = parent.getItemAtPosition(position) as MenuListAdapter.SideMenuItem
        // Items are matched by their string resource id held in item.text.
        when (item.text) {
            R.string.mAbout -> {
                AboutDialogFragment().show(supportFragmentManager, "about")
                binding.aRootDrawer.closeDrawers()
            }

            R.string.mLogout -> {
                // Logout sends the task to the background and then kills this process; exitProcess
                // runs only if killProcess returns.
                moveTaskToBack(true)
                android.os.Process.killProcess(android.os.Process.myPid())
                exitProcess(1)
            }

            else -> {
                // Covers the current screen's own options and the download-static-data item added
                // in updateSideMenuItems.
                mCurrentScreen.onSideMenuItemClicked(item)
                binding.aRootDrawer.closeDrawers()
            }
        }
    }

    // The action bar would take the menu key for its overflow: hand it to onKeyDown first and
    // consume its key-up.
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.keyCode == KeyEvent.KEYCODE_MENU) {
            return event.action != KeyEvent.ACTION_DOWN || onKeyDown(event.keyCode, event)
        }
        return super.dispatchKeyEvent(event)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            val drawer = binding.aRootMenu
            if (!binding.aRootDrawer.isDrawerOpen(drawer)) binding.aRootDrawer.openDrawer(drawer)
            else binding.aRootDrawer.closeDrawers()

            // Keeps the toolbar toggle icon in step with the drawer state just changed.
            mDrawerToggle.syncState()
            return true
        }

        return super.onKeyDown(keyCode, event)
    }

    fun showSeancesScreen() {
        showScreen(Screen.SEANCES_LIST, null)
    }

    fun showScanScreen(info: RestSeance) {
        showScreen(Screen.BARCODE_SCAN, Bundle().apply {
            // The seance travels to the scan screen as a Serializable under the key "seance".
            putSerializable("seance", info)
        })
    }

    fun showScreen(screen: Screen, bundle: Bundle?) {
        val fm = supportFragmentManager
        // Each call builds a new fragment instance, so a screen object is never reused between
        // calls.
        val fragment = screen.fragmentInstance as ScreenFragment
        // With a null bundle the new fragment keeps no arguments.
        if (bundle != null) fragment.arguments = bundle

        // Read before updateUiControls makes the new fragment the current screen; the first
        // screen has none before it.
        val fromScan = ::mCurrentScreen.isInitialized && mCurrentScreen is ScanFragment
        updateUiControls(fragment)

        // The scan screen stays underneath the next screen instead of being replaced
        if (fromScan) {
            fm.beginTransaction()
                    .add(R.id.aRootContent, fragment)
                    .addToBackStack(null)
                    .commit()
        } else {
            // Both branches add to the back stack, so back or moveToPreviousScreen returns to the
            // screen shown before.
            fm.beginTransaction()
                    .replace(R.id.aRootContent, fragment)
                    .addToBackStack(null)
                    .commit()
        }
    }

    private fun updateUiControls(fragment: ScreenFragment) {
        mCurrentScreen = fragment
        title = mCurrentScreen.getTitle(this)
        // For example, a screen whose isPortrait returns false locks the activity to landscape
        // until the next screen change.
        requestedOrientation = if (mCurrentScreen.isPortrait()) ActivityInfo.SCREEN_ORIENTATION_PORTRAIT else ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE

        binding.aRootToolbar.setBackgroundColor(resources.getColor(R.color.background_material_dark))
        // The drawer list is rebuilt for each screen, since its options depend on the current
        // screen.
        updateSideMenuItems()
    }

    fun moveToPreviousScreen() {
        binding.aRootDrawer.closeDrawers()
        // The back stack listener then makes the uncovered fragment the current screen.
        supportFragmentManager.popBackStackImmediate()
    }

    /**
     * Order of handling: an open drawer is only closed; on the login screen the activity is
     * finished; otherwise one back stack entry is popped, and the default handling runs only with
     * an empty back stack.
     */
    override fun onBackPressed() {
        val drawer = binding.aRootMenu
        if (binding.aRootDrawer.isDrawerOpen(drawer)) {
            binding.aRootDrawer.closeDrawer(drawer)
            return
        }

        if (mCurrentScreen is LoginFragment) finish()

        if (supportFragmentManager.backStackEntryCount > 0) {
            supportFragmentManager.popBackStackImmediate()
            return
        }

        super.onBackPressed()
    }

    fun hideKeyboard() {
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        val view = currentFocus
        // With no focused view nothing is hidden.
        if (view != null) imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    private fun setupMenu() {
        setSupportActionBar(binding.aRootToolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeButtonEnabled(true)

        // Styles the toolbar children present right after setSupportActionBar: image buttons are
        // centred vertically, text views get white 14sp text.
        for (i in 0 until binding.aRootToolbar.childCount) {
            if (binding.aRootToolbar.getChildAt(i) is ImageButton) {
                val params = binding.aRootToolbar.getChildAt(i).layoutParams as Toolbar.LayoutParams
                params.gravity = Gravity.CENTER_VERTICAL
                binding.aRootToolbar.getChildAt(i).layoutParams = params
            } else if (binding.aRootToolbar.getChildAt(i) is TextView) {
                (binding.aRootToolbar.getChildAt(i) as TextView).setTextColor(Color.WHITE)
                (binding.aRootToolbar.getChildAt(i) as TextView).setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            }
        }

        // The keyboard is hidden both when the drawer opens and when it closes, so it never covers
        // the menu or stays up over the screen.
        mDrawerToggle = object : ActionBarDrawerToggle(this, binding.aRootDrawer, binding.aRootToolbar, 0, 0) {
            override fun onDrawerOpened(drawerView: View) {
                super.onDrawerOpened(drawerView)
                hideKeyboard()
            }

            override fun onDrawerClosed(drawerView: View) {
                super.onDrawerClosed(drawerView)
                hideKeyboard()
            }
        }
        binding.aRootDrawer.addDrawerListener(mDrawerToggle)
        mDrawerToggle.syncState()
    }

    /**
     * The default list is read from the current screen at each call, and the shared items are
     * appended to the end of whatever list is passed, which is changed in place. For example, a
     * screen offering two options ends up with five items, or with four on the login screen, which
     * has no static-data item. The click listener is set again on every call.
     */
    open fun updateSideMenuItems(menuItems: ArrayList<MenuListAdapter.SideMenuItem> = mCurrentScreen.getSideMenuOptions()) {
        menuItems.add(MenuListAdapter.SideMenuItem(R.string.mLogout, R.drawable.menu_item_logout))
        menuItems.add(MenuListAdapter.SideMenuItem(R.string.mAbout, R.drawable.menu_item_about))
        if (mCurrentScreen !is LoginFragment) menuItems.add(MenuListAdapter.SideMenuItem(R.string.mDownloadStaticData, R.drawable.menu_item_static_data))

        val adapter = MenuListAdapter(this, R.layout.menu_row, menuItems)
        binding.aRootMenuList.setOnItemClickListener(this)
        binding.aRootMenuList.adapter = adapter
    }

    // Opens the database off the main thread
    private fun setupDatabase() {
        lifecycleScope.launch {
            withContext(Dispatchers.IO) {
                AllDatabase.it(this@RootBase) {}
            }
        }
    }
}
