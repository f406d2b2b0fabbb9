package com.pridatra.catchtoy.server;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pridatra.catchtoy.AppSettings;
import com.pridatra.catchtoy.activity.StartActivity;
import com.pridatra.catchtoy.network.ApiClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stands in for the device that hosts the app: Robolectric creates AppContext and the launcher
 * StartActivity, with the stand-in game server on loopback, and runs the main looper. Each screen
 * reached is printed with its visible texts, and a screenshot of it is saved under target/screens.
 * Run with `mvn -B -q test -Dtest=AppStart`; it is not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        GameServer server = new GameServer();
        AppSettings.BASE_URL = server.baseUrl();
        ApiClient.UPLOAD_URL = AppSettings.BASE_URL + "upload";
        ApiClient.DEFAULT_PAY_ADDRESS = AppSettings.BASE_URL + "appv1/web/recharge";
        // The device has WeChat.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        Activity screen = Robolectric.buildActivity(StartActivity.class).setup().get();
        for (int n = 1; screen != null && n <= 5; n++) {
            Intent next = null;
            // Each screen runs for up to 10 s of its own clock, or until it opens the next one.
            for (int step = 0; step < 200 && next == null; step++) {
                ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
                Thread.sleep(10);
                if (step == 20) {
                    show(n, screen);
                }
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            if (next == null) {
                break;
            }
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
        }
        server.stop();
    }

    /** Prints the screen's name and visible texts, and saves its picture. */
    private static void show(int n, Activity screen) throws Exception {
        View root = screen.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.println("Screen " + n + ": " + screen.getClass().getSimpleName() + texts);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, n + "-" + screen.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  picture: " + file.getPath());
    }

    private static void collectTexts(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n  | ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
