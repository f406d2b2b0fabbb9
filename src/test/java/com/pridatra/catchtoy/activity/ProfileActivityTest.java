/*
 * Checks ProfileActivity against the test server. open() logs in, fetches the startup config off
 * the main thread so that the theme and custom menu exist, and only then launches the screen. The
 * tests read the header texts, click rows and check the next started activity, and drive the
 * nickname dialog and the photo picker result. They also check toasts and the dialog fragment
 * tagged "waiting". Asynchronous results are polled with waitUntil, while settle() gives the main
 * thread time for dialogs and layout.
 */
package com.pridatra.catchtoy.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;

import com.pridatra.catchtoy.JobTest;
import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.helper.AppPrefs;
import com.pridatra.catchtoy.network.ApiClient;
import com.pridatra.catchtoy.user.UserSessionManager;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import me.iwf.photopicker.PhotoPickerActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The profile screen: header, theme, config menu, rows, nickname and avatar changes, switches,
 * cache and the channel toast, against the stand-in server.
 */
public class ProfileActivityTest extends JobTest {

    private ProfileActivity open() throws Exception {
        login();
        // The config fetch finishes before launch; without it, the border and menu stay hidden, as
        // withoutConfigThemeAndMenuStayHidden shows.
        offMain(new Runnable() {
            public void run() {
                ApiClient.getStartupConfig(null);
            }
        });
        ProfileActivity a = launch(new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class));
        settle(100);
        return a;
    }

    private static String str(int id, Object... args) {
        // Formats a string resource with its arguments, so expected texts match the screen's in
        // any locale.
        return RuntimeEnvironment.getApplication().getString(id, args);
    }

    private boolean toastIs(final String text) throws Exception {
        return waitUntil(new Condition() {
            public boolean holds() {
                // The text must match exactly, so the wait fails if some other toast stays last.
                return text.equals(lastToast());
            }
        });
    }

    private boolean waitingGone(final ProfileActivity a) throws Exception {
        return waitUntil(new Condition() {
            public boolean holds() {
                // The wait dialog is a fragment tagged "waiting", and it counts as gone once no
                // fragment carries that tag.
                return a.getSupportFragmentManager().findFragmentByTag("waiting") == null;
            }
        });
    }

    /** Opens the nickname dialog, types the name and confirms. */
    private void changeNick(ProfileActivity a, String name) throws Exception {
        click(a, R.id.nick_name);
        settle(100);
        // The dialog is found by its tag "changeNick", so the settle above must let the fragment
        // transaction commit first.
        DialogFragment d = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("changeNick");
        ((EditText) d.getDialog().findViewById(R.id.et_name)).setText(name);
        // The blank check and the request happen on confirm, not while typing.
        d.getDialog().findViewById(R.id.confirm).performClick();
    }

    @Test
    public void headerThemeAndConfigMenu() throws Exception {
        final ProfileActivity a = open();
        assertTrue(waitUntil(new Condition() {
            public boolean holds() {
                // Header background, avatar and border load asynchronously, and all three must be
                // set before the texts are checked.
                return a.findViewById(R.id.mine_head_layout).getBackground() instanceof BitmapDrawable
                        && ((ImageView) a.findViewById(R.id.user_icon)).getDrawable() != null
                        && ((ImageView) a.findViewById(R.id.user_icon_border)).getDrawable() != null;
            }
        }));
        assertEquals("Player1", text(a, R.id.nick_name));
        assertEquals("1", text(a, R.id.id));
        assertEquals("1", text(a, R.id.mine_invite));
        // The balance is the recharge_count format filled with the 100 coins the session holds.
        assertEquals(str(R.string.recharge_count, "100"), text(a, R.id.balance));
        assertEquals(View.VISIBLE, a.findViewById(R.id.user_icon_border).getVisibility());
        RecyclerView menu = (RecyclerView) a.findViewById(R.id.rv_custom_menu);
        assertEquals(View.VISIBLE, menu.getVisibility());
        assertEquals(2, menu.getAdapter().getItemCount());
        // Measuring and laying out the list by hand creates its child views, without which
        // getChildAt(1) returns null.
        menu.measure(0, 0);
        menu.layout(0, 0, 1000, 1000);
        menu.getChildAt(1).performClick();
        Intent web = nextStarted();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // The second menu item opens the privacy page, so the order of the config's menu decides
        // which child is tapped.
        assertEquals(server.baseUrl() + "appv1/web/privacy", web.getStringExtra(WebActivity.KEY_URL));
    }

    @Test
    public void withoutConfigThemeAndMenuStayHidden() throws Exception {
        login();
        // Launching without the config fetch leaves the border and menu gone, while the header
        // still fills from the session.
        ProfileActivity a = launch(new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class));
        assertEquals("Player1", text(a, R.id.nick_name));
        assertEquals(View.GONE, a.findViewById(R.id.user_icon_border).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.rv_custom_menu).getVisibility());
    }

    @Test
    public void rowsOpenTheirScreens() throws Exception {
        ProfileActivity a = open();
        // rows and screens are parallel arrays: the i-th row must start the i-th activity.
        int[] rows = {R.id.item_coin_record, R.id.item_invite, R.id.item_bind_invite_code, R.id.item_my_toys};
        Class<?>[] screens = {CoinHistoryActivity.class, ShareActivity.class, BindInviteCodeActivity.class, MyToysActivity.class};
        for (int i = 0; i < rows.length; i++) {
            click(a, rows[i]);
            assertEquals(screens[i].getName(), nextStarted().getComponent().getClassName());
        }
        int[] webRows = {R.id.my_balance, R.id.item_yinsi, R.id.item_xieyi};
        String[] urls = {"appv1/web/recharge", "appv1/web/privacy", "appv1/web/agreement"};
        for (int i = 0; i < webRows.length; i++) {
            click(a, webRows[i]);
            Intent web = nextStarted();
            assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
            assertEquals(server.baseUrl() + urls[i], web.getStringExtra(WebActivity.KEY_URL));
            // Only the balance row passes logic type 2 and the two policy pages pass 0; -1 would
            // mean the extra was missing.
            assertEquals(i == 0 ? 2 : 0, web.getIntExtra(WebActivity.KEY_LOGIC_TYPE, -1));
        }
    }

    @Test
    public void blankNickIsRefusedAndANameIsStored() throws Exception {
        final ProfileActivity a = open();
        // A name of spaces only is refused at once with the name_not_empty toast, so after the
        // pause the nickname is still Player1.
        changeNick(a, "  ");
        assertEquals(str(R.string.name_not_empty), lastToast());
        settle(300);
        assertEquals("Player1", text(a, R.id.nick_name));
        // The spaces around " Ann " are trimmed, so both the screen and the session end up with
        // "Ann".
        changeNick(a, " Ann ");
        assertTrue(toastIs(str(R.string.change_suc)));
        assertTrue(waitUntil(new Condition() {
            public boolean holds() {
                return "Ann".equals(text(a, R.id.nick_name));
            }
        }));
        assertTrue(waitingGone(a));
        assertEquals("Ann", UserSessionManager.getInstance().getUserInfo().nickname);
    }

    @Test
    public void pickedPhotoIsCompressedAndUploadedAsAvatar() throws Exception {
        ProfileActivity a = open();
        // The old avatar is kept to detect the change, because the new URL is known only once the
        // upload is answered.
        final String before = UserSessionManager.getInstance().getUserInfo().avatar;
        click(a, R.id.user_icon);
        Intent pick = nextStarted();
        assertEquals(PhotoPickerActivity.class.getName(), pick.getComponent().getClassName());
        File photo = new File(a.getFilesDir(), "me.png");
        // The picked photo is a 1200×1600 PNG, and the stored avatar ending in .jpg shows it was
        // re-encoded before the upload.
        ImageIO.write(new BufferedImage(1200, 1600, BufferedImage.TYPE_INT_RGB), "png", photo);
        ArrayList<String> paths = new ArrayList<>();
        paths.add(photo.getPath());
        // The picker result is fed back under "SELECTED_PHOTOS", the key the screen reads the
        // paths from.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("SELECTED_PHOTOS", paths));
        assertTrue(toastIs(str(R.string.change_suc)));
        assertTrue(waitUntil(new Condition() {
            public boolean holds() {
                return !before.equals(UserSessionManager.getInstance().getUserInfo().avatar);
            }
        }));
        assertTrue(UserSessionManager.getInstance().getUserInfo().avatar.endsWith(".jpg"));
        // The compressed copy keeps the photo's name under the cache's images folder.
        assertTrue(new File(a.getCacheDir(), "images/me.png").length() > 0);
        assertTrue(waitingGone(a));
    }

    @Test
    public void switchesAreStoredCacheClearsAndIdDoubleTapShowsChannel() throws Exception {
        ProfileActivity a = open();
        // Both rows toggle their switches from on to off, and the new values are stored in
        // AppPrefs.
        click(a, R.id.game_music);
        click(a, R.id.game_effect);
        assertFalse(((Switch) a.findViewById(R.id.bg_music_switch)).isChecked());
        assertFalse(AppPrefs.getInstance().isGameMusicOn());
        assertFalse(AppPrefs.getInstance().isGameEffectOn());
        // A second screen reads the stored values, so its effect switch starts off.
        ProfileActivity again = launch(new Intent(a, ProfileActivity.class));
        assertFalse(((Switch) again.findViewById(R.id.game_effect_switch)).isChecked());
        click(a, R.id.item_cache);
        assertEquals(str(R.string.clearchche_tip), lastToast());
        // One tap on the id leaves the last toast unchanged, and only the second tap shows the
        // channel name.
        click(a, R.id.id);
        settle(100);
        assertEquals(str(R.string.clearchche_tip), lastToast());
        click(a, R.id.id);
        settle(100);
        assertEquals("official", lastToast());
    }

    /** The replies here come before the main thread runs again, as on a busy device. */
    @Test
    public void refusedOrFailedUploadSaysSoAndHidesTheWait() throws Exception {
        ProfileActivity a = open();
        // With a stale token the server refuses the change, and the toast joins change_fail with
        // the server's message.
        UserSessionManager.getInstance().setLoginSession("stale");
        changeNick(a, "Bob");
        // Sleeping instead of settling lets the reply arrive while the main thread is idle, which
        // is the case under test.
        Thread.sleep(1000);
        assertTrue(toastIs(str(R.string.change_fail) + "Please log in"));
        assertTrue(waitingGone(a));
        // With the server stopped the request cannot connect, and the toast carries an error
        // naming the loopback address.
        server.stop();
        changeNick(a, "Bob");
        Thread.sleep(1000);
        assertTrue(waitUntil(new Condition() {
            public boolean holds() {
                return lastToast() != null && lastToast().contains("127.0.0.1");
            }
        }));
        assertTrue(waitingGone(a));
        // Neither failure changes the nickname on screen.
        assertEquals("Player1", text(a, R.id.nick_name));
        // Two waits asked for in one turn of the main thread show one dialog.
        a.showWaitingDialog();
        a.showWaitingDialog();
        settle(100);
        // A single hide must clear it, which holds only if the two calls added one fragment.
        a.hideWaitingDialog();
        assertTrue(waitingGone(a));
    }
}
