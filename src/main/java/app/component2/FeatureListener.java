/*
 * Receives the outcome of a holder's attach: a message or plain completion.
 */
package app.component2;

public interface FeatureListener {

    void showMessage(String message);

    void onComplete();
}
