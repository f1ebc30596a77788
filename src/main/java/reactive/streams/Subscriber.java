/*
 * Callbacks for receiving a subscription, items of type T, an error or completion.
 */
package reactive.streams;

public interface Subscriber<T> {
  void onSubscribe(Subscription subscription);
  void onNext(T item);
  void onError(Throwable throwable);
  void onComplete();
}
