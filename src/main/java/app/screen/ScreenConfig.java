/*
 * Reads display metrics, configuration and appcompat action bar resources from one Context. It
 * reports half the screen width, a coarse size class, the action bar height and tab width, and
 * whether tabs embed or a window inset is needed.
 */
package app.screen;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.view.ViewConfiguration;

import androidx.appcompat.R;

public class ScreenConfig {

    private Context context;

    private ScreenConfig(Context context) {
        this.context = context;
    }

    public static ScreenConfig from(Context context) {
        return new ScreenConfig(context);
    }

    public boolean isLegacyTargetSdk() {
        return context.getApplicationInfo().targetSdkVersion < 14;
    }

    public int getHalfScreenWidth() {
        return context.getResources().getDisplayMetrics().widthPixels / 2;
    }

    /**
     * Returns 5 for wide screens, 2 or 3 for narrow ones and 4 otherwise. Example: 411 by 731 dp
     * with smallest width 411 passes the narrow test and, being at least 360 wide, gives 3. A
     * width of 320 dp gives 2. A screen of 490 by 700 dp fails the narrow test, being wider than
     * 480 and taller than 640, so it gives 4.
     */
    public int getScreenSizeClass() {
        Configuration configuration = context.getResources().getConfiguration();
        int estimatedWidth = configuration.screenWidthDp;
        int estimatedHeight = configuration.screenHeightDp;

        if (configuration.smallestScreenWidthDp > 600 || estimatedWidth > 600 || (estimatedWidth > 960 && estimatedHeight > 720) || (estimatedWidth > 720 && estimatedHeight > 960)) {
            return 5;
        } else if (estimatedWidth < 500 && (estimatedWidth <= 640 || estimatedHeight <= 480) && (estimatedWidth <= 480 || estimatedHeight <= 640)) {
            return estimatedWidth >= 360 ? 3 : 2;
        } else {
            return 4;
        }
    }

    public int getStackedTabMaxWidth() {
        return context.getResources().getDimensionPixelSize(R.dimen.abc_action_bar_stacked_tab_max_width);
    }

    public int getActionBarHeight() {
        // Height comes from the action bar style, or 0 when the style sets none.
        TypedArray actionBarAttrs = context.obtainStyledAttributes(null, R.styleable.ActionBar, R.attr.actionBarStyle, 0);
        int actionBarHeight = actionBarAttrs.getLayoutDimension(R.styleable.ActionBar_height, 0);
        Resources resources = context.getResources();
        if (!shouldEmbedTabs()) {
            // Stacked mode: limit the height to the stacked maximum
            actionBarHeight = Math.min(actionBarHeight, resources.getDimensionPixelSize(R.dimen.abc_action_bar_stacked_max_height));
        }

        // A TypedArray is pooled and must be recycled after the last read.
        actionBarAttrs.recycle();
        return actionBarHeight;
    }

    public boolean shouldEmbedTabs() {
        return context.getResources().getBoolean(R.bool.abc_action_bar_embed_tabs);
    }

    /**
     * Always true from API 19. Before that it is true only on devices without a hardware menu key.
     */
    public boolean needsWindowInset() {
        if (Build.VERSION.SDK_INT >= 19) {
            return true;
        }
        return !ViewConfiguration.get(context).hasPermanentMenuKey();
    }

}
