/*
 * Wraps the root of the other_ticket_list_row layout and has no child fields. The one-argument
 * inflate delegates to the three-argument form, which inflates detached, optionally adds the row
 * to parent, and passes it to bind.
 */
package ru.cyvadex.scanner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ru.cyvadex.scannerdct.R;

public final class OtherTicketListRowBinding {
  @NonNull
  private final LinearLayout rootView;

  private OtherTicketListRowBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OtherTicketListRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OtherTicketListRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so that the row itself, not parent, comes back for bind.
    View root = inflater.inflate(R.layout.other_ticket_list_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OtherTicketListRowBinding bind(@NonNull View rootView) {
    // After this null check, bind casts the root to LinearLayout, which throws ClassCastException
    // for any other view type.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new OtherTicketListRowBinding((LinearLayout) rootView);
  }
}
