/*
 * Starts one app activity under Robolectric against a local StubServer and prints its visible view
 * tree, plus a PNG when native graphics are on. launch picks the activity, runs its lifecycle,
 * forces a fixed 480x800 layout and passes the decor view to print, which walks it depth first.
 * The server URL is published as the app.server system property before the activity starts. The
 * finally block removes that property and stops the server.
 */
package com.dradenex.panda;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import server.StubServer;

/**
 * The launcher start command (run-app.sh): starts the manifest's launcher activity, or the one
 * named by -Dapp.activity, with the stand-in server, lays it out at 480x800 and prints its views.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchAppTest {

    @Test
    public void launch() throws Exception {
        StubServer server = StubServer.start(0);
        // Set before the activity is built so that code run during setup can read the server
        // address.
        System.setProperty("app.server", server.url());
        try {
            String name = System.getProperty("app.activity");
            // If app.activity is absent or empty, the package's launch intent is used; otherwise
            // the named class is addressed directly, e.g.
            // -Dapp.activity=com.dradenex.panda.ui.AboutActivity.
            Intent intent = name == null || name.isEmpty()
                    ? RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName())
                    : new Intent().setClassName(RuntimeEnvironment.getApplication(), name);
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            // Idling runs whatever the lifecycle callbacks posted, so the printed tree reflects
            // that work.
            ShadowLooper.idleMainLooper();
            View decor = activity.getWindow().getDecorView();
            // EXACTLY specs give every launch the same size whatever the emulated display is, and
            // layout must follow measure for child bounds to be set.
            decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, 480, 800);
            System.out.println("Launched " + cls.getName());
            print(decor, "");
            // Only native graphics mode renders real pixels, so the screenshot is taken only when
            // the property equals the enum name "NATIVE".
            if (GraphicsMode.Mode.NATIVE.name().equals(System.getProperty("robolectric.graphicsMode"))) {
                Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
                decor.draw(new Canvas(bitmap));
                File png = new File("target/launch.png");
                try (FileOutputStream out = new FileOutputStream(png)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                System.out.println("Screenshot: " + png.getAbsolutePath());
            }
        } finally {
            System.clearProperty("app.server");
            server.stop();
        }
    }

    private static void print(View view, String indent) {
        // A view that is INVISIBLE or GONE returns before its children are visited, so its whole
        // subtree is left out.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = "";
        try {
            id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            id = " #" + view.getId();
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        // One line per view, e.g. `  TextView #title "Hello"` for a TextView one level deep; each
        // level adds two spaces.
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
