/*
 * Adds an inAppMessaging property to Firebase that returns FirebaseInAppMessaging.getInstance() on
 * each read.
 */
package inappmessaging.ext

import com.google.firebase.inappmessaging.FirebaseInAppMessaging
import com.google.firebase.ktx.Firebase

    val Firebase.inAppMessaging: FirebaseInAppMessaging get() = FirebaseInAppMessaging.getInstance()
