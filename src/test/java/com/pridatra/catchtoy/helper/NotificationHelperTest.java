/*
 * Checks two ways the app shows notices: a Umeng push message becoming a system notification, and
 * an in-app NotificationData shown in Home's left container. The push test delivers a UMessage
 * through PushAgent and reads the posted notification from the shadow NotificationManager. It then
 * follows the tap's intent: StartActivity starts MainActivity2, which gets the message's custom
 * JSON as "push_data" and goes on to WebActivity at the toData URL. It then repeats the push with
 * three image URLs and expects the tap to open MainActivity2 directly each time. The in-app test
 * passes a two-part message to showMessages and lets 3.1 s pass until the container is hidden.
 */
package com.pridatra.catchtoy.helper;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pridatra.catchtoy.JobTest;
import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.activity.MainActivity2;
import com.pridatra.catchtoy.activity.StartActivity;
import com.pridatra.catchtoy.activity.StartupTask;
import com.pridatra.catchtoy.activity.WebActivity;
import com.pridatra.catchtoy.bean.NotificationData;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Push messages become notifications whose tap leads Home to the pushed target; in-app notices
 * slide through Home's left container.
 */
public class NotificationHelperTest extends JobTest {

    /** Both keep the first application they see; each test has a new one, as a new process would. */
    @Before
    public void freshSingletons() throws Exception {
        // Clears the static "instance" field of each class through reflection. If either class had
        // no field of that name, getDeclaredField would throw and every test would fail in setup.
        for (Class<?> type : new Class<?>[]{NotificationHelper.class, PushAgent.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    /** The intent the tap on the posted notification sends. */
    private Intent tap() {
        Context app = RuntimeEnvironment.getApplication();
        // Reads the notification posted under id 0. A notification posted under another id would
        // not be found here.
        Notification posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
        // Inflates the custom RemoteViews and checks the title is the pushed "Coins", so every
        // tap() also proves it is reading the pushed notification.
        assertEquals("Coins", ((TextView) posted.contentView.apply(app, null).findViewById(R.id.notification_title)).getText().toString());
        // The saved intent is the one wrapped in the notification's PendingIntent, which is what a
        // tap would send.
        return shadowOf(posted.contentIntent).getSavedIntent();
    }

    @Test
    public void pushPostsANotificationWhoseTapLeadsHomeToTheTarget() throws Exception {
        login();
        StartupTask.run();
        final UMessage msg = new UMessage();
        msg.title = "Coins";
        msg.custom = "{\"toCode\":1,\"toData\":\"" + server.baseUrl() + "appv1/web/agreement\",\"title\":\"Welcome\"}";
        PushAgent.getInstance(RuntimeEnvironment.getApplication()).deliver(msg);
        // With no image, the tap goes through StartActivity rather than straight to Home.
        assertEquals(StartActivity.class.getName(), tap().getComponent().getClassName());
        launch(tap());
        Intent home = waitStarted();
        assertEquals(MainActivity2.class.getName(), home.getComponent().getClassName());
        // Home receives the custom JSON unchanged, as one string.
        assertEquals(msg.custom, home.getStringExtra("push_data"));
        launch(home);
        // toCode 1 is the case that opens WebActivity, with toData as its URL.
        assertEquals(server.baseUrl() + "appv1/web/agreement", waitStarted().getStringExtra(WebActivity.KEY_URL));

        // With an image the notification waits for it, and its tap opens Home itself; so it does
        // when the image fails to load, and with an animated image.
        final NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        File gif = new File(RuntimeEnvironment.getApplication().getFilesDir(), "a.gif");
        // Writes an 8×8 GIF into the app's files folder so that one of the images is a file: URI
        // rather than an HTTP URL.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "gif", gif);
        for (String img : new String[]{server.baseUrl() + "files/none.png", gif.toURI().toString(), server.baseUrl() + "files/toy.png"}) {
            // Clears earlier notifications so that size() == 1 counts only the one posted for this
            // image.
            nm.cancelAll();
            msg.img = img;
            PushAgent.getInstance(RuntimeEnvironment.getApplication()).deliver(msg);
            assertTrue(img, waitUntil(new Condition() {
                public boolean holds() {
                    // size() is checked first, so tap() and its title assertion run only once a
                    // notification exists. Until then the condition is false and is polled again.
                    return shadowOf(nm).size() == 1 && MainActivity2.class.getName().equals(tap().getComponent().getClassName());
                }
            }));
        }
        // The last notification, with the served PNG, still carries the custom JSON as push_data.
        assertEquals(msg.custom, tap().getStringExtra("push_data"));
    }

    @Test
    public void inAppNoticeFillsTheLeftContainerAndSlidesAway() throws Exception {
        login();
        MainActivity2 home = launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity2.class));
        // Takes the second child of the content view, which depends on Home's layout order. A
        // change there breaks this cast.
        LinearLayout left = (LinearLayout) ((ViewGroup) home.findViewById(android.R.id.content)).getChildAt(1);
        // The test shows that parts are added in array order: type 1 (an image URL) becomes an
        // ImageView and type 0 becomes a TextView.
        NotificationData notice = new Gson().fromJson("{\"message\":[{\"type\":1,\"content\":\"" + server.baseUrl()
                + "files/toy.png\"},{\"type\":0,\"content\":\"Player1 caught Cat\"}]}", NotificationData.class);
        NotificationHelper.getInstance(home.getApplicationContext()).showMessages(home, notice, left);

        assertEquals(View.VISIBLE, left.getVisibility());
        assertTrue(left.getChildAt(0) instanceof ImageView);
        assertEquals("Player1 caught Cat", ((TextView) left.getChildAt(1)).getText().toString());
        // 3100 ms is enough for the notice to be hidden. It ends GONE, not INVISIBLE.
        settle(3100);
        assertEquals(View.GONE, left.getVisibility());
    }
}
