/*
 * Adapts side-menu entries to list rows, each entry being a pair of string and drawable resource
 * ids. Rows are recycled by keeping each row's binding in its root view's tag, so a reused view
 * skips inflation.
 */
package ru.cyvadex.scanner.ui.components

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter

import java.util.ArrayList

import ru.cyvadex.scanner.databinding.MenuRowBinding

//класс адаптера для бокового меню
class MenuListAdapter(
  private val mContext: Activity,
  resource: Int,
  items: ArrayList<MenuListAdapter.SideMenuItem>
) : ArrayAdapter<MenuListAdapter.SideMenuItem?>(mContext, resource, items) {
  class SideMenuItem(
    val text: Int,
    val image: Int
  )

  override fun getView(
    position: Int,
    convertView: View?,
    parent: ViewGroup
  ): View {
    val binding: MenuRowBinding
    if (convertView == null) {
      binding = MenuRowBinding.inflate(LayoutInflater.from(parent.context))
      binding.root.tag = binding
    } else {
      binding = convertView.tag as MenuRowBinding
    }
    val item = getItem(position)
    /**
     * Assumes every item in the list is non-null; text is a string resource id resolved through
     * the activity.
     */
    binding.rImage.setImageResource(item!!.image)
    binding.rText.text = mContext.getString(item.text)
    return binding.root
  }
	
}
