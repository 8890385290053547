/*
 * Binds the premium-upgrade screen: a CoordinatorLayout root with a toolbar and an included
 * content section, which is bound through ContentPremiumUpgradeBinding and exposed as a nested
 * binding.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBindings;

import net.obdator.brightnesscontroldimmer.R;

public final class ActivityPremiumUpgradeBinding {

  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ContentPremiumUpgradeBinding contentPremiumUpgrade;

  @NonNull
  public final Toolbar toolbar;

  private ActivityPremiumUpgradeBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ContentPremiumUpgradeBinding contentPremiumUpgrade, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.contentPremiumUpgrade = contentPremiumUpgrade;
    this.toolbar = toolbar;
  }

  @NonNull
  public CoordinatorLayout getRootView() {
    return rootView;
  }

  @NonNull
  public static ActivityPremiumUpgradeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPremiumUpgradeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root layout params from it; attaching
    // happens next only when asked, and then parent must not be null.
    View root = inflater.inflate(R.layout.activity_premium_upgrade, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPremiumUpgradeBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so that a missing view can be reported by name.
    int id;
    // The first view not found ends the block with id set to its id, which the exception then
    // reports.
    missingId: {
      id = R.id.content_premium_upgrade;
      View contentPremiumUpgrade = ViewBindings.findChildViewById(rootView, id);
      if (contentPremiumUpgrade == null) {
        break missingId;
      }
      // The included section is bound as soon as it is found, so a view missing inside it throws
      // from that nested bind before the toolbar is looked up.
      ContentPremiumUpgradeBinding binding_contentPremiumUpgrade = ContentPremiumUpgradeBinding.bind(contentPremiumUpgrade);

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Any root other than a CoordinatorLayout fails this cast.
      return new ActivityPremiumUpgradeBinding((CoordinatorLayout) rootView,
          binding_contentPremiumUpgrade, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
