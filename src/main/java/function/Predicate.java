/*
 * Maps one value of type T to a result of type R.
 */
package function;

public interface Predicate<T, R> {
    R apply(T value);
}
