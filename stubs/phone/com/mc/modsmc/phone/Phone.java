// Host part, not the app: Robolectric as the phone. Brings the catalogue stand-in up, launches the
// manifest's launcher activity under the manifest's application, runs the main looper until the
// catalogue has loaded, prints what the screen shows and stops the server.
// Run: mvn -B test -Dtest=Phone -Dsurefire.failIfNoSpecifiedTests=false
package com.mc.modsmc.phone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Phone {

    @Test
    public void launch() throws Exception {
        StubServerProcess.start();
        try {
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            String name = RuntimeEnvironment.getApplication().getPackageManager()
                    .resolveActivity(launcher, 0).activityInfo.name;
            Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), launcher).setup().get();
            System.out.println("Phone: launched " + name);
            View content = activity.findViewById(android.R.id.content);
            long end = System.currentTimeMillis() + 60000;
            while (System.currentTimeMillis() < end && !shows(content) && ShadowToast.getLatestToast() == null) {
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
                Thread.sleep(50);
            }
            System.out.println("Phone: the screen shows:");
            print(content);
            for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing()) System.out.println("Phone: dialog on top: " + shadowOf(dialog).getTitle());
            }
            if (ShadowToast.getLatestToast() != null) System.out.println("Phone: toast: " + ShadowToast.getTextOfLatestToast());
        } finally {
            StubServerProcess.stop();
        }
    }

    private static boolean shows(View view) {
        if (!view.isShown()) return false;
        if (view instanceof TextView) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i))) return true;
            }
        }
        return false;
    }

    private static void print(View view) {
        if (!view.isShown()) return;
        if (view instanceof TextView) System.out.println("  [" + ((TextView) view).getText() + "]");
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
