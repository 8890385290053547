/*
 * Wraps PackageManager, AppOpsManager and permission lookups around one Context held for the
 * object's lifetime. Most methods pass straight through and let NameNotFoundException reach the
 * caller when the package is not installed. isCallerInstantApp decides from the Binder calling uid
 * and hands this app's own uid to InstantAppDetector. isPackageOfUid checks package ownership by
 * one of two paths, chosen by n_2.f().
 */
package security;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Binder;
import android.os.Build;
import android.os.Process;

import androidx.annotation.RecentlyNonNull;

import g0.d_2;

import z2.n_2;

public class PackageHelper {

    @RecentlyNonNull
    protected final Context context;

    public PackageHelper(@RecentlyNonNull Context context) {
        this.context = context;
    }

    public int checkCallingPermission(@RecentlyNonNull String permission) {
        // Grants when the current IPC caller holds the permission or, outside an IPC call, when
        // this app holds it; the result is a PackageManager permission constant.
        return context.checkCallingOrSelfPermission(permission);
    }

    public int checkPackagePermission(@RecentlyNonNull String permission, @RecentlyNonNull String packageName) {
        return context.getPackageManager().checkPermission(permission, packageName);
    }

    @RecentlyNonNull
    public ApplicationInfo getAppInfo(@RecentlyNonNull String packageName, int flags) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getApplicationInfo(packageName, flags);
    }

    @RecentlyNonNull
    public CharSequence getAppLabel(@RecentlyNonNull String appPackageName) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getApplicationLabel(context.getPackageManager().getApplicationInfo(appPackageName, 0));
    }

    @RecentlyNonNull
    public d_2<CharSequence,Drawable> getAppLabelAndIcon(@RecentlyNonNull String appPackageName) throws PackageManager.NameNotFoundException {
        // The ApplicationInfo is fetched once and used for both the label and the icon, which
        // d_2.a combines into the returned value.
        ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(appPackageName, 0);
        return d_2.a(
                context.getPackageManager().getApplicationLabel(applicationInfo),
                context.getPackageManager().getApplicationIcon(applicationInfo));
    }

    @RecentlyNonNull
    public PackageInfo getPackageInfo2(@RecentlyNonNull String packageName, int flags) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(packageName, flags);
    }

    public boolean isCallerInstantApp() {
        // A call from this app's own uid, which includes a call not made over Binder, is answered
        // through InstantAppDetector's cached check.
        if (Binder.getCallingUid() == Process.myUid()) {
            return InstantAppDetector.isInstantApp2(context);
        }
        // For another uid the answer is looked up only when n_2.k() is true; otherwise, and when
        // the uid has no package name, the caller counts as not an instant app.
        if (n_2.k()) {
            String nameForUid = context.getPackageManager().getNameForUid(Binder.getCallingUid());
            if (nameForUid != null) {
                return context.getPackageManager().isInstantApp(nameForUid);
            }
            return false;
        }
        return false;
    }

    /**
     * Determine if {@code packageName} is owned by {@code uid}.
     *
     * @param uid The uid to check
     * @param packageName The package to check
     * @return {@code true} if {@code packageName} belongs to {@code uid}.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public final boolean isPackageOfUid(int uid, @RecentlyNonNull String packageName) {
        if (n_2.f()) {
            try {
                AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                if (appOps == null) {
                    throw new NullPointerException("context.getSystemService(Context.APP_OPS_SERVICE) is null");
                }
                // checkPackage throws SecurityException when the package does not belong to the
                // uid, and that becomes false; a null AppOpsManager instead raises an uncaught
                // NullPointerException.
                appOps.checkPackage(uid, packageName);
                return true;
            } catch (SecurityException e) {
                return false;
            }

        } else {
            // A uid can map to several packages, so any match in the list counts; a null list
            // yields false.
            String[] packages = context.getPackageManager().getPackagesForUid(uid);
            if (packageName != null && packages != null) {
                for (int i = 0; i < packages.length; i++) {
                    if (packageName.equals(packages[i])) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

}
