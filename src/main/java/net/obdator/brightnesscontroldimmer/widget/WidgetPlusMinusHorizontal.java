/*
 * Provider for the horizontal plus/minus widget. Each update picks a lock-screen or home-screen
 * layout per id and hands a new RemoteViews to WidgetHelper.updatePlusMinusWidget to fill and
 * push. Deleting widgets removes their step entry through
 * PlusMinusConfigureActivity.removeWidgetPrefs. The static updateWidget is also called by the
 * configuration screen for the first draw.
 */
package net.obdator.brightnesscontroldimmer.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.widget.RemoteViews;

import app.widgetview.WidgetHelper;

import net.obdator.brightnesscontroldimmer.R;

public class WidgetPlusMinusHorizontal extends AppWidgetProvider
{
    private final String tag = getClass().getSimpleName();

    @Override
    public void onEnabled(Context context) {

    }

    @Override
    public void onDisabled(Context context) {

    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
    {
        for (int appWidgetId : appWidgetIds) {
            updateWidget(context, appWidgetManager, appWidgetId);
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        // When the user deletes the widget, delete the preference associated with it.
        for (int appWidgetId : appWidgetIds) {
            PlusMinusConfigureActivity.removeWidgetPrefs(context, appWidgetId);
        }
    }

    public static void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId)
    {
        // Checked per id, so widgets on the keyguard and on the home screen each get their own
        // layout.
        boolean lockscreenWidget = WidgetHelper.isKeyguardWidget(appWidgetManager, appWidgetId);
        int layout = lockscreenWidget ?
                R.layout.widget_plus_minus_horizontal_lock_screen : R.layout.widget_plus_minus_horizontal;
        // A new RemoteViews is built on every call, so nothing from an earlier update carries
        // over.
        RemoteViews views = new RemoteViews(context.getPackageName(), layout);
        WidgetHelper.updatePlusMinusWidget(context, appWidgetManager, appWidgetId, views);
    }
}
