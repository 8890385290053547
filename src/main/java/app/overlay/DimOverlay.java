/*
 * Shows a full-screen, non-touchable window over other apps, filled with a rectangle of adjustable
 * alpha that dims the screen. initialize must run first. It builds the ImageView, fetches the
 * window and input managers, builds layout parameters for the running Android version and attaches
 * the view. setOpacity clamps the value, repaints the rectangle and stores the result for
 * getOpacity. addOverlay and removeOverlay attach or detach the view, logging rather than throwing
 * on failure. The layout parameters and window manager are static, so every instance shares the
 * ones set by the latest initialize.
 */
package app.overlay;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.hardware.input.InputManager;
import android.os.Build;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ImageView;

import app.widgetview.BrightnessDefaults;
import app.widgetview.WindowParams;

import logging.EventLogger;

import logging.Logger;

public class DimOverlay {
    private static final String logTag = DimOverlay.class.getSimpleName();
    private final ShapeDrawable background = new ShapeDrawable(new RectShape());
    private static WindowManager.LayoutParams layoutParams;
    private InputManager inputManager;
    public static WindowManager windowManager;
    private int opacity;
    private ImageView overlayView;
    /**
     * With a transparent base, Paint.setAlpha leaves red, green and blue at zero, so any opacity
     * draws plain black at that alpha.
     */
    private final int baseColor = Color.TRANSPARENT;


    private void addOverlayView() {
        // Skips a second addView of the same view, which the window manager would reject.
        if (isOverlayAdded()) return;
        windowManager.addView(overlayView, layoutParams);
    }

    /**
     * Example: -5 becomes 0, any value above BrightnessDefaults.MAX_OPACITY becomes that maximum,
     * and values in between pass through unchanged.
     */
    private int clampOpacity(int alpha) {
        if (alpha > BrightnessDefaults.MAX_OPACITY) {
            alpha = BrightnessDefaults.MAX_OPACITY;
        } else if (alpha < 0) {
            alpha = 0;
        }
        return alpha;
    }

    private void applyBackground(Drawable background) {
        overlayView.setBackground(background);
    }

    /**
     * From Android O apps must use TYPE_APPLICATION_OVERLAY, while older releases get
     * TYPE_SYSTEM_OVERLAY. Both variants anchor at the top-left corner. On Android S and later the
     * window alpha is also set, which needs inputManager, so this must follow the input service
     * lookup in initialize.
     */
    private void configureLayoutParams(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            layoutParams = createLegacyLayoutParams(context);
        } else {
            layoutParams = createOverlayParams(context);
        }
        layoutParams.gravity = Gravity.TOP | Gravity.START;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            applyTouchOpacity();
        }
    }

    /**
     * A view counts as attached only when it exists, holds a window token and has a parent, all of
     * which the window manager provides while showing it.
     */
    private boolean isOverlayAdded() {
        return overlayView != null && overlayView.getWindowToken() != null && overlayView.getParent() != null;
    }


    /**
     * Not touchable and not focusable, so taps and key input reach the apps beneath. The layout
     * flags let the window extend over the full screen area.
     */
    private int getTouchOverlayFlags() {
        return
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |
                        WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_FULLSCREEN;
    }

    private WindowManager.LayoutParams createOverlayParams(Context context) {
        WindowParams.ensureDisplayMetrics(context);
        // Width and height both use the value from getFullScreenDimension.
        return new WindowManager.LayoutParams(
                WindowParams.getFullScreenDimension(context), WindowParams.getFullScreenDimension(context), WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                getTouchOverlayFlags(), PixelFormat.TRANSLUCENT
        );
    }

    /**
     * Older releases get only the in-screen layout flag and the non-touchable flag.
     */
    private int getLegacyOverlayFlags() {
        return
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
    }

    private WindowManager.LayoutParams createLegacyLayoutParams(Context context) {
        return new WindowManager.LayoutParams(
                WindowParams.getFullScreenDimension(context), WindowParams.getFullScreenDimension(context), WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,
                getLegacyOverlayFlags(), PixelFormat.TRANSLUCENT
        );
    }

    private void removeOverlayView() {
        if (isOverlayAdded()) {
            windowManager.removeView(overlayView);
        }
    }


    /**
     * On Android S and later the system blocks touches beneath an untrusted overlay more opaque
     * than this maximum. Capping the window alpha at it keeps the apps beneath usable.
     */
    private void applyTouchOpacity() {
        layoutParams.alpha = inputManager.getMaximumObscuringOpacityForTouch();
    }

    private void createOverlayView(Context context) {
        overlayView = new ImageView(context);
        overlayView.setFocusable(false);
        overlayView.setClickable(false);
        overlayView.setKeepScreenOn(false);
        overlayView.setLongClickable(false);
        overlayView.setFocusableInTouchMode(false);
    }

    /**
     * Changes the alpha of the shared drawable, reassigns it and invalidates it so the view
     * redraws.
     */
    private void renderOpacity(int alpha) {
        background.getPaint().setAlpha(alpha);
        applyBackground(background);
        overlayView.invalidateDrawable(background);
    }

    /**
     * Any failure, including a call before initialize, is logged and swallowed instead of thrown.
     */
    public void addOverlay() {
        try {
            addOverlayView();
        } catch (Exception e) {
            Logger.warn(logTag, "can't add overlay or overlay was already added");
            EventLogger.getInstance().logException(e);
        }
    }

    public int getOpacity() {
        return this.opacity;
    }

    public void removeOverlay() {
        try {
            removeOverlayView();
        } catch (Exception e) {
            Logger.warn(logTag, "can't remove overlay or overlay was already removed");
            EventLogger.getInstance().logException(e);
        }
    }


    /**
     * Order matters: the view must exist before its background is set and before addOverlay runs,
     * and the input manager must be fetched before configureLayoutParams.
     */
    public void initialize(Context context) {
        createOverlayView(context);
        background.getPaint().setColor(baseColor);
        applyBackground(background);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        inputManager = (InputManager) context.getSystemService(Context.INPUT_SERVICE);
        configureLayoutParams(context);
        addOverlay();
    }

    /**
     * The stored value is the clamped one, so getOpacity may differ from the argument passed.
     */
    public void setOpacity(int opacity) {
        int clampedOpacity = clampOpacity(opacity);
        renderOpacity(clampedOpacity);
        this.opacity = clampedOpacity;
    }

}
