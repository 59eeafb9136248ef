/*
 * Wraps a menu_row view and exposes its ImageView and TextView children as rImage and rText under
 * a LinearLayout root. Either inflate overload ends in bind, which finds both children by id and
 * throws NullPointerException naming the first one absent, so a returned instance never holds a
 * null view.
 */
package ru.cyvadex.scanner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import ru.cyvadex.scannerdct.R;

public final class MenuRowBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView rImage;

  @NonNull
  public final TextView rText;

  private MenuRowBinding(@NonNull LinearLayout rootView, @NonNull ImageView rImage,
      @NonNull TextView rText) {
    this.rootView = rootView;
    this.rImage = rImage;
    this.rText = rText;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MenuRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MenuRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflated detached because attaching would make inflate return parent, not the row that bind
    // needs. addView then attaches the row when asked.
    View root = inflater.inflate(R.layout.menu_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MenuRowBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    // rImage is looked up before rText, so it is the one reported when both are missing. The root
    // must be a LinearLayout, or the cast in the return throws.
    missingId: {
      id = R.id.rImage;
      ImageView rImage = ViewBindings.findChildViewById(rootView, id);
      if (rImage == null) {
        break missingId;
      }

      id = R.id.rText;
      TextView rText = ViewBindings.findChildViewById(rootView, id);
      if (rText == null) {
        break missingId;
      }

      return new MenuRowBinding((LinearLayout) rootView, rImage, rText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
