/*
 * Shows a message as a long-duration toast in the given context.
 */
package app.widgetview;

import android.content.Context;
import android.widget.Toast;

public class MessageHelper {

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
