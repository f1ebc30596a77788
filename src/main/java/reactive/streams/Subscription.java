/*
 * Handle for requesting up to n more items or cancelling the delivery.
 */
package reactive.streams;

public interface Subscription {
  void request(long n);
  void cancel();
}
