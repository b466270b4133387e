/*
 * Drives the app under Robolectric from its launcher screen to the screen the taps end on, then
 * prints that screen's view tree. open() builds each activity through its lifecycle and waits for
 * background work. The tap loop swaps the current screen whenever a tap starts an activity with an
 * explicit component. print() walks the visible views depth-first. The server started first
 * answers the app's queries until the end.
 */
package com.belsarel.mp3downloader;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import stubs.CcMixterServer;

/**
 * The app's start in its host, Robolectric (see README): launches the manifest's launcher
 * activity, with the ccMixter stand-in running, taps the views that -Dtaps names in turn (ids,
 * comma-separated), following each screen that a tap opens, and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        CcMixterServer ccMixter = CcMixterServer.start();
        // Every media source reports a 185000 ms duration and a 500 ms preparation delay, so
        // playback can prepare without real audio.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(185000, 500));
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity screen = open(launch);
        // With no taps property, split yields one empty string, which the next check skips.
        for (String tap : System.getProperty("taps", "").split(",")) {
            if (tap.isEmpty())
                continue;
            screen.findViewById(screen.getResources().getIdentifier(tap, "id", screen.getPackageName())).performClick();
            idleMainLooper(1, TimeUnit.SECONDS);
            // Reading the next started intent consumes it, so each tap's navigation is seen once;
            // an intent without a component leaves the screen unchanged.
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null && next.getComponent() != null)
                screen = open(next);
        }
        System.out.println("Started " + screen.getClass().getSimpleName() + ":");
        print(screen.getWindow().getDecorView().findViewById(android.R.id.content), "  ");
        ccMixter.stop();
    }

    @SuppressWarnings("unchecked")
    private static Activity open(Intent intent) throws Exception {
        // setup() runs create, start and resume, so the layout is inflated before any tap.
        Activity screen = Robolectric.buildActivity(
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
        // Gives a search's background thread time to answer.
        for (int i = 0; i < 10; i++) {
            // The real sleep lets worker threads finish, and idling then runs the results they
            // posted; ten rounds allow about one second.
            Thread.sleep(100);
            idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        return screen;
    }

    private static void print(View view, String indent) {
        // Hidden or gone views are skipped together with all their children.
        if (view.getVisibility() != View.VISIBLE)
            return;
        String id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
    }
}
