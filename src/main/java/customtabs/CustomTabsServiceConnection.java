/*
 * Adapts Android's ServiceConnection so subclasses receive a CustomTabsClient instead of a raw
 * binder. onServiceConnected wraps the IBinder as an ICustomTabsService and passes the client with
 * the component name to onCustomTabsServiceConnected. onServiceDisconnected is left for subclasses
 * to implement.
 */
package customtabs;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import aidl.ICustomTabsService;

public abstract class CustomTabsServiceConnection implements ServiceConnection {

    public abstract void onCustomTabsServiceConnected(ComponentName componentName, CustomTabsClient customTabsClient);

    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        CustomTabsClient customTabsClient = new CustomTabsClient(ICustomTabsService.Stub.asInterface(iBinder),
                componentName) {
        };
        onCustomTabsServiceConnected(componentName, customTabsClient);
    }

}
