/*
 * Holds just the root of the statistic_item_row layout and looks up no children. The one-argument
 * inflate forwards with no parent to the three-argument form, which inflates detached, optionally
 * adds the row to parent, and passes it to bind.
 */
package ru.cyvadex.scanner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ru.cyvadex.scannerdct.R;

public final class StatisticItemRowBinding {
  @NonNull
  private final RelativeLayout rootView;

  private StatisticItemRowBinding(@NonNull RelativeLayout rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StatisticItemRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StatisticItemRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so that inflate returns this row rather than parent.
    View root = inflater.inflate(R.layout.statistic_item_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StatisticItemRowBinding bind(@NonNull View rootView) {
    // bind rejects null here, and the cast in the return then requires a RelativeLayout root,
    // throwing ClassCastException for any other view type.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new StatisticItemRowBinding((RelativeLayout) rootView);
  }
}
