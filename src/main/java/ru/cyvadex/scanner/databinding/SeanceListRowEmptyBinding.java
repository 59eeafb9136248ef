/*
 * Wraps the root of the seance_list_row_empty layout and has no child fields. The short inflate
 * forwards to the long one with no parent, and the long one inflates detached, adds the row to
 * parent on request, and calls bind.
 */
package ru.cyvadex.scanner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ru.cyvadex.scannerdct.R;

public final class SeanceListRowEmptyBinding {
  @NonNull
  private final LinearLayout rootView;

  private SeanceListRowEmptyBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SeanceListRowEmptyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SeanceListRowEmptyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached because attaching would hand back parent rather than this row.
    View root = inflater.inflate(R.layout.seance_list_row_empty, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SeanceListRowEmptyBinding bind(@NonNull View rootView) {
    // bind rejects a null root here, then requires a LinearLayout; any other view type fails the
    // cast with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new SeanceListRowEmptyBinding((LinearLayout) rootView);
  }
}
