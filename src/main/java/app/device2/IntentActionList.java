/*
 * Registers twenty action strings, nineteen Intent constants plus
 * RecognizerIntent.ACTION_WEB_SEARCH, each passed to the base class's addAction in a fixed order
 * when the list is constructed.
 */
package app.device2;

import android.content.Intent;
import android.speech.RecognizerIntent;

@SuppressWarnings({"unused", "WeakerAccess"})
public class IntentActionList extends BaseIntentList {

    IntentActionList() {
        addAction(Intent.ACTION_MAIN);
        addAction(Intent.ACTION_VIEW);
        addAction(Intent.ACTION_ATTACH_DATA);
        addAction(Intent.ACTION_EDIT);
        addAction(Intent.ACTION_PICK);
        addAction(Intent.ACTION_CHOOSER);
        addAction(Intent.ACTION_GET_CONTENT);
        addAction(Intent.ACTION_DIAL);
        addAction(Intent.ACTION_CALL);
        addAction(Intent.ACTION_SEND);
        addAction(Intent.ACTION_SENDTO);
        addAction(Intent.ACTION_ANSWER);
        addAction(Intent.ACTION_INSERT);
        addAction(Intent.ACTION_DELETE);
        addAction(Intent.ACTION_RUN);
        addAction(Intent.ACTION_SYNC);
        addAction(Intent.ACTION_PICK_ACTIVITY);
        addAction(Intent.ACTION_SEARCH);
        addAction(RecognizerIntent.ACTION_WEB_SEARCH);
        addAction(Intent.ACTION_FACTORY_TEST);
    }
}
