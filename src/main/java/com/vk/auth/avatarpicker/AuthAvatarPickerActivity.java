/*
 * Runs an invisible, transparent activity that lets the user pick an image and returns it as a
 * file URI in the "output" extra. onCreate sets a light or dark transparent theme, then either
 * opens the picker right away or first requests read-storage permission (request code 1).
 * onRequestPermissionsResult opens the picker (request code 2) on a grant or cancels on a denial.
 * onActivityResult turns any non-file URI into a copy in the cache directory and finishes, and
 * open and close animations are turned off at both ends.
 */
package com.vk.auth.avatarpicker;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.b;

import superapp.kit.base.res.StyleRes;
import superapp.kit.core.theme.SuperappTheme;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import kotlin.io.ByteStreamsKt;

public final class AuthAvatarPickerActivity extends AppCompatActivity {
   public static final AuthAvatarPickerActivity.Companion Companion = new AuthAvatarPickerActivity.Companion();

   /**
    * Passing 0, 0 after finishing turns off the close animation, so the transparent screen leaves
    * without a visible transition.
    */
   public void finish() {
      super.finish();
      this.overridePendingTransition(0, 0);
   }

   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      // Request code 2 is the one used for every picker launch in this class; other codes go to
      // the superclass.
      if (requestCode == 2) {
         Uri imageUri = null;
         Uri uri = data != null ? data.getData() : null;
         // -1 is RESULT_OK, so a cancelled pick or a missing URI is reported back as
         // RESULT_CANCELED (0).
         if (resultCode == -1 && uri != null) {
            if ("file".equals(uri.getScheme())) {
               imageUri = uri;
            } else {
               // Non-file URIs are copied into the cache so that a file URI can be returned
               File cachedFile = null;
               InputStream inputStream = null;
               OutputStream outputStream = null;

               try {
                  inputStream = this.getContentResolver().openInputStream(uri);
                  if (inputStream != null) {
                     // The current time in the name gives each pick its own cache file rather than
                     // overwriting an earlier copy.
                     cachedFile = new File(this.getCacheDir(), "avatar_to_upload_" + System.currentTimeMillis());
                     outputStream = new FileOutputStream(cachedFile);
                     // Copies in 8 KB chunks; if the resolver returned a null stream, no file is
                     // created and the result carries no URI.
                     ByteStreamsKt.copyTo(inputStream, outputStream, 8 * 1024);
                  }
               } catch (Exception e) {
                  // a cache file that was already created is discarded and no URI is returned
                  if (cachedFile != null) {
                     cachedFile.delete();
                     cachedFile = null;
                  }
               } finally {
                  // Each stream is closed on its own, and close errors are swallowed so that they
                  // cannot replace the outcome of the copy.
                  if (inputStream != null) {
                     try {
                        inputStream.close();
                     } catch (Throwable ignored) {
                     }
                  }

                  if (outputStream != null) {
                     try {
                        outputStream.close();
                     } catch (Throwable ignored) {
                     }
                  }
               }

               // If copying failed, cachedFile is null and no URI is returned.
               imageUri = cachedFile != null ? Uri.fromFile(cachedFile) : null;
            }

            Intent resultIntent;
            if (imageUri != null) {
               resultIntent = (new Intent()).putExtra("output", imageUri);
            } else {
               resultIntent = null;
            }

            // A successful pick still reports RESULT_OK even when no URI could be produced; in
            // that case the result has no data intent.
            this.setResult(-1, resultIntent);
         } else {
            this.setResult(0);
         }

         this.finish();
      } else {
         super.onActivityResult(requestCode, resultCode, data);
      }

   }

   protected void onCreate(Bundle savedInstanceState) {
      // The theme must be set before super.onCreate so that the transparent style is applied to
      // the window.
      this.setTheme(!SuperappTheme.getCurrent().isDark() ? StyleRes.VkSuperappkit_Light_Transparent : StyleRes.VkSuperappkit_Dark_Transparent);
      super.onCreate(savedInstanceState);
      this.overridePendingTransition(0, 0);
      // An empty FrameLayout gives the activity a content view without showing any UI of its own.
      this.setContentView(new FrameLayout(this));
      // When runtime permissions are unsupported the permission is granted at install time, so
      // the picker is launched directly.
      if (Companion.supportsRuntimePermissions(this)) {
         // When this call returns 0 the picker opens at once; otherwise permission is requested
         // with code 1, and the answer arrives in onRequestPermissionsResult.
         if (b.c(this, "android.permission.READ_EXTERNAL_STORAGE") == 0) {
            Intent intent = new Intent("android.intent.action.PICK");
            intent.setType("image/*");
            this.startActivityForResult(intent, 2);
         } else {
            this.requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 1);
         }
      } else {
         Intent intent = new Intent("android.intent.action.PICK");
         intent.setType("image/*");
         this.startActivityForResult(intent, 2);
      }

   }

   public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
      if (requestCode == 1) {
         // An empty grantResults array counts as a denial, and the activity finishes with
         // RESULT_CANCELED.
         if (grantResults.length > 0 && grantResults[0] == 0) {
            Intent intent = new Intent("android.intent.action.PICK");
            intent.setType("image/*");
            this.startActivityForResult(intent, 2);
         } else {
            this.setResult(0);
            this.finish();
         }
      } else {
         super.onRequestPermissionsResult(requestCode, permissions, grantResults);
      }

   }

   public static final class Companion {
      private Companion() {
      }

      public final boolean supportsRuntimePermissions(Context context) {
         boolean supported = false;
         // Both the app's target SDK and the device must be at API 23 or higher; if either is
         // lower, the permission is treated as granted at install time.
         if (context.getApplicationInfo().targetSdkVersion >= 23 && Build.VERSION.SDK_INT >= 23) {
            supported = true;
         }

         return supported;
      }
   }
}
