/*
 * Binds the fragment_login layout to typed fields for the username and password inputs, an extra
 * text line and the submit button. inflate loads the layout unattached, adds it to the parent when
 * asked, and passes it to bind. bind finds each child by id in a fixed order: submit, extra text,
 * password, username. The first one not found stops the search, and a NullPointerException carries
 * its resource name.
 */
package ru.cyvadex.scanner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import ru.cyvadex.scannerdct.R;

public final class FragmentLoginBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton fLoginBtnSubmit;

  @NonNull
  public final TextView fLoginTextAdditional;

  @NonNull
  public final EditText fLoginTextPassword;

  @NonNull
  public final EditText fLoginTextUsername;

  private FragmentLoginBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton fLoginBtnSubmit, @NonNull TextView fLoginTextAdditional,
      @NonNull EditText fLoginTextPassword, @NonNull EditText fLoginTextUsername) {
    this.rootView = rootView;
    this.fLoginBtnSubmit = fLoginBtnSubmit;
    this.fLoginTextAdditional = fLoginTextAdditional;
    this.fLoginTextPassword = fLoginTextPassword;
    this.fLoginTextUsername = fLoginTextUsername;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached keeps the LinearLayout root as the result for bind, while the parent
    // still supplies layout params.
    View root = inflater.inflate(R.layout.fragment_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLoginBinding bind(@NonNull View rootView) {
    // Each missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.fLoginBtnSubmit;
      MaterialButton fLoginBtnSubmit = ViewBindings.findChildViewById(rootView, id);
      if (fLoginBtnSubmit == null) {
        break missingId;
      }

      id = R.id.fLoginTextAdditional;
      TextView fLoginTextAdditional = ViewBindings.findChildViewById(rootView, id);
      if (fLoginTextAdditional == null) {
        break missingId;
      }

      id = R.id.fLoginTextPassword;
      EditText fLoginTextPassword = ViewBindings.findChildViewById(rootView, id);
      if (fLoginTextPassword == null) {
        break missingId;
      }

      id = R.id.fLoginTextUsername;
      EditText fLoginTextUsername = ViewBindings.findChildViewById(rootView, id);
      if (fLoginTextUsername == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so a root of another type throws ClassCastException
      // here.
      return new FragmentLoginBinding((LinearLayout) rootView, fLoginBtnSubmit,
          fLoginTextAdditional, fLoginTextPassword, fLoginTextUsername);
    }
    // Converts the id of the first view not found, for example fLoginTextUsername when only that
    // input is absent, into its full package:id/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
