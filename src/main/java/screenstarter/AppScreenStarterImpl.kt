package screenstarter

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.zennomex.presentation.auth.AuthActivity
import com.zennomex.presentation.splash.SplashActivity

class AppScreenStarterImpl : AppScreenStarter {

    /** A new task from the splash screen: what was open before is gone. */
    override fun start(context: Context) {
        context.startActivity(
            SplashActivity.newIntent(context)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        )
    }

    /** Sign-in; AuthActivity opens the target intent once the user is signed in. */
    override fun start(activity: Activity, targetIntent: Intent) {
        activity.startActivity(AuthActivity.createIntent(activity, targetIntent))
    }

    override fun startApp(context: Context) = start(context)
}
