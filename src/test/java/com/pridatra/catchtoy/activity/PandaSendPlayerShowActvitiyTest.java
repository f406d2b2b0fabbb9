/*
 * Tests the player-show posting screen, opened only through the feed's post action. Photo picking
 * is simulated: pick taps the grid's last cell, which opens the picker, then answers that picker
 * intent with real JPEG files written to the app's files directory under SELECTED_PHOTOS, as the
 * picker screen would. grid measures and lays out the RecyclerView on every call so view holders
 * exist for the cell taps. The tests cover publishing into the feed, the cap of nine photos,
 * deleting from the preview, the photo and text checks, an upload failure and the example banner.
 */
package com.pridatra.catchtoy.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pridatra.catchtoy.JobTest;
import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.network.ApiClient;
import com.pridatra.catchtoy.widget.playershow.SelectPhotoAdapter;
import com.pridatra.catchtoy.wxapi.BannerPagerAdapter;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;

import me.iwf.photopicker.PhotoPagerActivity;
import me.iwf.photopicker.PhotoPickerActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Posting a player show from the feed: pick photos, preview and delete one, write the text, publish.
 */
public class PandaSendPlayerShowActvitiyTest extends JobTest {
    /**
     * Count of files written by this test instance, so successive picks name new files photo1.jpg,
     * photo2.jpg and so on instead of overwriting earlier ones.
     */
    private int photos;

    /** Opens the posting screen through the feed's post action. */
    private PandaSendPlayerShowActvitiy open() throws Exception {
        PlayerShowActivity feed = launch(new Intent(RuntimeEnvironment.getApplication(), PlayerShowActivity.class));
        click(feed, R.id.player_show_post);
        Intent next = nextStarted();
        assertEquals(PandaSendPlayerShowActvitiy.class.getName(), next.getComponent().getClassName());
        return launch(next);
    }

    private static RecyclerView grid(Activity a) {
        RecyclerView grid = (RecyclerView) a.findViewById(R.id.rv_send_playershow);
        // Without a measure and layout pass the RecyclerView binds no holders, and
        // findViewHolderForAdapterPosition would return null in tapCell.
        grid.measure(0, 0);
        grid.layout(0, 0, 1000, 1000);
        return grid;
    }

    /** Taps a grid cell and returns the screen it opened. */
    private Intent tapCell(Activity a, int index) {
        grid(a).findViewHolderForAdapterPosition(index).itemView.findViewById(R.id.select_photo_item).performClick();
        // getNextStartedActivity also takes the intent off the queue, so each tap's started screen
        // is read once.
        return shadowOf(a).getNextStartedActivity();
    }

    /** Answers the picker with real image files, as the picker screen would. */
    private void pick(Activity a, int count) throws Exception {
        // The last cell is the add cell while fewer than nine photos are chosen: two photos make
        // three cells, the third being the add cell.
        Intent picker = tapCell(a, grid(a).getAdapter().getItemCount() - 1);
        assertEquals(PhotoPickerActivity.class.getName(), picker.getComponent().getClassName());
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            File f = new File(a.getFilesDir(), "photo" + (++photos) + ".jpg");
            // Real 40 by 30 images are written so code that reads the chosen files gets valid
            // JPEGs.
            ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", f);
            paths.add(f.getPath());
        }
        // receiveResult delivers the answer to the activity's onActivityResult as the result of
        // that picker request.
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("SELECTED_PHOTOS", paths));
    }

    private static void publish(PandaSendPlayerShowActvitiy a) throws Exception {
        Toolbar toolbar = (Toolbar) a.findViewById(R.id.toolbar);
        // The publish button is the action view of a toolbar menu item, so the click goes to that
        // view.
        toolbar.getMenu().findItem(R.id.action_matches_list).getActionView().performClick();
    }

    private static String string(int id, Object... args) {
        return RuntimeEnvironment.getApplication().getString(id, args);
    }

    @Test
    public void postGoesToTheFeed() throws Exception {
        login();
        PandaSendPlayerShowActvitiy a = open();
        pick(a, 2);
        assertEquals(3, grid(a).getAdapter().getItemCount());
        ((EditText) a.findViewById(R.id.tv_player_show_content)).setText("My bear");
        // The label shows characters left: "My bear" is 7 characters and 133 remain, so 140 in
        // all.
        assertEquals(string(R.string.title_send_playershow_text_num, 133), text(a, R.id.tv_player_show_content_length));
        publish(a);
        Intent next = waitStarted();
        assertEquals(PandaSendPlayerShowSucActivity.class.getName(), next.getComponent().getClassName());
        // A successful publish opens the success screen and finishes the posting screen.
        assertTrue(a.isFinishing());

        // A fresh feed must list the new post once, with its text and both photos.
        PlayerShowActivity feed = launch(new Intent(RuntimeEnvironment.getApplication(), PlayerShowActivity.class));
        final RecyclerView list = (RecyclerView) feed.findViewById(R.id.rv_player_list);
        assertTrue(waitUntil(new Condition() {
            public boolean holds() {
                return list.getAdapter().getItemCount() == 1;
            }
        }));
        settle(100);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("My bear", ((TextView) row.findViewById(R.id.tv_playershow_content)).getText().toString());
        assertEquals(2, ((RecyclerView) row.findViewById(R.id.rv_player_show_photo)).getAdapter().getItemCount());
    }

    @Test
    public void pickerOffersTheSlotsLeftOfNine() throws Exception {
        login();
        PandaSendPlayerShowActvitiy a = open();
        // On an empty grid cell 0 is the add cell and the picker may take 9.
        assertEquals(9, tapCell(a, 0).getIntExtra("MAX_COUNT", -1));
        pick(a, 5);
        // After five photos the add cell moves to index 5 and offers 9 - 5 = 4.
        assertEquals(4, tapCell(a, 5).getIntExtra("MAX_COUNT", -1));
        pick(a, 4);
        // nine photos and no add cell
        assertEquals(9, grid(a).getAdapter().getItemCount());
        assertEquals(9, ((SelectPhotoAdapter) grid(a).getAdapter()).getPaths().size());
    }

    @Test
    public void previewDeletesTheShownPhoto() throws Exception {
        login();
        PandaSendPlayerShowActvitiy a = open();
        pick(a, 3);
        // Paths are taken before the preview so the order after the delete can be checked against
        // them.
        ArrayList<String> before = ((SelectPhotoAdapter) grid(a).getAdapter()).getPaths();
        Intent preview = tapCell(a, 1);
        assertEquals(PhotoPagerActivity.class.getName(), preview.getComponent().getClassName());
        PhotoPagerActivity pager = launch(preview);
        settle(100);
        // iv_delete comes from the photo picker library's own resources, not the app's.
        click(pager, me.iwf.photopicker.R.id.iv_delete);
        pager.onBackPressed();
        // The pager's result code and intent are handed back as the result of the preview request,
        // as a real return would deliver them.
        shadowOf(a).receiveResult(preview, shadowOf(pager).getResultCode(), shadowOf(pager).getResultIntent());
        // Deleting the shown photo, cell 1, leaves the first and third paths in order; three cells
        // remain, two photos and the add cell.
        assertEquals(Arrays.asList(before.get(0), before.get(2)), ((SelectPhotoAdapter) grid(a).getAdapter()).getPaths());
        assertEquals(3, grid(a).getAdapter().getItemCount());
    }

    @Test
    public void publishNeedsAPhotoAndText() throws Exception {
        login();
        PandaSendPlayerShowActvitiy a = open();
        ((EditText) a.findViewById(R.id.tv_player_show_content)).setText("No photo");
        publish(a);
        // With text but no photo the photo tip is shown first; then with a photo but empty text
        // the text tip, and nothing is ever started.
        assertEquals(string(R.string.title_send_playershow_photo_tip), lastToast());
        pick(a, 1);
        ((EditText) a.findViewById(R.id.tv_player_show_content)).setText("");
        publish(a);
        assertEquals(string(R.string.title_send_playershow_text_tip), lastToast());
        settle(500);
        assertEquals(null, nextStarted());
    }

    @Test
    public void uploadFailureShowsItsMessage() throws Exception {
        login();
        final PandaSendPlayerShowActvitiy a = open();
        pick(a, 1);
        ((EditText) a.findViewById(R.id.tv_player_show_content)).setText("Offline");
        // With the server stopped the upload fails: the test waits for the failure toast and for
        // the waiting dialog to go, and the screen stays open.
        server.stop();
        publish(a);
        assertTrue(waitUntil(new Condition() {
            public boolean holds() {
                return lastToast() != null && a.getSupportFragmentManager().findFragmentByTag("waiting") == null;
            }
        }));
        assertTrue(!a.isFinishing());
    }

    @Test
    public void exampleBannerShowsTheConfigPhotosAndCanBeEmptied() throws Exception {
        login();
        offMain(new Runnable() {
            public void run() {
                // The startup config is loaded with no callback before the screen opens; the
                // banner then shows the single example photo it carries.
                ApiClient.getStartupConfig(null);
            }
        });
        ViewPager banner = (ViewPager) open().findViewById(R.id.banner);
        assertEquals(1, banner.getAdapter().getCount());
        ((BannerPagerAdapter) banner.getAdapter()).setBanners(null);
        banner.measure(0, 0);
        assertEquals(0, banner.getAdapter().getCount());
    }
}
