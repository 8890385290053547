/*
 * Shows a confirmation dialog whose title, message and button texts are int values stored in a
 * Bundle by newInstance. The positive button runs a stored Runnable. The negative button and the
 * back key both call a stored dismiss Callback with the dialog. onCreateView stops touches outside
 * the dialog from canceling it.
 */
package dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import util.Callback;

import net.obdator.brightnesscontroldimmer.R;

public class ConfirmDialogFragment extends DialogFragment {
    /**
     * These are static, so each newInstance call replaces the callbacks for every instance of this
     * fragment, including one already on screen.
     */
    private static Callback<DialogInterface> dismissCallback;
    private static Runnable positiveCallback;

    private void notifyDismiss(DialogInterface dialogInterface) {
        // Reading the static field into a local once makes the null check and the call use the
        // same value.
        Callback<DialogInterface> callback = dismissCallback;
        if (callback != null) {
            callback.onResult(dialogInterface);
        }
    }

    private boolean onBackKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
        // 4 is the back key code
        if (i != 4) {
            return false;
        }
        // Returning true consumes the back key, so the dialog's own handling of it does not run.
        // Any other key returns false and keeps its normal handling.
        notifyDismiss(dialogInterface);
        return true;
    }

    private void onNegativeClick(DialogInterface dialogInterface, int i) {
        notifyDismiss(dialogInterface);
    }

    /**
     * Does nothing when no Runnable was supplied to newInstance.
     */
    private static void onPositiveClick(DialogInterface dialogInterface, int i) {
        Runnable runnable = positiveCallback;
        if (runnable != null) {
            runnable.run();
        }
    }

    private AlertDialog.Builder createBuilder() {
        // These keys match those written by createArguments, and Bundle.getInt gives 0 for a
        // missing key.
        int i = u().getInt("title");
        int i2 = u().getInt("message");
        return new AlertDialog.Builder(p()).e(R.drawable.ic_launcher).q(i).g(i2);
    }

    private static ConfirmDialogFragment createFragment(int i, int i2, int i3, int i4) {
        ConfirmDialogFragment confirmDialogFragment = new ConfirmDialogFragment();
        confirmDialogFragment.B1(createArguments(i, i2, i3, i4));
        return confirmDialogFragment;
    }

    private static Bundle createArguments(int i, int i2, int i3, int i4) {
        Bundle bundle = new Bundle();
        bundle.putInt("title", i);
        bundle.putInt("message", i2);
        bundle.putInt("KEY_POSITIVE_BTN_TEXT", i3);
        bundle.putInt("KEY_NEGATIVE_BTN_TEXT", i4);
        return bundle;
    }

    public static ConfirmDialogFragment newInstance(int i, int i2, int i3, int i4, Runnable runnable, Callback<DialogInterface> callback) {
        // The callbacks are written to the static fields before the fragment is built. The ints i
        // to i4 are the title, message, positive text and negative text, in that order.
        positiveCallback = runnable;
        dismissCallback = callback;
        return createFragment(i, i2, i3, i4);
    }

    private void setKeyListener() {
        V1().setOnKeyListener((dialogInterface, i, keyEvent) ->
                onBackKey(dialogInterface, i, keyEvent));
    }

    private void setNegativeButton(AlertDialog.Builder aVar) {
        aVar.j(u().getInt("KEY_NEGATIVE_BTN_TEXT"),
                (dialogInterface, i) -> onNegativeClick(dialogInterface, i));
    }

    private void setPositiveButton(AlertDialog.Builder aVar) {
        aVar.m(u().getInt("KEY_POSITIVE_BTN_TEXT"),
                (dialogInterface, i) -> onPositiveClick(dialogInterface, i));
    }

    @Override
    public void O0() {
        super.O0();
        setKeyListener();
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        AlertDialog.Builder createBuilder = createBuilder();
        setPositiveButton(createBuilder);
        setNegativeButton(createBuilder);
        return createBuilder.a();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Dialog V1 = V1();
        // The call is skipped when V1 returns null.
        if (V1 != null) {
            // Only touches outside the dialog are blocked here. The back key is handled by the key
            // listener, which reports a dismiss instead.
            V1.setCanceledOnTouchOutside(false);
        }
        return super.onCreateView(layoutInflater, viewGroup, bundle);
    }
}
