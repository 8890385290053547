/*
 * Binds to a Custom Tabs service and wraps its ICustomTabsService binder. bindService starts the
 * connection, CustomTabsServiceConnection builds a client from the binder, and newSession and
 * warmup forward calls to the remote service. A RemoteException is turned into null or false.
 */
package customtabs;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;

import aidl.ICustomTabsCallback;
import aidl.ICustomTabsService;

public class CustomTabsClient {

    private final ICustomTabsService service;

    private final ComponentName componentName;

    CustomTabsClient(ICustomTabsService service, ComponentName componentName) {
        this.service = service;
        this.componentName = componentName;
    }

    public static boolean bindService(Context context, String str, CustomTabsServiceConnection customTabsServiceConnection) {
        Intent intent = new Intent("android.support.customtabs.action.CustomTabsService");
        // With a null or empty package name, the intent is left without a package and names only
        // the action.
        if (!TextUtils.isEmpty(str)) {
            intent.setPackage(str);
        }
        return context.bindService(intent, customTabsServiceConnection, 33);
    }

    public CustomTabsSession newSession(CustomTabsCallback customTabsCallback) {
        // Every override in this stub has an empty body, so navigation, extra, message and
        // relationship-validation events sent by the service are dropped.
        ICustomTabsCallback.ICustomTabsCallbackStub callback = new ICustomTabsCallback.ICustomTabsCallbackStub() {

            private Handler handler = new Handler(Looper.getMainLooper());

            @Override
            public void onNavigationEvent(final int i, final Bundle bundle) {
            }

            @Override
            public void onExtraCallback(final String callbackName, final Bundle args) {
            }

            @Override
            public void onMessageChannelReady(Bundle bundle) {
            }

            @Override
            public void onPostMessage(String message, Bundle bundle) {
            }

            @Override
            public void onRelationshipValidationResult(int relation, Uri requestedOrigin, boolean result, Bundle extras) {
            }
        };

        try {
            // A false reply and a failed remote call both yield null, so callers must check for
            // null before using the session.
            if (!service.newSession(callback)) {
                return null;
            }
        } catch (RemoteException e) {
            return null;
        }

        // The session keeps the same callback object that was registered with the service.
        return new CustomTabsSession(service, callback, componentName);
    }

    public boolean warmup(long flags) {
        try {
            // A failed remote call reads as false, the same as the service declining.
            return service.warmup(flags);
        } catch (RemoteException e) {
            return false;
        }
    }
}
