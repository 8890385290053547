/*
 * A two-argument consumer: accept takes two values and returns nothing.
 */
package consumer;

public interface BiConsumer<A, B> {
    void accept(A first, B second);
}
