package app.widgetview;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * Size of the dimming overlay: a square of the display's longer side, so that it covers the whole
 * screen in either orientation.
 */
public class WindowParams {

    private static DisplayMetrics displayMetrics;

    public static void ensureDisplayMetrics(Context context) {
        if (displayMetrics == null) {
            displayMetrics = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getRealMetrics(displayMetrics);
        }
    }

    public static int getFullScreenDimension(Context context) {
        ensureDisplayMetrics(context);
        return Math.max(displayMetrics.widthPixels, displayMetrics.heightPixels);
    }
}
