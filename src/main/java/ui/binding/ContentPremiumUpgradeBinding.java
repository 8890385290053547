/*
 * Binds the content section that ActivityPremiumUpgradeBinding finds inside its own layout, so it
 * has bind but no inflate methods. bind looks up four buttons and three LinearLayout sections
 * under the given root, in a fixed order, and throws a NullPointerException naming the first id it
 * cannot find.
 */
package ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import net.obdator.brightnesscontroldimmer.R;

public final class ContentPremiumUpgradeBinding {

  /**
   * Typed as a plain View, so the root of this section needs no particular class and bind performs
   * no cast on it.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final Button btnBuyPremium;

  @NonNull
  public final Button btnGetPremiumFree;

  @NonNull
  public final Button btnOpenTestTools;

  @NonNull
  public final Button btnPlayGame;

  /**
   * The three LinearLayout fields need LinearLayout instances in the layout; another view class
   * under their ids fails the typed lookup with ClassCastException.
   */
  @NonNull
  public final LinearLayout gameInstalledLayout;

  @NonNull
  public final LinearLayout gameNotInstalledLayout;

  @NonNull
  public final LinearLayout premiumNotBoughtLayout;

  /**
   * Private; only bind calls it, after all seven lookups succeeded, so every field is non-null.
   * Four Button parameters sit side by side, so their order must match the call in bind.
   */
  private ContentPremiumUpgradeBinding(@NonNull View rootView, @NonNull Button btnBuyPremium,
      @NonNull Button btnGetPremiumFree, @NonNull Button btnOpenTestTools,
      @NonNull Button btnPlayGame,
      @NonNull LinearLayout gameInstalledLayout, @NonNull LinearLayout gameNotInstalledLayout,
      @NonNull LinearLayout premiumNotBoughtLayout) {
    this.rootView = rootView;
    this.btnBuyPremium = btnBuyPremium;
    this.btnGetPremiumFree = btnGetPremiumFree;
    this.btnOpenTestTools = btnOpenTestTools;
    this.btnPlayGame = btnPlayGame;
    this.gameInstalledLayout = gameInstalledLayout;
    this.gameNotInstalledLayout = gameNotInstalledLayout;
    this.premiumNotBoughtLayout = premiumNotBoughtLayout;
  }

  @NonNull
  public static ContentPremiumUpgradeBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so that a missing view can be reported by name.
    int id;
    // The first missing view breaks out with id still set to it; for example, if ll_game_installed
    // is absent, the four buttons were already found and the message names that id.
    missingId: {
      id = R.id.btn_content_premium_upgrade_buy_premium;
      Button btnBuyPremium = ViewBindings.findChildViewById(rootView, id);
      if (btnBuyPremium == null) {
        break missingId;
      }

      id = R.id.btn_content_premium_upgrade_get_premium_free;
      Button btnGetPremiumFree = ViewBindings.findChildViewById(rootView, id);
      if (btnGetPremiumFree == null) {
        break missingId;
      }

      id = R.id.btn_open_test_tools;
      Button btnOpenTestTools = ViewBindings.findChildViewById(rootView, id);
      if (btnOpenTestTools == null) {
        break missingId;
      }

      id = R.id.btn_play_game;
      Button btnPlayGame = ViewBindings.findChildViewById(rootView, id);
      if (btnPlayGame == null) {
        break missingId;
      }

      id = R.id.ll_game_installed;
      LinearLayout gameInstalledLayout = ViewBindings.findChildViewById(rootView, id);
      if (gameInstalledLayout == null) {
        break missingId;
      }

      id = R.id.ll_game_not_installed;
      LinearLayout gameNotInstalledLayout = ViewBindings.findChildViewById(rootView, id);
      if (gameNotInstalledLayout == null) {
        break missingId;
      }

      id = R.id.ll_premium_not_bought;
      LinearLayout premiumNotBoughtLayout = ViewBindings.findChildViewById(rootView, id);
      if (premiumNotBoughtLayout == null) {
        break missingId;
      }

      return new ContentPremiumUpgradeBinding(rootView, btnBuyPremium, btnGetPremiumFree,
          btnOpenTestTools, btnPlayGame, gameInstalledLayout, gameNotInstalledLayout,
          premiumNotBoughtLayout);
    }
    // Reached only through a break; the name is looked up in the root's resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
