/*
 * Wraps the root of the statistic_item_row_header layout and has no child fields. The short
 * inflate delegates to the long one with no parent, and the long one inflates detached, adds the
 * header to parent if asked, and binds it.
 */
package ru.cyvadex.scanner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ru.cyvadex.scannerdct.R;

public final class StatisticItemRowHeaderBinding {
  @NonNull
  private final RelativeLayout rootView;

  private StatisticItemRowHeaderBinding(@NonNull RelativeLayout rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StatisticItemRowHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StatisticItemRowHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating attached would return parent instead of the header view, so it is inflated
    // detached and added by hand below.
    View root = inflater.inflate(R.layout.statistic_item_row_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StatisticItemRowHeaderBinding bind(@NonNull View rootView) {
    // A null root is rejected first. The root must then be a RelativeLayout, or the cast in the
    // return throws ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new StatisticItemRowHeaderBinding((RelativeLayout) rootView);
  }
}
