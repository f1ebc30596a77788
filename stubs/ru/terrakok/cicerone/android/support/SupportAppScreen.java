// Stand-in for the Cicerone 5 navigation library (ru.terrakok.cicerone, not served by Maven Central):
// a screen shown as a fragment in the navigator's container, or started as an activity.
package ru.terrakok.cicerone.android.support;

import android.content.Context;
import android.content.Intent;
import androidx.fragment.app.Fragment;
import ru.terrakok.cicerone.Screen;

public abstract class SupportAppScreen extends Screen {

    public Fragment getFragment() {
        return null;
    }

    public Intent getActivityIntent(Context context) {
        return null;
    }
}
