/*
 * Saved state that adds, after whatever its superclass writes, a keyed set of Bundles in states.
 * Writing stores the count, then every key, then every bundle as two parallel arrays; reading
 * takes them back in that same order and puts each key with the bundle at the same index.
 */
package savedstate;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import o.g_2;

public class ExtendableSavedState extends l0.a_2 {

    /**
     * The class-loader variant hands its loader to the superclass; the plain variant passes null.
     */
    public static final Parcelable.Creator<ExtendableSavedState> CREATOR =
            new Parcelable.ClassLoaderCreator<ExtendableSavedState>() {
                @Override
                public ExtendableSavedState createFromParcel(Parcel parcel) {
                    return new ExtendableSavedState(parcel, null);
                }

                @Override
                public ExtendableSavedState createFromParcel(Parcel parcel, ClassLoader classLoader) {
                    return new ExtendableSavedState(parcel, classLoader);
                }

                @Override
                public ExtendableSavedState[] newArray(int size) {
                    return new ExtendableSavedState[size];
                }
            };

    public final g_2<String, Bundle> states;

    private ExtendableSavedState(Parcel in, ClassLoader loader) {
        super(in, loader);
        // Must mirror writeToParcel step for step: superclass data, then N, the key array and the
        // bundle array; both arrays are sized N first because readStringArray and readTypedArray
        // fill arrays that already exist.
        final int N = in.readInt();
        final String[] keys = new String[N];
        in.readStringArray(keys);
        final Bundle[] bundles = new Bundle[N];
        in.readTypedArray(bundles, Bundle.CREATOR);
        states = new g_2<>(N);
        for (int i = 0; i < N; i++) {
            states.put(keys[i], bundles[i]);
        }
    }

    /**
     * A fresh state starts with empty states, which callers fill through the public field before
     * writing.
     */
    public ExtendableSavedState(Parcelable superState) {
        super(superState);
        states = new g_2<>();
    }

    @Override
    public String toString() {
        return "ExtendableSavedState{"
                + Integer.toHexString(System.identityHashCode(this))
                + " states=" + states + "}";
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);

        // With no entries this writes 0 and two empty arrays, which the reading constructor turns
        // back into empty states.
        int N = states.size();
        out.writeInt(N);
        final String[] keys = new String[N];
        final Bundle[] bundles = new Bundle[N];
        for (int i = 0; i < N; i++) {
            keys[i] = states.i(i);
            bundles[i] = states.m(i);
        }
        out.writeStringArray(keys);
        out.writeTypedArray(bundles, 0);
    }
}
