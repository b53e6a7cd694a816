package com.melveza;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.evmenia.vssq.SettingsApplication;
import com.melveza.testing.TestSettingsApplication;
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The app's start (not a test: no *Test name, surefire skips it; run by {@link RunApp}). Starts the
 * manifest's launcher activity (or -Dapp.activity=fully.qualified.Name) under Robolectric and follows
 * the activities each screen starts, as a user waiting on each would, to the screen that stays. Each
 * screen with a view is printed (activity, view ids, texts, and the dialog on top) and drawn to
 * target/screenshots/NAME.png.
 * -Dapp.input="et_phone=13800138000,click:tv_get_code,et_code=@sms,et_password=secret1,click:btn_login;restart"
 * is what a user does on the screens that stay, one batch (split by ';') a screen: type into a view by
 * id, tap a view by id (of the screen, or of the dialog on top) (@sms stands for the last SMS code
 * that the backend stand-in logged for the number in et_phone), or "restart": open the app again from
 * its icon. The device clock shows the current time, and the manifest's permissions are granted as
 * at install.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = SettingsApplication.class)
public class AppLauncher {
    private static final int MAX_SCREENS = 12;
    private static final int WAIT_STEPS = 40;

    @Test
    public void launch() throws Exception {
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        TestSettingsApplication.grantInstallPermissions(RuntimeEnvironment.getApplication());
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
        Intent launcherIntent = intent;
        List<String> batches = new java.util.ArrayList<>(java.util.Arrays.asList(
                System.getProperty("app.input", "").split(";")));
        batches.remove("");
        for (int screen = 0; screen < MAX_SCREENS && intent != null; screen++) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls =
                    (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(cls, intent).setup().visible().get();
            System.out.println("Started " + cls.getName());
            Intent next = waitForNext(activity, 4);
            if (!activity.isFinishing() || next == null) {
                show(activity);
            }
            if (next == null) {
                next = waitForNext(activity, WAIT_STEPS);
            }
            if (next == null && !activity.isFinishing() && !batches.isEmpty()) {
                String batch = batches.remove(0).trim();
                if (batch.equals("restart")) {
                    System.out.println("  user: opens the app again from its icon");
                    next = launcherIntent;
                } else {
                    for (String step : batch.split(",")) {
                        act(activity, step.trim());
                    }
                    next = waitForNext(activity, WAIT_STEPS);
                    if (next == null) {
                        show(activity);
                    }
                }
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

    /** Runs the main looper and waits for background work, half a second of clock time a step, for a next screen. */
    private static Intent waitForNext(Activity activity, int steps) throws InterruptedException {
        for (int i = 0; i < steps; i++) {
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            // an intent with no component (the system's permission prompt) is no screen of the app
            Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                return next;
            }
            Thread.sleep(100);
        }
        return null;
    }

    private static void act(Activity activity, String step) throws Exception {
        System.out.println("  user: " + step);
        boolean click = step.startsWith("click:");
        String[] parts = click ? new String[] {step.substring(6)} : step.split("=", 2);
        int id = activity.getResources().getIdentifier(parts[0], "id", activity.getPackageName());
        View view = activity.findViewById(id);
        if (view == null && ShadowDialog.getLatestDialog() != null) {
            view = ShadowDialog.getLatestDialog().findViewById(id); // a view of the dialog on top
        }
        if (click) {
            view.performClick();
        } else {
            ((TextView) view).setText("@sms".equals(parts[1]) ? lastSmsCode(activity) : parts[1]);
        }
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
    }

    /** The code the server logged last for the phone number typed on this screen. */
    private static String lastSmsCode(Activity activity) throws Exception {
        String phone = ((TextView) activity.findViewById(
                activity.getResources().getIdentifier("et_phone", "id", activity.getPackageName()))).getText().toString();
        String code = null;
        for (String line : java.nio.file.Files.readAllLines(new File("target/server/server.log").toPath())) {
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("SMS code for " + phone + ": (\\d+)").matcher(line);
            if (m.find()) {
                code = m.group(1);
            }
        }
        return code;
    }

    private static void show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("Screen " + activity.getClass().getName() + ":");
        dump(root, "  ");
        Dialog dialog = ShadowDialog.getLatestDialog();
        Context context = dialog == null ? null : dialog.getContext();
        while (context != activity && context instanceof ContextWrapper) { // new SomeDialog(activity) wraps it
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (dialog != null && dialog.isShowing() && context == activity) {
            System.out.println("  with the dialog " + dialog.getClass().getName() + " on top:");
            dump(dialog.getWindow().getDecorView(), "    ");
        }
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
