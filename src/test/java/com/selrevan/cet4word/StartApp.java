/*
 * Runs the app from its launcher screen under Robolectric and prints each screen, following
 * started activities for up to five screens. For each screen it idles the main looper in rounds
 * until the screen starts another one or finishes. Each newly shown dialog is printed once, and
 * its button whose text equals the press property is clicked. The printed output is the visible
 * text of each window's view tree.
 */
package com.selrevan.cet4word;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * Not a test: the host that starts the app as Android would (README's start command). It opens
 * the manifest's launcher, follows the screens it starts, prints what each shows, and presses the
 * dialog button named by -Dpress (default 同意并继续).
 */
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        // The button text comes from the system property press, so another button can be chosen
        // from the command line.
        String press = System.getProperty("press", "同意并继续");
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Dialog seen = null;
        // Following at most five screens makes the run end even if screens keep starting one
        // another.
        for (int screens = 0; intent != null && screens < 5; screens++) {
            // The class is loaded from the intent's component name, so every followed intent must
            // name a component.
            Activity activity = Robolectric.buildActivity(
                    (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
            // Cleared so the inner loop runs until this screen starts the next one.
            intent = null;
            // Each round sleeps 100 ms of real time for background threads and advances the looper
            // clock by 500 ms, so one screen gets at most 50 rounds.
            for (int i = 0; i < 50 && intent == null && !activity.isFinishing(); i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
                Dialog dialog = ShadowDialog.getLatestDialog();
                // seen keeps an open dialog from being printed and pressed again on later rounds.
                if (dialog != null && dialog != seen && dialog.isShowing()) {
                    seen = dialog;
                    System.out.println("[dialog]");
                    print(dialog.getWindow().getDecorView());
                    View button = find(dialog.getWindow().getDecorView(), press);
                    if (button != null) {
                        System.out.println("[press] " + press);
                        button.performClick();
                    }
                }
                // getNextStartedActivity removes the intent it returns; a non-null result ends the
                // inner loop and becomes the next screen.
                intent = shadowOf(activity).getNextStartedActivity();
            }
            System.out.println("[screen] " + activity.getClass().getSimpleName() + (activity.isFinishing() ? " (finished)" : ""));
            print(activity.getWindow().getDecorView());
        }
    }

    /**
     * Prints, depth first, the non-empty text of each visible TextView. A view that is invisible
     * or gone hides its whole subtree.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /**
     * Returns the first view, depth first, that is a TextView whose text equals the given string
     * char for char, or null. Buttons match too, because Button extends TextView.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
