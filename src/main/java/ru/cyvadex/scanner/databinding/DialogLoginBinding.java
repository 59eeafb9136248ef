/*
 * Binds the dialog_login layout to typed fields for its close button, message text and progress
 * bar. inflate loads the layout without attaching it, adds it to the parent when asked, and passes
 * the layout root to bind. bind checks each child by id in the order close, message, progress, and
 * throws naming the first one not found.
 */
package ru.cyvadex.scanner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import ru.cyvadex.scannerdct.R;

public final class DialogLoginBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton dLoginClose;

  @NonNull
  public final TextView dLoginMessage;

  @NonNull
  public final ContentLoadingProgressBar dLoginProgress;

  private DialogLoginBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton dLoginClose, @NonNull TextView dLoginMessage,
      @NonNull ContentLoadingProgressBar dLoginProgress) {
    this.rootView = rootView;
    this.dLoginClose = dLoginClose;
    this.dLoginMessage = dLoginMessage;
    this.dLoginProgress = dLoginProgress;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false, so the call returns the layout root. With attach true it would return the
    // parent, and bind would then search from the wrong view.
    View root = inflater.inflate(R.layout.dialog_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLoginBinding bind(@NonNull View rootView) {
    // Each missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.dLoginClose;
      MaterialButton dLoginClose = ViewBindings.findChildViewById(rootView, id);
      if (dLoginClose == null) {
        break missingId;
      }

      id = R.id.dLoginMessage;
      TextView dLoginMessage = ViewBindings.findChildViewById(rootView, id);
      if (dLoginMessage == null) {
        break missingId;
      }

      id = R.id.dLoginProgress;
      ContentLoadingProgressBar dLoginProgress = ViewBindings.findChildViewById(rootView, id);
      if (dLoginProgress == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so any other root type throws ClassCastException here.
      return new DialogLoginBinding((LinearLayout) rootView, dLoginClose, dLoginMessage,
          dLoginProgress);
    }
    // The numeric id is turned back into its package:id/name form, so the exception message shows
    // which view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
