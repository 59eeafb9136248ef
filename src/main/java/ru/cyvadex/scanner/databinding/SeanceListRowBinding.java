/*
 * Holds the root of the seance_list_row layout and no children. Both inflate overloads end in
 * bind: the short one passes no parent, and the long one inflates detached, optionally adds the
 * row to parent, then binds it.
 */
package ru.cyvadex.scanner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ru.cyvadex.scannerdct.R;

public final class SeanceListRowBinding {
  @NonNull
  private final RelativeLayout rootView;

  private SeanceListRowBinding(@NonNull RelativeLayout rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SeanceListRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SeanceListRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating attached would return parent instead of the row, so the row is added by hand
    // below.
    View root = inflater.inflate(R.layout.seance_list_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SeanceListRowBinding bind(@NonNull View rootView) {
    // A null root is rejected here. Any root that is not a RelativeLayout then fails the cast in
    // the return with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new SeanceListRowBinding((RelativeLayout) rootView);
  }
}
