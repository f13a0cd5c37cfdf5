package tw.gov.jaldavel.TWeBooking;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * The start: boots the app under Robolectric as Android does. Robolectric creates WELVEBEXApplication from the
 * manifest (attachBaseContext, onCreate); then the launcher activity (or the activity named in the arguments, with
 * its extras) is started and driven to resumed, and each activity that the app itself starts is followed. Each
 * screen reached is printed with its view tree; a PNG of the last one is written to target/start/.
 * The server stand-in (stubs/server) is started first on a free 127.0.0.1 port and the app is pointed at it.
 *
 * Arguments (-Dstart.args="..."): [activity class name] [extra=value ...]; a value may be typed as i:5, l:5, b:true.
 * The extra "flags=i:N" sets the intent's flags.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    private static final int MAX_SCREENS = 8;

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("[start] application created: " + app.getClass().getName());
        // frames only as the clock moves, as on a phone: the app's loading animations restart themselves without end
        ShadowChoreographer.setPaused(true);
        String[] args = System.getProperty("start.args", "").trim().split("\\s+");
        Intent intent;
        int first = 0;
        if (args.length > 0 && args[0].contains(".") && !args[0].contains("=")) {
            intent = new Intent().setClassName(app, args[0]);
            first = 1;
        } else {
            intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        }
        for (int i = first; i < args.length; i++) {
            int eq = args[i].indexOf('=');
            if (eq <= 0) continue;
            String key = args[i].substring(0, eq), value = args[i].substring(eq + 1);
            if (key.equals("flags")) intent.setFlags(Integer.parseInt(value.replaceFirst("^i:", "")));
            else if (value.startsWith("i:")) intent.putExtra(key, Integer.parseInt(value.substring(2)));
            else if (value.startsWith("l:")) intent.putExtra(key, Long.parseLong(value.substring(2)));
            else if (value.startsWith("b:")) intent.putExtra(key, Boolean.parseBoolean(value.substring(2)));
            else intent.putExtra(key, value);
        }
        Activity last = null;
        for (int screen = 0; intent != null && screen < MAX_SCREENS; screen++) {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            System.out.println("[start] starting " + cls.getName() + " " + intent.getExtras());
            last = Robolectric.buildActivity(cls, intent).setup().get();
            intent = settle();
            dump(last);
        }
        if (last != null) screenshot(last);
    }

    /** Lets the main looper, delayed messages and background threads run until the app starts the next activity. */
    private static Intent settle() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null) return next;
            Thread.sleep(200);
        }
        return null;
    }

    private static void dump(Activity activity) {
        System.out.println("[start] screen: " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
        dump(activity.getWindow().getDecorView(), "  ");
    }

    private static void dump(View v, String indent) {
        String id = "";
        if (v.getId() > 0) {
            try {
                id = " #" + v.getResources().getResourceEntryName(v.getId());
            } catch (Exception e) {
                id = " #" + v.getId();
            }
        }
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        String vis = v.getVisibility() == View.VISIBLE ? "" : v.getVisibility() == View.GONE ? " (gone)" : " (invisible)";
        System.out.println("[start]" + indent + v.getClass().getSimpleName() + id + text + vis);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
        }
    }

    private static void screenshot(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        int w = Math.max(root.getWidth(), 1), h = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/start");
        dir.mkdirs();
        File png = new File(dir, activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[start] wrote " + png.getPath() + " (" + w + "x" + h + ")");
    }

    public static void main(String[] args) throws Exception {
        server.StubServer stubServer = server.StubServer.start(0);
        String url = "http://127.0.0.1:" + stubServer.getPort() + "/";
        System.setProperty("railway.server.url", url);
        System.setProperty("railway.backup.server.url", url);
        System.out.println("[start] server stand-in on " + url);
        Result r = JUnitCore.runClasses(Start.class);
        r.getFailures().forEach(f -> System.err.println(f.getTrace()));
        stubServer.stop();
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}
