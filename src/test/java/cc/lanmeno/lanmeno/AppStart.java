/*
 * Drives the app's cold start under Robolectric. The splash activity is built from a launcher
 * intent, then the activity it asked to start is built from that same intent, and every visible
 * text view in its window is printed with its text and hint. Nothing is asserted; the output shows
 * which screen the start leads to.
 */
package cc.lanmeno.lanmeno;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.lanmeno.lanmeno.ui.activities.SplashActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start under Robolectric, its host here: opens the launcher activity as the launcher
 * would and prints the screen it leads to. Run against the API stand-in (see README):
 * mvn -q test -Dtest=AppStart -Dlanmeno.endpoint=http://127.0.0.1:8089/mobile_api/v1
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Robolectric.buildActivity(SplashActivity_.class, launch).setup();
        // Robolectric records activity starts instead of performing them, so the intent the splash
        // screen sent is read back here.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(screen, next).setup().get();
        System.out.println("Opened " + screen.getSimpleName() + ":");
        print(activity.getWindow().getDecorView());
    }

    /**
     * Walks the view tree depth first. A visible TextView is printed and not descended into, and a
     * text view that is not visible is skipped. Groups are walked whatever their own visibility.
     */
    private static void print(View view) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            TextView text = (TextView) view;
            System.out.println("  [" + text.getText() + "] " + (text.getHint() == null ? "" : text.getHint()));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
