package com.melveza;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The app's start (not a test: no *Test name, surefire skips it; run by {@link RunApp}). Starts the
 * manifest's launcher activity (or -Dapp.activity=fully.qualified.Name) under Robolectric and follows
 * the activities each screen starts, as a user waiting on each would, to the screen that stays. Each
 * screen with a view is printed (activity, view ids, texts) and drawn to target/screenshots/NAME.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
    private static final int MAX_SCREENS = 8;
    private static final int WAIT_STEPS = 40;

    @Test
    public void launch() throws Exception {
        String name = System.getProperty("app.activity");
        Intent intent;
        if (name == null || name.isEmpty()) {
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                    .queryIntentActivities(main, 0);
            if (found.isEmpty()) {
                throw new IllegalStateException("no launcher activity in the manifest");
            }
            intent = main.setClassName(RuntimeEnvironment.getApplication(), found.get(0).activityInfo.name);
        } else {
            intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), name);
        }
        for (int screen = 0; screen < MAX_SCREENS && intent != null; screen++) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls =
                    (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(cls, intent).setup().visible().get();
            System.out.println("Started " + cls.getName());
            Intent next = waitForNext(activity);
            if (!activity.isFinishing() || next == null) {
                show(activity);
            }
            if (next != null && next.getComponent() != null) {
                System.out.println("  -> it starts " + next.getComponent().getClassName());
            } else {
                System.out.println(activity.isFinishing()
                        ? "The route ends: " + cls.getSimpleName() + " finished and started nothing."
                        : "This is the screen the user sees: " + cls.getSimpleName());
            }
            intent = next;
        }
    }

    /** Runs the main looper and waits for background work, up to 20 s of clock time, for a next screen. */
    private static Intent waitForNext(Activity activity) throws InterruptedException {
        for (int i = 0; i < WAIT_STEPS; i++) {
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(100);
        }
        return null;
    }

    private static void show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("Screen " + activity.getClass().getName() + ":");
        dump(root, "  ");
        if (root.getWidth() == 0 || root.getHeight() == 0) {
            return;
        }
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        File out = new File("target/screenshots/" + activity.getClass().getSimpleName() + ".png");
        out.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream os = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("  Screenshot: " + out.getAbsolutePath() + " (" + bmp.getWidth() + "x" + bmp.getHeight() + ")");
    }

    private static void dump(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = "";
        if (v.getId() != View.NO_ID) {
            try {
                id = " #" + v.getResources().getResourceEntryName(v.getId());
            } catch (RuntimeException e) {
                id = " #" + v.getId();
            }
        }
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        System.out.println(indent + v.getClass().getSimpleName() + id + text);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), indent + "  ");
            }
        }
    }
}
