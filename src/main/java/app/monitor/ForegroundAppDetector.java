/*
 * Finds the package name of the app currently in the foreground. From Lollipop,
 * getForegroundPackage queries daily usage stats over a two-day window and takes the entry used
 * most recently. If that query returns null, it falls back to the first running process. Earlier
 * levels read the top activity of the first running task. Any exception yields an empty string.
 * The static helpers check for, and open the settings screen for, the usage-access permission that
 * the usage-stats path needs.
 */
package app.monitor;

import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

public class ForegroundAppDetector {

    private final Context context;
    UsageStatsManager usageStatsManager;
    ActivityManager activityManager;
    /**
     * Replaced on each Lollipop lookup, so it holds only the entries of the last query.
     */
    SortedMap<Long, UsageStats> usageStatsByTime;

    public ForegroundAppDetector(Context context) {
        this.context = context;
        activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    }

    private List<UsageStats> queryUsageStats() {
        usageStatsManager = (UsageStatsManager) this.context.getSystemService(Context.USAGE_STATS_SERVICE);
        // The window runs from one day before now to one day after, each bound taken from a
        // separate clock read.
        return usageStatsManager.queryUsageStats(
                UsageStatsManager.INTERVAL_DAILY,
                System.currentTimeMillis() - TimeUnit.DAYS.toMillis(1),
                System.currentTimeMillis() + TimeUnit.DAYS.toMillis(1));
    }

    private String getTopProcessName(ActivityManager activityManager) {
        return (activityManager.getRunningAppProcesses().get(0)).processName;
    }

    private String getPackageFromUsageStats(List<UsageStats> usageStatsList) {
        usageStatsByTime = toTimeMap(usageStatsList);
        // An empty stats list yields "" instead of failing on lastKey.
        if (!usageStatsByTime.isEmpty()) {
            // lastKey is the largest last-used time. For entries A at 100, B at 250 and C at 250,
            // the map holds 100→A and 250→C, so C's package is returned.
            return usageStatsByTime.get(usageStatsByTime.lastKey()).getPackageName();
        }
        return "";
    }

    private String resolveForegroundPackage(List<UsageStats> usageStatsList) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (usageStatsList != null)
                return getPackageFromUsageStats(usageStatsList);
            else
                return getTopProcessName(activityManager);
        }
        return activityManager.getRunningTasks(1).get(0).topActivity.getPackageName();
    }

    public static boolean hasUsageStatsAccess(Context context) {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                android.os.Process.myUid(), context.getPackageName());
        // Only MODE_ALLOWED counts; a default or ignored mode reports no access.
        return mode == AppOpsManager.MODE_ALLOWED;
    }

    // Orders usage stats by last time used; later entries overwrite earlier ones with the same time
    private SortedMap<Long, UsageStats> toTimeMap(List<UsageStats> usageStatsList) {
        SortedMap<Long, UsageStats> map = new TreeMap<>();
        for (UsageStats usageStats : usageStatsList)
            map.put(usageStats.getLastTimeUsed(), usageStats);

        return map;
    }

    public static void openUsageAccessSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        context.startActivity(intent);
    }

    public String getForegroundPackage() {
        try {
            List<UsageStats> usageStatsList = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? queryUsageStats() : null;
            return resolveForegroundPackage(usageStatsList);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    public boolean isForegroundPackage(String packageName) {
        // An empty result from a failed lookup matches only an empty packageName, and a null
        // argument gives false.
        return getForegroundPackage().equals(packageName);
    }
}
