/*
 * Shows the settings screen, filling its preference hierarchy from the settings XML resource.
 */
package ru.cyvadex.scanner.ui.components

import android.os.Bundle

import androidx.preference.PreferenceFragmentCompat

import ru.cyvadex.scannerdct.R

class CyvadexPreferenceFragment : PreferenceFragmentCompat() {
  override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
    addPreferencesFromResource(R.xml.settings)
  }
}
