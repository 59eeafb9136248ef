/*
 * Inflates the activity_root layout and holds typed references to its drawer, menu panel, menu
 * list, toolbar and content frame. inflate loads the layout and hands its root to bind, which
 * looks up each required child by id. bind fails with the resource name of the first id it cannot
 * find. The layout root is the CoordinatorLayout that getRoot returns.
 */
package ru.cyvadex.scanner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBindings;

import ru.cyvadex.scannerdct.R;

public final class ActivityRootBinding {
  /**
   * This is the same object as coordinatorLayout, because both come from the cast root view.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final FrameLayout aRootContent;

  @NonNull
  public final DrawerLayout aRootDrawer;

  @NonNull
  public final FrameLayout aRootMenu;

  @NonNull
  public final ListView aRootMenuList;

  @NonNull
  public final Toolbar aRootToolbar;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  private ActivityRootBinding(@NonNull CoordinatorLayout rootView,
      @NonNull FrameLayout aRootContent, @NonNull DrawerLayout aRootDrawer,
      @NonNull FrameLayout aRootMenu, @NonNull ListView aRootMenuList,
      @NonNull Toolbar aRootToolbar, @NonNull CoordinatorLayout coordinatorLayout) {
    this.rootView = rootView;
    this.aRootContent = aRootContent;
    this.aRootDrawer = aRootDrawer;
    this.aRootMenu = aRootMenu;
    this.aRootMenuList = aRootMenuList;
    this.aRootToolbar = aRootToolbar;
    this.coordinatorLayout = coordinatorLayout;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRootBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is never attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRootBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false, so the call returns the layout root and not the parent. Attaching is then
    // done by hand only when requested, so bind always receives the layout root.
    View root = inflater.inflate(R.layout.activity_root, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRootBinding bind(@NonNull View rootView) {
    // Each missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.aRootContent;
      FrameLayout aRootContent = ViewBindings.findChildViewById(rootView, id);
      if (aRootContent == null) {
        break missingId;
      }

      id = R.id.aRootDrawer;
      DrawerLayout aRootDrawer = ViewBindings.findChildViewById(rootView, id);
      if (aRootDrawer == null) {
        break missingId;
      }

      id = R.id.aRootMenu;
      FrameLayout aRootMenu = ViewBindings.findChildViewById(rootView, id);
      if (aRootMenu == null) {
        break missingId;
      }

      id = R.id.aRootMenuList;
      ListView aRootMenuList = ViewBindings.findChildViewById(rootView, id);
      if (aRootMenuList == null) {
        break missingId;
      }

      id = R.id.aRootToolbar;
      Toolbar aRootToolbar = ViewBindings.findChildViewById(rootView, id);
      if (aRootToolbar == null) {
        break missingId;
      }

      // The root itself is the coordinator. The cast throws ClassCastException if bind is given a
      // view of another type.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

      return new ActivityRootBinding((CoordinatorLayout) rootView, aRootContent, aRootDrawer,
          aRootMenu, aRootMenuList, aRootToolbar, coordinatorLayout);
    }
    // getResourceName returns the full package:id/name form, such as the full name of
    // aRootToolbar, so the message identifies the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
