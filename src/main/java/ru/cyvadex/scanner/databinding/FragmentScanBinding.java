/*
 * Wraps the view tree of the fragment_scan layout and exposes its fifteen named children, from the
 * scroller and barcode field to the tickets list and customer text, as typed final fields. Callers
 * either call inflate, which builds the tree and passes its root to bind, or call bind on a tree
 * they already hold. bind looks up every child by id in a fixed order and throws on the first one
 * absent, so any instance it returns has all of them. The object holds only these references and
 * changes nothing after construction.
 */
package ru.cyvadex.scanner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.progressindicator.CircularProgressIndicator;

import ru.cyvadex.scannerdct.R;

public final class FragmentScanBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * All public fields below are set once by the constructor, and bind calls it only after every
   * lookup has returned a view, so none of them is null on an instance that callers receive.
   */
  @NonNull
  public final ScrollView ScanScroller;

  @NonNull
  public final ImageButton fKeyboardToggle;

  @NonNull
  public final EditText fScanEditBarcode;

  @NonNull
  public final RelativeLayout fScanEditBarcodeLayout;

  @NonNull
  public final TextView fScanInfo;

  @NonNull
  public final CircularProgressIndicator fScanProgress;

  @NonNull
  public final RadioGroup fScanRadioGroup;

  @NonNull
  public final RadioButton fScanRadioScanOnIn;

  @NonNull
  public final RadioButton fScanRadioScanOnOut;

  @NonNull
  public final TextView fScanTextSeanceInfo;

  @NonNull
  public final TextView fScanTextStatus;

  @NonNull
  public final LinearLayout llBtnGroup;

  @NonNull
  public final LinearLayout llOtherTicketsWrapper;

  @NonNull
  public final ListView lvOtherTickets;

  @NonNull
  public final TextView tvCustomer;

  /**
   * Private, so bind is the only way to build one. The argument order must match the call in bind:
   * many parameters share a type, and a swapped pair would still compile.
   */
  private FragmentScanBinding(@NonNull ConstraintLayout rootView,
      @NonNull ScrollView ScanScroller, @NonNull ImageButton fKeyboardToggle,
      @NonNull EditText fScanEditBarcode, @NonNull RelativeLayout fScanEditBarcodeLayout,
      @NonNull TextView fScanInfo, @NonNull CircularProgressIndicator fScanProgress,
      @NonNull RadioGroup fScanRadioGroup, @NonNull RadioButton fScanRadioScanOnIn,
      @NonNull RadioButton fScanRadioScanOnOut, @NonNull TextView fScanTextSeanceInfo,
      @NonNull TextView fScanTextStatus, @NonNull LinearLayout llBtnGroup,
      @NonNull LinearLayout llOtherTicketsWrapper, @NonNull ListView lvOtherTickets,
      @NonNull TextView tvCustomer) {
    this.rootView = rootView;
    this.ScanScroller = ScanScroller;
    this.fKeyboardToggle = fKeyboardToggle;
    this.fScanEditBarcode = fScanEditBarcode;
    this.fScanEditBarcodeLayout = fScanEditBarcodeLayout;
    this.fScanInfo = fScanInfo;
    this.fScanProgress = fScanProgress;
    this.fScanRadioGroup = fScanRadioGroup;
    this.fScanRadioScanOnIn = fScanRadioScanOnIn;
    this.fScanRadioScanOnOut = fScanRadioScanOnOut;
    this.fScanTextSeanceInfo = fScanTextSeanceInfo;
    this.fScanTextStatus = fScanTextStatus;
    this.llBtnGroup = llBtnGroup;
    this.llOtherTicketsWrapper = llOtherTicketsWrapper;
    this.lvOtherTickets = lvOtherTickets;
    this.tvCustomer = tvCustomer;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates detached and then adds the root to parent by hand, because LayoutInflater.inflate
   * returns parent instead of the new root when it attaches, and bind needs the new root. Passing
   * parent still lets the root's layout parameters be built for it. When attachToParent is true,
   * parent has to be non-null.
   */
  @NonNull
  public static FragmentScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_scan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The first missing view ends the walk, so later ids are not checked and only one is reported.
   * rootView must itself be a ConstraintLayout; otherwise the cast in the return throws
   * ClassCastException once every lookup has passed.
   */
  @NonNull
  public static FragmentScanBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    // A break here skips the return and falls to the failure path, with id still set to the view
    // that was not found. Example: if fScanInfo is absent, the first four lookups pass, id becomes
    // R.id.fScanInfo, the null check breaks, and the exception names fScanInfo.
    missingId: {
      id = R.id.ScanScroller;
      // findChildViewById searches the views under rootView and yields null, not an exception,
      // when none has the id. Its generic result takes the type of the variable it is assigned to.
      ScrollView ScanScroller = ViewBindings.findChildViewById(rootView, id);
      if (ScanScroller == null) {
        break missingId;
      }

      id = R.id.fKeyboardToggle;
      ImageButton fKeyboardToggle = ViewBindings.findChildViewById(rootView, id);
      if (fKeyboardToggle == null) {
        break missingId;
      }

      id = R.id.fScanEditBarcode;
      EditText fScanEditBarcode = ViewBindings.findChildViewById(rootView, id);
      if (fScanEditBarcode == null) {
        break missingId;
      }

      id = R.id.fScanEditBarcodeLayout;
      RelativeLayout fScanEditBarcodeLayout = ViewBindings.findChildViewById(rootView, id);
      if (fScanEditBarcodeLayout == null) {
        break missingId;
      }

      id = R.id.fScanInfo;
      TextView fScanInfo = ViewBindings.findChildViewById(rootView, id);
      if (fScanInfo == null) {
        break missingId;
      }

      id = R.id.fScanProgress;
      CircularProgressIndicator fScanProgress = ViewBindings.findChildViewById(rootView, id);
      if (fScanProgress == null) {
        break missingId;
      }

      id = R.id.fScanRadioGroup;
      RadioGroup fScanRadioGroup = ViewBindings.findChildViewById(rootView, id);
      if (fScanRadioGroup == null) {
        break missingId;
      }

      id = R.id.fScanRadioScanOnIn;
      RadioButton fScanRadioScanOnIn = ViewBindings.findChildViewById(rootView, id);
      if (fScanRadioScanOnIn == null) {
        break missingId;
      }

      id = R.id.fScanRadioScanOnOut;
      RadioButton fScanRadioScanOnOut = ViewBindings.findChildViewById(rootView, id);
      if (fScanRadioScanOnOut == null) {
        break missingId;
      }

      id = R.id.fScanTextSeanceInfo;
      TextView fScanTextSeanceInfo = ViewBindings.findChildViewById(rootView, id);
      if (fScanTextSeanceInfo == null) {
        break missingId;
      }

      id = R.id.fScanTextStatus;
      TextView fScanTextStatus = ViewBindings.findChildViewById(rootView, id);
      if (fScanTextStatus == null) {
        break missingId;
      }

      id = R.id.llBtnGroup;
      LinearLayout llBtnGroup = ViewBindings.findChildViewById(rootView, id);
      if (llBtnGroup == null) {
        break missingId;
      }

      id = R.id.llOtherTicketsWrapper;
      LinearLayout llOtherTicketsWrapper = ViewBindings.findChildViewById(rootView, id);
      if (llOtherTicketsWrapper == null) {
        break missingId;
      }

      id = R.id.lvOtherTickets;
      ListView lvOtherTickets = ViewBindings.findChildViewById(rootView, id);
      if (lvOtherTickets == null) {
        break missingId;
      }

      id = R.id.tvCustomer;
      TextView tvCustomer = ViewBindings.findChildViewById(rootView, id);
      if (tvCustomer == null) {
        break missingId;
      }

      return new FragmentScanBinding((ConstraintLayout) rootView, ScanScroller, fKeyboardToggle,
          fScanEditBarcode, fScanEditBarcodeLayout, fScanInfo, fScanProgress, fScanRadioGroup,
          fScanRadioScanOnIn, fScanRadioScanOnOut, fScanTextSeanceInfo, fScanTextStatus, llBtnGroup,
          llOtherTicketsWrapper, lvOtherTickets, tvCustomer);
    }
    // getResourceName turns the numeric id into its full resource name for the message, and it
    // runs only on this failure path. Throwing instead of returning null keeps bind's @NonNull
    // result.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
