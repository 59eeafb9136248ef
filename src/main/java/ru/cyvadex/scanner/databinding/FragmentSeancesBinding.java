/*
 * Wraps the fragment_seances view tree and exposes its two children as fields: a ListView and a
 * SwipeRefreshLayout under a LinearLayout root. inflate builds the tree and hands its root to
 * bind, which looks up both children by id and throws if either is absent.
 */
package ru.cyvadex.scanner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBindings;

import ru.cyvadex.scannerdct.R;

public final class FragmentSeancesBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ListView fSeancesList;

  @NonNull
  public final SwipeRefreshLayout fSeancesRefreshLayout;

  private FragmentSeancesBinding(@NonNull LinearLayout rootView, @NonNull ListView fSeancesList,
      @NonNull SwipeRefreshLayout fSeancesRefreshLayout) {
    this.rootView = rootView;
    this.fSeancesList = fSeancesList;
    this.fSeancesRefreshLayout = fSeancesRefreshLayout;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates detached and adds the root to parent afterwards, because inflating attached would
   * return parent rather than the new root that bind needs. parent must be non-null when
   * attachToParent is true.
   */
  @NonNull
  public static FragmentSeancesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_seances, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSeancesBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    // fSeancesList is checked first, so if both views are missing the message names it. rootView
    // must be a LinearLayout for the cast in the return to succeed.
    missingId: {
      id = R.id.fSeancesList;
      ListView fSeancesList = ViewBindings.findChildViewById(rootView, id);
      if (fSeancesList == null) {
        break missingId;
      }

      id = R.id.fSeancesRefreshLayout;
      SwipeRefreshLayout fSeancesRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (fSeancesRefreshLayout == null) {
        break missingId;
      }

      return new FragmentSeancesBinding((LinearLayout) rootView, fSeancesList,
          fSeancesRefreshLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
