// API stand-in: a small working replacement for the app's backend, written for this project; this is
// the start program: it starts the stand-in on 127.0.0.1, points the JVM proxy setting at it, launches
// the app's launcher activity under Robolectric, follows the screen it opens and prints what that
// screen shows. Run: mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
package apistub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        ApiServer server = ApiServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        try {
            System.out.println("API stand-in on 127.0.0.1:" + server.port());
            Application app = RuntimeEnvironment.getApplication();
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity screen = open(intent);
            StringBuilder path = new StringBuilder(screen.getClass().getSimpleName());
            String asked = null;
            // the screen it opens (at once or after a splash) is followed, and so on; a permission
            // request is the system's screen over it
            for (int hop = 0; hop < 5 && waitStarted(3000); hop++) {
                Intent next = shadowOf(app).getNextStartedActivity();
                if (next.getComponent() == null) {
                    String[] names = next.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
                    if (names != null) asked = String.join(", ", names);
                    continue;
                }
                screen = open(next);
                path.append(" -> ").append(screen.getClass().getSimpleName());
            }
            run(1000);                                   // let the stand-in's answers arrive
            System.out.println("Started: " + path);
            System.out.println("The screen " + screen.getClass().getSimpleName() + " shows:");
            print(screen.getWindow().getDecorView());
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("and a dialog:");
                print(dialog.getWindow().getDecorView());
            }
            if (asked != null) System.out.println("It asks for the permission: " + asked);
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            server.stop();
        }
    }

    private static Activity open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    // runs the main looper, the clock moving with it, until an activity was started or ms have passed
    private static boolean waitStarted(int ms) throws InterruptedException {
        for (int t = 0; t < ms; t += 10) {
            if (shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null) return true;
            run(10);
        }
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
    }

    private static void run(int ms) throws InterruptedException {
        for (int t = 0; t < ms; t += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    // the texts of the shown views: labels, typed text, hints (in brackets)
    private static void print(View v) {
        if (!v.isShown()) return;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            if (t.getText().length() > 0) System.out.println("  " + t.getText());
            else if (v instanceof EditText && t.getHint() != null) System.out.println("  [" + t.getHint() + "]");
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
        }
    }
}
