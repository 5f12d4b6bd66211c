/*
 * Starts the app under Robolectric and prints what it shows. The one test resolves the launcher
 * activity from the manifest, drives it through start-up, and prints the name of the Application
 * class, the activity with its title, and every view's text. It asserts nothing.
 */
package com.AltaVo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in its host (Robolectric): the manifest's launcher activity with the real
 * Application, then prints which activity shows and the text of its views.
 * Run it with: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The package manager's launch intent names the activity marked as launcher in the
        // manifest.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs create, start, post-create and resume and makes the window visible, so the
        // views exist as they would on a device.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        System.out.println("Application: " + app.getClass().getName());
        System.out.println("Showing: " + activity.getClass().getName() + " \"" + activity.getTitle() + "\"");
        print(activity.getWindow().getDecorView(), activity);
    }

    /**
     * Walks the view tree depth first from the decor view and prints every TextView that has text;
     * buttons and edit fields count too, since they extend TextView.
     */
    private static void print(View view, Activity activity) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // NO_ID is -1, so ids of 0 or less print "-" instead of being looked up as resources.
            String id = view.getId() > 0 ? activity.getResources().getResourceEntryName(view.getId()) : "-";
            System.out.println("  " + view.getClass().getSimpleName() + " " + id + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), activity);
            }
        }
    }
}
