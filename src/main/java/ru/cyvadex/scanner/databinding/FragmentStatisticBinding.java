/*
 * Holds just the root view of the fragment_statistic layout, with no child fields. The
 * one-argument inflate forwards to the three-argument form with no parent, and that form inflates
 * detached and hands the root to bind.
 */
package ru.cyvadex.scanner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ru.cyvadex.scannerdct.R;

public final class FragmentStatisticBinding {
  @NonNull
  private final View rootView;

  private FragmentStatisticBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentStatisticBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentStatisticBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_statistic, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentStatisticBinding bind(@NonNull View rootView) {
    // This is bind's sole validation. Because the root is kept as a plain View without a cast, a
    // root of any view type is accepted.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new FragmentStatisticBinding(rootView);
  }
}
