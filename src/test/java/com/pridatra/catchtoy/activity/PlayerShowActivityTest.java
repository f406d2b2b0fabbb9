/*
 * Drives the player-show feed under Robolectric against the test server. post() uploads shows over
 * HTTP, and feed() launches PlayerShowActivity and blocks until the list adapter holds the
 * expected count. Small helpers then read a row's views, texts and the like icon's resource id.
 * Every test logs in first, because post() sends the session token and the feed loads for that
 * user. Paging with a retry, collapsed text, comment expansion, likes kept by the server, and the
 * photo and video viewer are each checked by acting on views and waiting for the result.
 */
package com.pridatra.catchtoy.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridatra.catchtoy.AppSettings;
import com.pridatra.catchtoy.JobTest;
import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.network.ApiClient;
import com.pridatra.catchtoy.user.UserSessionManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import me.iwf.photopicker.PhotoPagerActivity;
import me.iwf.photopicker.PhotoPreview;
import me.iwf.photopicker.video.ImageVideoPagerFragment;
import me.iwf.photopicker.video.PhotoVideoViewInfo;
import me.iwf.photopicker.video.VideoItemFragment;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The player-show feed: pages, the three-line collapse, comments with "more", likes and the viewer.
 */
public class PlayerShowActivityTest extends JobTest {

    /** Posts a player show at the stand-in as the posting screen does (one multipart upload). */
    private static void post(String content, int images) throws Exception {
        // The session token goes in field "t", so login() must run before post(); the show's text
        // goes in the "content" field.
        MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("t", UserSessionManager.getInstance().getToken()).addFormDataPart("content", content);
        for (int i = 0; i < images; i++) {
            // Each image is a one-byte JPEG part named image0, image1 and so on, so three images
            // give three photo cells in the row.
            form.addFormDataPart("image" + i, i + ".jpg", RequestBody.create(MediaType.parse("image/jpeg"), new byte[]{1}));
        }
        // The call is synchronous and the response is closed unread, so a loop of posts reaches
        // the server in order and the last one sent is the newest.
        new OkHttpClient().newCall(new Request.Builder().url(ApiClient.UPLOAD_URL).post(form.build()).build()).execute().close();
    }

    /** Opens the feed and waits for its first page of the given size. */
    private RecyclerView feed(final int rows) throws Exception {
        PlayerShowActivity a = launch(new Intent(RuntimeEnvironment.getApplication(), PlayerShowActivity.class));
        final RecyclerView list = (RecyclerView) a.findViewById(R.id.rv_player_list);
        // The first page arrives asynchronously, so the wait is on the adapter count; an exact
        // match makes a larger page than expected fail too.
        assertTrue(waitUntil(new Condition() {
            public boolean holds() {
                return list.getAdapter().getItemCount() == rows;
            }
        }));
        // The short settle lets the rows be laid out, so findViewHolderForAdapterPosition in row()
        // can find them.
        settle(100);
        return list;
    }

    private static View row(RecyclerView list, int position) {
        // The view holder is null for a position not yet laid out, and this line then throws, so
        // callers only ask for rows on screen.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int icon(View row) {
        // The Robolectric shadow gives the resource the drawable was made from, which tells the
        // filled like icon from the empty one.
        return shadowOf(((ImageView) row.findViewById(R.id.iv_player_show_like)).getDrawable()).getCreatedFromResId();
    }

    /** Flings the list to its end and lets it come to rest there. */
    private void toEnd(RecyclerView list) throws Exception {
        // The scroll distance far exceeds any page, so the list reaches its last row, which is
        // what asks for the next page; the long settle lets the smooth scroll finish.
        list.smoothScrollBy(0, 100000);
        settle(2000);
    }

    @Test
    public void feedShowsNewestFirstAndPages() throws Exception {
        login();
        // Eleven posts against a first page of ten leave exactly one post for the second page.
        for (int i = 1; i <= 11; i++) {
            post("show " + i, 1);
        }
        final RecyclerView list = feed(10);
        // The last post sent is on row 0, which shows the feed is newest first.
        assertEquals("show 11", text(row(list, 0), R.id.tv_playershow_content));
        // the next page fails once without a network and comes on the next try
        AppSettings.BASE_URL = "http://127.0.0.1:1/";
        toEnd(list);
        AppSettings.BASE_URL = server.baseUrl();
        // Any toast counts as the failure notice here; its text is not checked.
        assertTrue(waitUntil(new Condition() {
            public boolean holds() {
                return lastToast() != null;
            }
        }));
        // The second scroll asks for the same page again, and the eleventh row arriving shows the
        // failed page was not skipped.
        toEnd(list);
        assertTrue(waitUntil(new Condition() {
            public boolean holds() {
                return list.getAdapter().getItemCount() == 11;
            }
        }));
        // A third scroll finds no more rows and shows the no_more text.
        toEnd(list);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.no_more), lastToast());
    }
    @Test
    public void longTextCollapsesAndCommentsShowMore() throws Exception {
        login();
        // Five lines exceed the three-line limit, so the row starts collapsed with the show-more
        // toggle.
        post("1\n2\n3\n4\n5", 1);
        for (int i = 1; i <= 5; i++) {
            // All five comments go to post "1", the single post made above.
            server.comment("1", "Amy", "nice " + i);
        }
        View row = row(feed(1), 0);
        TextView toggle = (TextView) row.findViewById(R.id.hide_show);
        TextView content = (TextView) row.findViewById(R.id.tv_playershow_content);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.text_btn_showmore), toggle.getText().toString());
        // Collapsed content is capped at 3 lines, and after the toggle it allows 100 lines and the
        // label switches to hide.
        assertEquals(3, content.getMaxLines());
        toggle.performClick();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.text_btn_hide), toggle.getText().toString());
        assertEquals(100, content.getMaxLines());

        RecyclerView comments = (RecyclerView) row.findViewById(R.id.rv_player_show_commit);
        // The count shows all five comments, while the inner list holds only the first three until
        // the more button is tapped.
        assertEquals("5", text(row, R.id.tv_player_show_commit_num));
        assertEquals(3, comments.getAdapter().getItemCount());
        row.findViewById(R.id.rv_player_show_commit_btn_more).performClick();
        assertEquals(5, comments.getAdapter().getItemCount());
    }

    @Test
    public void likeFillsTheIconAndCountsOneRefusalShowsItsMessage() throws Exception {
        login();
        post("mine", 1);
        post("liked elsewhere", 1);
        final RecyclerView list = feed(2);
        // the second post gets liked by this user on another device after the feed loaded
        final Answer other = new Answer() {
        };
        // Post "2" is the newer post and so sits on row 0; it is liked through the API after the
        // feed loaded, so that row still shows it unliked.
        ApiClient.praisePlayerShow("2", other);
        assertTrue(waitUntil(new Condition() {
            public boolean holds() {
                // The wait ends when the answer's code becomes 0.
                return other.code == 0;
            }
        }));

        // Row 1 is the older post "mine"; tapping its icon should raise its count from 0 to 1 and
        // fill the icon.
        row(list, 1).findViewById(R.id.iv_player_show_like).performClick();
        assertTrue(waitUntil(new Condition() {
            public boolean holds() {
                return "1".equals(text(row(list, 1), R.id.tv_player_show_like_num));
            }
        }));
        assertEquals(R.mipmap.playershow_zaned, icon(row(list, 1)));

        // Tapping the count on row 0 also sends a like, which the server refuses because of the
        // earlier like; its message shows as a toast and the icon stays empty.
        row(list, 0).findViewById(R.id.tv_player_show_like_num).performClick();
        assertTrue(waitUntil(new Condition() {
            public boolean holds() {
                return "Already liked".equals(lastToast());
            }
        }));
        assertEquals(R.mipmap.playershow_zan, icon(row(list, 0)));
        // a new visit shows both likes kept by the server
        RecyclerView again = feed(2);
        // A fresh feed reads both likes from the server: row 0 counts the like made through the
        // API, and row 1 keeps the filled icon from the tap.
        assertEquals("1", text(row(again, 0), R.id.tv_player_show_like_num));
        assertEquals(R.mipmap.playershow_zaned, icon(row(again, 1)));
    }

    @Test
    public void tappingAPhotoOpensTheViewerOnIt() throws Exception {
        login();
        post("three photos", 3);
        RecyclerView photos = (RecyclerView) row(feed(1), 0).findViewById(R.id.rv_player_show_photo);
        assertEquals(3, photos.getAdapter().getItemCount());
        // Tapping the second photo, at position 1, should open the viewer with all three photos
        // and start it at index 1.
        photos.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.player_show_image).performClick();
        Intent viewer = nextStarted();
        assertEquals(PhotoPagerActivity.class.getName(), viewer.getComponent().getClassName());
        // Robolectric only records the start, so the viewer intent is launched here by hand.
        PhotoPagerActivity pager = launch(viewer);
        settle(100);
        ImageVideoPagerFragment pages = (ImageVideoPagerFragment) pager.getSupportFragmentManager()
                .findFragmentById(me.iwf.photopicker.R.id.pager_container);
        assertEquals(3, pages.getPhotos().size());
        assertEquals(1, pages.getCurrentItem());
        // Photo URLs are built from the base URL plus "files/", and the viewer receives them as
        // the feed built them.
        assertTrue(pages.getPhotos().get(1).getImageUrl().startsWith(AppSettings.BASE_URL + "files/"));
    }

    @Test
    public void videoTappedThenSwipedAwayStaysStillAndIsReleased() throws Exception {
        // Every source reports a 60000 ms length and a 1000 ms preparation delay, so the video is
        // still preparing when the page is swiped away.
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                return new ShadowMediaPlayer.MediaInfo(60000, 1000);
            }
        });
        // a post's video and photo in the viewer, as the feed opens them
        String image = AppSettings.BASE_URL + "files/toy.png";
        // The first item is a video, flagged true with its .mp4 URL, and the second is a photo;
        // the viewer is started from a live PlayerShowActivity, as the feed starts it.
        PhotoPreview.builder().setPhotos(new ArrayList<>(Arrays.asList(new PhotoVideoViewInfo(image, true, image + ".mp4"),
                new PhotoVideoViewInfo(image, false, "")))).start(launch(new Intent(RuntimeEnvironment.getApplication(), PlayerShowActivity.class)));
        // A controller is used so that the test can later take the viewer through pause, stop and
        // destroy.
        ActivityController<PhotoPagerActivity> viewer = Robolectric.buildActivity(PhotoPagerActivity.class, nextStarted()).setup();
        settle(100);
        ViewPager pager = ((ImageVideoPagerFragment) viewer.get().getSupportFragmentManager()
                .findFragmentById(me.iwf.photopicker.R.id.pager_container)).getViewPager();
        // instantiateItem hands back the fragment that already backs page 0.
        Fragment video = (Fragment) pager.getAdapter().instantiateItem(pager, 0);
        // The player sits in a private field, so it is read by reflection to check its shadow
        // state.
        Field field = VideoItemFragment.class.getDeclaredField("mediaPlayer");
        field.setAccessible(true);
        MediaPlayer player = (MediaPlayer) field.get(video);
        // play is tapped while the video prepares, and the page is swiped away before it is ready
        video.getView().findViewById(me.iwf.photopicker.R.id.img_play).performClick();
        pager.setCurrentItem(1);
        // 1500 ms passes the preparation delay, so a start put off until the player was prepared
        // would already have run; the player must still be idle.
        settle(1500);
        assertFalse(player.isPlaying());
        viewer.pause().stop().destroy();
        // END is the state after release(), so destroying the viewer must release the page's
        // player.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }
}
