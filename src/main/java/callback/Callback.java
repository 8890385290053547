/*
 * A single-method callback that receives one result of type T.
 */
package callback;

public interface Callback<T> {
    void onResult(T result);
}
