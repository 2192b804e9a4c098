package com.ixvonia.simbox;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvonia.simbox.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): runs the app with Robolectric as its host. It launches SplashActivity
 * with the MAIN/LAUNCHER intent as the launcher would (or -Dstart.activity=CLASS with
 * -Dstart.extras=k=v,k=v), follows each activity that the app starts next, writes a PNG of each
 * screen (and of a dialog over it) to target/screens/ and prints the chain. -Dstart.click=TEXT;TEXT
 * clicks, on each screen in turn, the first view showing that text or named by that id, as a user
 * would (ID=TEXT types TEXT into that field). -Dstart.view=URI starts with another app's VIEW intent.
 * -Dstart.user=PHONE (and -Dstart.box=IMEI) starts as that user with a bound two-SIM box. The app talks
 * to the stand-in server of stubs/server, started here on a free port. As the host, it does what Android
 * does for an installed app (Host): the app's started and bound services run, the phone is online.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = Host.class)
public class AppStart {

    /** Before the app is made, so that the sdk's addresses read at its start point at the stand-in server. */
    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.shared();
    }

    @Test
    public void start() throws Exception {
        StubServer.shared();
        // a phone has an Android id; Robolectric's device has none until one is set
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a1c2b9d8e7f60");
        Host.connectNetwork();
        String user = System.getProperty("start.user", "");
        if (!user.isEmpty()) {
            // -Dstart.user=PHONE: a user who registered, logged in, agreed, granted what the app asks and has a
            // two-SIM box switched on for this phone
            TestSupport.INSTANCE.signIn(user);
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(RuntimeEnvironment.getApplication().getPackageManager()
                    .getPackageInfo("com.ixvonia.simbox", android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions);
            Host.agree();
            TestSupport.INSTANCE.bindBox(System.getProperty("start.box", "861234567890000"));
        }
        File dir = new File(System.getProperty("start.screens", "target/screens"));
        dir.mkdirs();
        String name = System.getProperty("start.activity", "");
        Intent intent = new Intent();
        String view = System.getProperty("start.view", "");
        if (!view.isEmpty()) {
            // another app's VIEW intent (e.g. tel:NUMBER), resolved to its activity as Android would
            intent = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(view));
            name = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        } else if (name.isEmpty()) {
            name = "com.ixvonia.simbox.view.activity.SplashActivity";
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        }
        intent.setComponent(new ComponentName("com.ixvonia.simbox", name.startsWith(".") ? "com.ixvonia.simbox" + name : name));
        for (String kv : System.getProperty("start.extras", "").split(",")) {
            int eq = kv.indexOf('=');
            if (eq > 0) intent.putExtra(kv.substring(0, eq), kv.substring(eq + 1));
        }
        List<String> clicks = new ArrayList<>();
        for (String c : System.getProperty("start.click", "").split(";")) if (!c.isEmpty()) clicks.add(c);
        List<String> chain = new ArrayList<>();
        int steps = Integer.getInteger("start.steps", 12);
        for (int i = 0; i < steps && intent != null; i++) {
            Activity activity = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            idle(activity, clicks);
            String screen = activity.getClass().getSimpleName();
            shot(activity, dir, i, screen);
            chain.add(screen);
            Intent next = shadowOf(activity).getNextStartedActivity();
            while (next == null && !clicks.isEmpty() && click(activity, clicks.remove(0))) {
                idle(activity, clicks);
                shot(activity, dir, i, screen + "-after-click");
                next = shadowOf(activity).getNextStartedActivity();
            }
            if (next != null && next.getComponent() == null) {
                chain.add("(" + next.getAction() + " " + next.getData() + ")");
                next = null;
            }
            intent = next;
        }
        System.out.println("START CHAIN: " + String.join(" -> ", chain));
        org.linphone.core.LinphoneCore lc = com.ixvonia.simbox.linphone.LinphoneManager.getLcIfManagerNotDestroyedOrNull();
        if (lc != null && lc.getDefaultProxyConfig() != null) {
            // what the stand-in SIP core reports: the account's registration, the calls placed and MESSAGEs sent
            System.out.println("START SIP: " + lc.getDefaultProxyConfig().getIdentity().asStringUriOnly() + " "
                    + lc.getDefaultProxyConfig().getState() + ", calls placed: " + lc.getPlacedCalls().size()
                    + ", messages sent: " + lc.getSentMessages().size());
        }
    }

    /** Runs the main looper until the screen has started the next activity or shows the view of the next click, or 30 s pass. */
    private static void idle(Activity activity, List<String> clicks) {
        TestSupport.INSTANCE.idleUntil(30_000, () -> shadowOf(activity).peekNextStartedActivity() != null
                || !clicks.isEmpty() && view(activity, clicks.get(0).split("=")[0]) != null);
    }

    private static boolean click(Activity activity, String what) {
        String text = null;
        if (what.contains("=")) {
            // ID=TEXT types TEXT into the field with that id
            text = what.substring(what.indexOf('=') + 1);
            what = what.substring(0, what.indexOf('='));
        }
        View v = view(activity, what);
        if (v == null) {
            System.out.println("START: nothing shows '" + what + "' on " + activity.getClass().getSimpleName());
            return false;
        }
        if (text != null) ((TextView) v).setText(text);
        else v.performClick();
        return true;
    }

    /** The view showing this text or with this id, on the dialog over the screen first. */
    private static View view(Activity activity, String what) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
        View v = find(root, what, activity);
        return v == null && root != activity.getWindow().getDecorView() ? find(activity.getWindow().getDecorView(), what, activity) : v;
    }

    private static View find(View v, String what, Activity activity) {
        int id = activity.getResources().getIdentifier(what, "id", activity.getPackageName());
        if (id != 0 && v.getId() == id) return v;
        if (v instanceof TextView && what.contentEquals(((TextView) v).getText()) && v.isShown()) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), what, activity);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void shot(Activity activity, File dir, int step, String screen) throws Exception {
        write(activity.getWindow().getDecorView(), new File(dir, String.format("%02d-%s.png", step, screen)));
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            write(dialog.getWindow().getDecorView(), new File(dir, String.format("%02d-%s-dialog.png", step, screen)));
        }
    }

    private static void write(View view, File file) throws Exception {
        if (view.getWidth() == 0 || view.getHeight() == 0) return;
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("START: wrote " + file);
    }
}
