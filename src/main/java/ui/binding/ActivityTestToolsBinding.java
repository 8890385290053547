/*
 * Binds the test-tools screen: a ScrollView root with eleven buttons, one toggle and four text
 * views, inflated here or passed in. bind looks each view up by id in a fixed order and hands all
 * sixteen to the private constructor, so a binding exists only when every view was found;
 * otherwise a NullPointerException names the first missing id.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import net.obdator.brightnesscontroldimmer.R;

public final class ActivityTestToolsBinding {

  /**
   * Private and reached through getRootView; it is the view given to bind, cast to ScrollView.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * Public fields are final and set once in the constructor, so a binding's views never change
   * after bind.
   */
  @NonNull
  public final Button btnAcknowledgePurchase;

  @NonNull
  public final Button btnCheckIfPurchased;

  @NonNull
  public final Button btnConsumePurchase;

  @NonNull
  public final Button btnIsAccessibilityServiceEnabled;

  @NonNull
  public final Button btnOpenAccessibilitySettings;

  @NonNull
  public final Button btnOpenUsageStatsSettings;

  @NonNull
  public final Button btnPay;

  @NonNull
  public final Button btnPurchaseHistory;

  @NonNull
  public final Button btnQueryPurchases;

  @NonNull
  public final Button btnQuerySkuDetails;

  @NonNull
  public final Button btnStartAccessibilityService;

  /**
   * Typed ToggleButton, narrower than the Button fields, so the view under its id must be a
   * ToggleButton or a subclass, or the lookup fails with ClassCastException.
   */
  @NonNull
  public final ToggleButton togglePremiumInSharedPrefs;

  @NonNull
  public final TextView tvInternalPremiumUpgradeStatus;

  @NonNull
  public final TextView tvPurchaseStatus;

  @NonNull
  public final TextView tvQueryResult;

  @NonNull
  public final TextView tvIsAccessibilityServiceEnabled;

  /**
   * Only bind calls this, after every lookup succeeded. Eleven parameters share the Button type,
   * so swapped arguments here or in the call in bind would compile and silently bind the wrong
   * views; keep the two orders in step.
   */
  private ActivityTestToolsBinding(@NonNull ScrollView rootView,
      @NonNull Button btnAcknowledgePurchase, @NonNull Button btnCheckIfPurchased,
      @NonNull Button btnConsumePurchase,
      @NonNull Button btnIsAccessibilityServiceEnabled,
      @NonNull Button btnOpenAccessibilitySettings, @NonNull Button btnOpenUsageStatsSettings,
      @NonNull Button btnPay, @NonNull Button btnPurchaseHistory, @NonNull Button btnQueryPurchases,
      @NonNull Button btnQuerySkuDetails, @NonNull Button btnStartAccessibilityService,
      @NonNull ToggleButton togglePremiumInSharedPrefs,
      @NonNull TextView tvInternalPremiumUpgradeStatus, @NonNull TextView tvPurchaseStatus,
      @NonNull TextView tvQueryResult, @NonNull TextView tvIsAccessibilityServiceEnabled) {
    this.rootView = rootView;
    this.btnAcknowledgePurchase = btnAcknowledgePurchase;
    this.btnCheckIfPurchased = btnCheckIfPurchased;
    this.btnConsumePurchase = btnConsumePurchase;
    this.btnIsAccessibilityServiceEnabled = btnIsAccessibilityServiceEnabled;
    this.btnOpenAccessibilitySettings = btnOpenAccessibilitySettings;
    this.btnOpenUsageStatsSettings = btnOpenUsageStatsSettings;
    this.btnPay = btnPay;
    this.btnPurchaseHistory = btnPurchaseHistory;
    this.btnQueryPurchases = btnQueryPurchases;
    this.btnQuerySkuDetails = btnQuerySkuDetails;
    this.btnStartAccessibilityService = btnStartAccessibilityService;
    this.togglePremiumInSharedPrefs = togglePremiumInSharedPrefs;
    this.tvInternalPremiumUpgradeStatus = tvInternalPremiumUpgradeStatus;
    this.tvPurchaseStatus = tvPurchaseStatus;
    this.tvQueryResult = tvQueryResult;
    this.tvIsAccessibilityServiceEnabled = tvIsAccessibilityServiceEnabled;
  }

  @NonNull
  public ScrollView getRootView() {
    return rootView;
  }

  @NonNull
  public static ActivityTestToolsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent: the root gets no container layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTestToolsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated against parent without attaching, which gives the root layout params from parent;
    // attaching is done next only on request, and a null parent with attachToParent true makes
    // addView throw.
    View root = inflater.inflate(R.layout.activity_test_tools, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTestToolsBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so that a missing view can be reported by name.
    int id;
    // Lookups stop at the first null. Example: if the pay button is missing, the six button
    // lookups before it succeed, id holds the pay id at the break, and the exception names that
    // resource; nothing after it is checked.
    missingId: {
      id = R.id.btn_activity_test_tools_acknowledge_purchase;
      // findChildViewById takes its return type from the variable, so a view of another class
      // under this id throws ClassCastException before the null check.
      Button btnAcknowledgePurchase = ViewBindings.findChildViewById(rootView, id);
      if (btnAcknowledgePurchase == null) {
        break missingId;
      }

      id = R.id.btn_activity_test_tools_check_if_purchased;
      Button btnCheckIfPurchased = ViewBindings.findChildViewById(rootView, id);
      if (btnCheckIfPurchased == null) {
        break missingId;
      }

      id = R.id.btn_activity_test_tools_consume_purchase;
      Button btnConsumePurchase = ViewBindings.findChildViewById(rootView, id);
      if (btnConsumePurchase == null) {
        break missingId;
      }

      id = R.id.btn_activity_test_tools_is_accessibility_service_enabled;
      Button btnIsAccessibilityServiceEnabled = ViewBindings.findChildViewById(rootView, id);
      if (btnIsAccessibilityServiceEnabled == null) {
        break missingId;
      }

      id = R.id.btn_activity_test_tools_open_accessibility_settings;
      Button btnOpenAccessibilitySettings = ViewBindings.findChildViewById(rootView, id);
      if (btnOpenAccessibilitySettings == null) {
        break missingId;
      }

      id = R.id.btn_activity_test_tools_open_usage_stats_settings;
      Button btnOpenUsageStatsSettings = ViewBindings.findChildViewById(rootView, id);
      if (btnOpenUsageStatsSettings == null) {
        break missingId;
      }

      id = R.id.btn_activity_test_tools_pay;
      Button btnPay = ViewBindings.findChildViewById(rootView, id);
      if (btnPay == null) {
        break missingId;
      }

      id = R.id.btn_activity_test_tools_purchase_history;
      Button btnPurchaseHistory = ViewBindings.findChildViewById(rootView, id);
      if (btnPurchaseHistory == null) {
        break missingId;
      }

      id = R.id.btn_activity_test_tools_query_purchases;
      Button btnQueryPurchases = ViewBindings.findChildViewById(rootView, id);
      if (btnQueryPurchases == null) {
        break missingId;
      }

      id = R.id.btn_activity_test_tools_query_sku_details;
      Button btnQuerySkuDetails = ViewBindings.findChildViewById(rootView, id);
      if (btnQuerySkuDetails == null) {
        break missingId;
      }

      id = R.id.btn_activity_test_tools_start_accessibility_service;
      Button btnStartAccessibilityService = ViewBindings.findChildViewById(rootView, id);
      if (btnStartAccessibilityService == null) {
        break missingId;
      }

      id = R.id.toggle_premium_in_shared_prefs;
      ToggleButton togglePremiumInSharedPrefs = ViewBindings.findChildViewById(rootView, id);
      if (togglePremiumInSharedPrefs == null) {
        break missingId;
      }

      // The four text view lookups follow the buttons and toggle, in the same order as the
      // constructor's text view parameters.
      id = R.id.tv_activity_test_tools_internal_premium_upgrade_status;
      TextView tvInternalPremiumUpgradeStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvInternalPremiumUpgradeStatus == null) {
        break missingId;
      }

      id = R.id.tv_activity_test_tools_purchase_status;
      TextView tvPurchaseStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvPurchaseStatus == null) {
        break missingId;
      }

      id = R.id.tv_activity_test_tools_query_result;
      TextView tvQueryResult = ViewBindings.findChildViewById(rootView, id);
      if (tvQueryResult == null) {
        break missingId;
      }

      // Unlike the other text views, this id has no activity_test_tools part, so the error message
      // shows the shorter name.
      id = R.id.tv_is_accessibility_service_enabled;
      TextView tvIsAccessibilityServiceEnabled = ViewBindings.findChildViewById(rootView, id);
      if (tvIsAccessibilityServiceEnabled == null) {
        break missingId;
      }

      // The root cast assumes a ScrollView; any other root type throws ClassCastException even
      // though all sixteen views were found.
      return new ActivityTestToolsBinding((ScrollView) rootView, btnAcknowledgePurchase,
          btnCheckIfPurchased, btnConsumePurchase, btnIsAccessibilityServiceEnabled,
          btnOpenAccessibilitySettings, btnOpenUsageStatsSettings, btnPay, btnPurchaseHistory,
          btnQueryPurchases, btnQuerySkuDetails, btnStartAccessibilityService,
          togglePremiumInSharedPrefs, tvInternalPremiumUpgradeStatus, tvPurchaseStatus,
          tvQueryResult, tvIsAccessibilityServiceEnabled);
    }
    // Reached only after a break, so id always holds the failed lookup; getResourceName turns that
    // numeric id into its package-qualified resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
