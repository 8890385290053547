/*
 * Binds the settings screen: a RelativeLayout root with an ad banner container, a premium hint, a
 * separator image, a fragment container and a toolbar, inflated here or passed in, and checked so
 * that every field is non-null.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBindings;

import net.obdator.brightnesscontroldimmer.R;

public final class ActivitySettingsBinding {

  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout adsBannerContainer;

  @NonNull
  public final LinearLayout premiumHint;

  @NonNull
  public final ImageView separator;

  @NonNull
  public final FragmentContainerView settingsFragmentContainer;

  @NonNull
  public final Toolbar settingsToolbar;

  private ActivitySettingsBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout adsBannerContainer, @NonNull LinearLayout premiumHint,
      @NonNull ImageView separator,
      @NonNull FragmentContainerView settingsFragmentContainer, @NonNull Toolbar settingsToolbar) {
    this.rootView = rootView;
    this.adsBannerContainer = adsBannerContainer;
    this.premiumHint = premiumHint;
    this.separator = separator;
    this.settingsFragmentContainer = settingsFragmentContainer;
    this.settingsToolbar = settingsToolbar;
  }

  @NonNull
  public RelativeLayout getRootView() {
    return rootView;
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent, leaving the root unattached and without container layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by hand after inflation, so a true flag with a null parent fails
    // in addView.
    View root = inflater.inflate(R.layout.activity_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySettingsBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so that a missing view can be reported by name.
    int id;
    // Five lookups run in a fixed order; the first missing view breaks out with id still naming
    // it, and later views go unchecked.
    missingId: {
      id = R.id.ads_banner_container;
      // findChildViewById returns whatever type the variable asks for, so a view of another class
      // under this id throws ClassCastException rather than reaching the null check.
      RelativeLayout adsBannerContainer = ViewBindings.findChildViewById(rootView, id);
      if (adsBannerContainer == null) {
        break missingId;
      }

      id = R.id.premium_hint;
      LinearLayout premiumHint = ViewBindings.findChildViewById(rootView, id);
      if (premiumHint == null) {
        break missingId;
      }

      id = R.id.separator;
      ImageView separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      id = R.id.settings_fragment_container;
      // The view under this id must be a FragmentContainerView; a plain FrameLayout would fail the
      // cast.
      FragmentContainerView settingsFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (settingsFragmentContainer == null) {
        break missingId;
      }

      id = R.id.settings_toolbar;
      Toolbar settingsToolbar = ViewBindings.findChildViewById(rootView, id);
      if (settingsToolbar == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout; a different root type throws ClassCastException.
      return new ActivitySettingsBinding((RelativeLayout) rootView, adsBannerContainer, premiumHint,
          separator, settingsFragmentContainer, settingsToolbar);
    }
    // getResourceName turns the numeric id into its package-qualified name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
