/*
 * Contract for a source that accepts a Subscriber to receive items.
 */
package reactive.streams;

public interface Publisher<T> {
  void subscribe(Subscriber<? super T> subscriber);
}
