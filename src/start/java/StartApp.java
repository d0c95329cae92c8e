/*
 * Walks the app's screens under Robolectric. start brings up the launcher activity, then loops:
 * settle runs the main looper, show and collectTexts record the screen, and the loop polls for the
 * next activity started, which bringUp sets up over the current one. The local HTTP server is
 * stopped in finally, even when a screen throws.
 */
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.startup.InitializationProvider;
import org.robolectric.RuntimeEnvironment;

import com.common.module.storage.AppPref;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import adconfig.AdConfigServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android would, with Robolectric as the host: the ad-config stand-in runs on this
 * machine, the launcher intent opens the first screen, the main looper runs, and every activity the
 * app starts is brought up in turn. Each screen reached is printed with its texts and saved as
 * target/screens/NN-Name.png. Run: mvn test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class StartApp {

    /**
     * With the class's PAUSED looper mode, main-looper work runs only when settle idles it.
     */
    @Test
    public void start() throws Exception {
        // Port 0 is passed, so the URL below uses whatever port the server reports.
        HttpServer server = AdConfigServer.start(0);
        try {
            android.content.Context app = RuntimeEnvironment.getApplication();
            // Stored before the startup provider is created next, so initializers that read this
            // key find the local server.
            AppPref.getInstance().setValue("ADS_BASE_URL", "http://localhost:" + server.getAddress().getPort() + "/");
            // androidx.startup registers its provider under packageName + ".androidx-startup";
            // creating it here runs the initializers as a launch would.
            Robolectric.setupContentProvider(InitializationProvider.class, app.getPackageName() + ".androidx-startup");

            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            File dir = new File("target/screens");
            dir.mkdirs();
            List<ActivityController<? extends Activity>> screens = new ArrayList<>();
            ActivityController<? extends Activity> current = bringUp(launch, null);
            screens.add(current);
            int shot = 0;
            // Stops after 12 screenshots, or earlier once a screen starts nothing.
            while (current != null && shot < 12) {
                settle();
                // ++shot runs first, so names start at 01: a third screen that is MainActivity is
                // saved as 03-MainActivity.png.
                show(current.get(), new File(dir, String.format("%02d-%s.png", ++shot, current.get().getClass().getSimpleName())));
                Intent next = null;
                // Up to 200 settle rounds of 20 ms sleep and 100 ms looper time give each screen
                // about 4 s of real time and 20 s of looper time to start the next one.
                for (int i = 0; i < 200 && next == null; i++) {
                    settle();
                    next = shadowOf(current.get()).getNextStartedActivity();
                }
                current = next == null ? null : bringUp(next, current);
            }
        } finally {
            server.stop(0);
        }
    }

    /** Resumes the started activity over the one that started it, which stops (and goes if it finished). */
    @SuppressWarnings("unchecked")
    private ActivityController<? extends Activity> bringUp(Intent intent, ActivityController<? extends Activity> from) throws Exception {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // Pause the old activity, set up the new one (create, start, resume), then stop the old
        // one: the order Android follows when one activity starts another.
        if (from != null) from.pause();
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        if (from != null) {
            from.stop();
            // Only an activity that is finishing is destroyed; others stay stopped beneath the new
            // one.
            if (from.get().isFinishing()) from.destroy();
        }
        return controller;
    }

    /** Lets the main looper run for a tenth of a second, giving network answers time to arrive. */
    private void settle() throws InterruptedException {
        // The real sleep lets other threads make progress; the idle then runs main-looper work due
        // within the next 100 ms of looper time.
        Thread.sleep(20);
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    private void show(Activity activity, File png) throws Exception {
        View root = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.println("SCREEN " + activity.getClass().getName() + texts);
        // createBitmap rejects a zero width or height, so a view not yet laid out gets a 1×1
        // bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private void collectTexts(View view, StringBuilder texts) {
        // An INVISIBLE or GONE view is skipped with its whole subtree, so texts inside hidden
        // containers are not printed.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n  | ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectTexts(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
