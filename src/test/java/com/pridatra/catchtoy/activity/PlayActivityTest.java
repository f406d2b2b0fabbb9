/*
 * Tests the play room against the server over HTTP and a WebSocket. signIn logs in before each
 * test and connects the app's socket, waiting until the server has recorded app.login. The
 * server's received list of command names is what count, untilCount and most assertions read.
 * enter fetches the room off the main thread, builds PlayActivity with that RoomInfo and a from
 * value, and waits for the loading view to hide. A second socket, opened by phone and driven by
 * phoneSends, acts as another player so the room can be busy, queued or freed. press sends raw
 * down and up touches because the controls react to presses, and field reads private PlayActivity
 * state by reflection.
 */
package com.pridatra.catchtoy.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.pridatra.catchtoy.AppSettings;
import com.pridatra.catchtoy.JobTest;
import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.bean.RoomInfo;
import com.pridatra.catchtoy.fragment.PlayerShowDialogFragment;
import com.pridatra.catchtoy.helper.AppPrefs;
import com.pridatra.catchtoy.network.ApiClient;
import com.pridatra.catchtoy.network.websocket.WSManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The play room: entering, the room's state, queueing, a round (steering, GO, result), the
 * two-claw panel, errors, the player shows, notices, music and effects.
 */
public class PlayActivityTest extends JobTest {

    /**
     * Kept so a test can drive the activity's lifecycle after enter.
     */
    private ActivityController<PlayActivity> controller;
    private PlayActivity a;
    /** Another phone's socket and its player's token. */
    private WebSocket phone;
    /**
     * Put into each message's ext by phoneSends; with phone(null) it is this app's own ws token,
     * so the second socket plays as the same player.
     */
    private String phoneToken;

    @Before
    public void signIn() throws Exception {
        login();
        WSManager.getInstance().connect();
        // Waiting for the login makes sure the server knows the app's socket before any room
        // command is sent.
        untilCount("app.login", 1);
    }

    private void enter(final String roomId, int from) throws Exception {
        final Answer room = new Answer() {
        };
        offMain(new Runnable() {
            public void run() {
                ApiClient.getRoomInfo(roomId, room);
            }
        });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayActivity.class)
                .putExtra("from", from).putExtra("room_info", new Gson().fromJson(room.data, RoomInfo.class));
        controller = Robolectric.buildActivity(PlayActivity.class, intent).setup();
        a = controller.get();
        // The loading view hiding marks the room as ready for the test's clicks.
        untilVisible(R.id.loading, View.GONE);
    }

    /** A phone signed in with the given WeChat code, or as this app's player when it is null. */
    private void phone(String code) throws Exception {
        phoneToken = AppPrefs.getInstance().getWsToken();
        OkHttpClient http = new OkHttpClient();
        if (code != null) {
            String body = http.newCall(new Request.Builder().url(server.baseUrl() + "user/login/wechat")
                    .post(new FormBody.Builder().add("code", code).build()).build()).execute().body().string();
            // The WeChat login answer carries the second player's ws token at data.wsToken.
            phoneToken = new JsonParser().parse(body).getAsJsonObject().getAsJsonObject("data").get("wsToken").getAsString();
        }
        // The listener overrides nothing, so anything the server pushes to this socket is ignored.
        phone = http.newWebSocket(new Request.Builder().url(server.wsUrl()).build(), new WebSocketListener() {
        });
    }

    private void phoneSends(String room, String... cmds) throws Exception {
        for (String cmd : cmds) {
            // Taking the count before sending and waiting for n + 1 makes the server receive each
            // command before the next is sent, so commands keep their order even when the same
            // name repeats.
            int n = count(cmd);
            phone.send("{\"cmd\":\"" + cmd + "\",\"ext\":{\"token\":\"" + phoneToken + "\"},\"data\":{\"room\":\"" + room + "\"}}");
            untilCount(cmd, n + 1);
        }
    }

    private int count(String cmd) {
        return Collections.frequency(server.received, cmd);
    }

    private void untilCount(final String cmd, final int n) throws Exception {
        assertTrue(cmd, waitUntil(new Condition() {
            public boolean holds() {
                // An exact match, so a command received more often than expected makes the wait
                // fail too.
                return count(cmd) == n;
            }
        }));
        // Settling after the count gives the app time to handle what the server pushed in reply.
        settle(200);
    }

    private void untilVisible(final int id, final int visibility) throws Exception {
        assertTrue(waitUntil(new Condition() {
            public boolean holds() {
                return a.findViewById(id).getVisibility() == visibility;
            }
        }));
    }

    private void untilText(final int id, final int format, final String arg) throws Exception {
        assertTrue(waitUntil(new Condition() {
            public boolean holds() {
                // Compares against the formatted resource, as with room_member_count and "2" for
                // two members.
                return text(a, id).equals(String.format(a.getString(format), arg));
            }
        }));
    }

    private View dialog(final String tag) throws Exception {
        // The one-cell array lets the anonymous Condition hand out the fragment it found; a
        // fragment without a view yet does not count.
        final Fragment[] f = new Fragment[1];
        assertTrue(tag, waitUntil(new Condition() {
            public boolean holds() {
                f[0] = a.getSupportFragmentManager().findFragmentByTag(tag);
                return f[0] != null && f[0].getView() != null;
            }
        }));
        return f[0].getView();
    }

    private void press(int id) throws Exception {
        // MotionEvent.obtain takes down time, event time, action, x, y and meta state; 50 ms
        // between down and up makes one held press.
        a.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        settle(50);
        a.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    private void playRound() throws Exception {
        click(a, R.id.to_play);
        untilVisible(R.id.playing, View.VISIBLE);
    }

    @Test
    public void enteringSendsGotoStartsTheStreamAndShowsTheRoom() throws Exception {
        // With winEvery 1 the rival's round here is a win, and the room then shows one winner
        // record.
        server.winEvery = 1;
        phone("rival");
        phoneSends("1", "app.goto", "game.gameInit", "game.gameGo");
        enter("1", PlayActivity.FROM_LIST);
        // Two gotos: the rival's and the app's own on entering.
        assertEquals(2, count("app.goto"));
        assertEquals(String.format(a.getString(R.string.detail_price), "10"), text(a, R.id.price));
        assertEquals(String.format(a.getString(R.string.detail_balance), "100"), text(a, R.id.balance));
        // Two members: the app's player and the rival.
        untilText(R.id.member_count, R.string.room_member_count, "2");
        TabLayout tabs = a.findViewById(R.id.tabs);
        assertEquals(a.getString(R.string.tab_toy_detail_title), tabs.getTabAt(0).getText());
        assertEquals(a.getString(R.string.tab_winner_record_title), tabs.getTabAt(1).getText());
        settle(500);
        // The tab pages are read by their place in the fragment manager's list, so another
        // fragment added before them would shift these indexes.
        RecyclerView images = (RecyclerView) a.getSupportFragmentManager().getFragments().get(1).getView();
        RecyclerView winners = (RecyclerView) a.getSupportFragmentManager().getFragments().get(2).getView();
        assertEquals(1, images.getAdapter().getItemCount());
        assertEquals(1, winners.getAdapter().getItemCount());
    }

    @Test
    public void queueBehindAPlayerLeaveItAndJoinWhenItIsYourTurn() throws Exception {
        phone("rival");
        phoneSends("1", "game.gameInit");
        enter("1", PlayActivity.FROM_LIST);
        assertTrue(waitUntil(new Condition() {
            public boolean holds() {
                // The rival has started a round without finishing it, so the room shows Player2
                // playing and nobody queued.
                return text(a, R.id.playing_member_nick_name).equals("Player2");
            }
        }));
        untilText(R.id.queue_info, R.string.current_queue_info, "0");
        // First click joins the queue at place 1, the second leaves it with one app.cancel, and
        // the third joins again.
        click(a, R.id.to_play);
        untilText(R.id.queue_info, R.string.my_queue_info, "1");
        click(a, R.id.to_play);
        untilText(R.id.queue_info, R.string.current_queue_info, "0");
        assertEquals(1, count("app.cancel"));
        click(a, R.id.to_play);
        untilText(R.id.queue_info, R.string.my_queue_info, "1");
        Thread.sleep(2100);
        // The rival goes and cancels, freeing the machine; the queue dialog then offers to play.
        phoneSends("1", "game.gameGo", "app.cancel");
        dialog("queue").findViewById(R.id.to_play).performClick();
        untilVisible(R.id.playing, View.VISIBLE);
    }

    @Test
    public void playStartsARoundWithPanelCountdownAndBalanceWhileMusicIsOff() throws Exception {
        // Toggling game music off must not keep the round from starting.
        AppPrefs.getInstance().toggleGameMusic();
        enter("1", PlayActivity.FROM_LIST);
        playRound();
        assertEquals(View.GONE, a.findViewById(R.id.waiting).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.counter).getVisibility());
        // The counter reaching 29 shows the countdown ticking; the balance falls by the price, 100
        // - 10 = 90.
        untilText(R.id.counter, R.string.counter, "29");
        untilText(R.id.balance, R.string.detail_balance, "90");
        assertEquals(1, count("app.queue"));
    }

    @Test
    public void tooFewCoinsOpensTheRechargePage() throws Exception {
        // phone(null) plays five rounds in room 3 with the app's own token, spending this player's
        // coins down to a balance of 0.
        phone(null);
        for (int i = 0; i < 5; i++) {
            phoneSends("3", "game.gameInit", "game.gameGo");
        }
        enter("3", PlayActivity.FROM_LIST);
        untilText(R.id.balance, R.string.detail_balance, "0");
        click(a, R.id.to_play);
        assertEquals(a.getString(R.string.need_charge), lastToast());
        assertEquals(WebActivity.class.getName(), nextStarted().getComponent().getClassName());
        settle(500);
        // No app.queue was sent and the only gameInits are the rival socket's five, so the click
        // started nothing.
        assertEquals(0, count("app.queue") + count("game.gameInit") - 5);
    }

    @Test
    public void steeringDropsPressesInside350msAndGoGoesOncePerRound() throws Exception {
        server.winEvery = 1;
        enter("1", PlayActivity.FROM_LIST);
        playRound();
        // Up is sent, left comes inside 350 ms of it and is dropped, and down after a 400 ms sleep
        // is sent again; each sent press ends in a gameStop.
        press(R.id.control_up);
        press(R.id.control_left);
        Thread.sleep(400);
        press(R.id.control_down);
        settle(300);
        assertEquals(1, count("game.gameUp"));
        assertEquals(0, count("game.gameLeft"));
        assertEquals(1, count("game.gameDown"));
        assertTrue(count("game.gameStop") >= 2);
        // A second GO in the same round sends nothing, and steering after GO is ignored too.
        press(R.id.go);
        press(R.id.go);
        Thread.sleep(400);
        press(R.id.control_right);
        settle(500);
        assertEquals(1, count("game.gameGo"));
        assertEquals(0, count("game.gameRight"));
        View result = dialog("result");
        assertEquals(a.getString(R.string.win_title), ((TextView) result.findViewById(R.id.title)).getText().toString());
        result.findViewById(R.id.cancel).performClick();
        untilCount("app.cancel", 1);
        // The win comes back as a notice banner.
        final ViewGroup notice = (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(1);
        assertTrue(waitUntil(new Condition() {
            public boolean holds() {
                return notice.getChildCount() == 2 && ((TextView) notice.getChildAt(1)).getText().toString().equals("Player1 caught Bear");
            }
        }));
        // The next fetch (every 5 s) gives the same notice again: it is kept once.
        settle(5500);
        // After another fetch the same win is still one entry in the activity's private
        // notifications list.
        assertEquals(1, ((java.util.List<?>) field("notifications")).size());
    }

    @Test
    public void countdownEndSendsGoAndTheResultOffersRetryUntilItTimesOut() throws Exception {
        server.winEvery = 0;
        enter("1", PlayActivity.FROM_LIST);
        playRound();
        // Idling the main looper 31 s runs the countdown out, which sends GO without a press.
        ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);
        untilCount("game.gameGo", 1);
        View result = dialog("result");
        assertEquals(a.getString(R.string.fail_title), ((TextView) result.findViewById(R.id.title)).getText().toString());
        // Retry starts a second round at once, sending a second gameInit without leaving.
        result.findViewById(R.id.retry).performClick();
        untilCount("game.gameInit", 2);
        untilVisible(R.id.playing, View.VISIBLE);
        press(R.id.go);
        untilCount("game.gameGo", 2);
        dialog("result");
        // Left alone for 11 s, the result dialog times out and the app cancels its place with
        // app.cancel.
        ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS);
        untilCount("app.cancel", 1);
    }

    @Test
    public void twoClawRoomPlaysRightThenUp() throws Exception {
        // Room 4 uses the two-claw panel: playing2 shows, the single-claw panel stays hidden and
        // the up control waits.
        enter("4", PlayActivity.FROM_LIST);
        click(a, R.id.to_play);
        untilVisible(R.id.playing2, View.VISIBLE);
        assertEquals(View.GONE, a.findViewById(R.id.playing).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.controltwo_up).getVisibility());
        untilCount("game.gameGo", 1);
        // At the start the app sends GO with go set to "2"; the last socket message is printed if
        // the check fails.
        assertTrue(WSManager.lastMessage, WSManager.lastMessage.contains("\"go\":\"2\""));
        // Right is pressed first; its stop hides right and brings up up, whose stop ends the
        // steering and shows the loading view until the result.
        press(R.id.controltwo_right);
        untilCount("game.gameStop", 1);
        assertEquals(1, count("game.gameRight"));
        assertEquals(View.GONE, a.findViewById(R.id.controltwo_right).getVisibility());
        untilVisible(R.id.controltwo_up, View.VISIBLE);
        press(R.id.controltwo_up);
        untilCount("game.gameStop", 2);
        assertEquals(1, count("game.gameUp"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.controltwo_loading).getVisibility());
        dialog("result");
        assertEquals(View.GONE, a.findViewById(R.id.playing2).getVisibility());
    }

    @Test
    public void gameErrorResetsThePanel() throws Exception {
        phone("rival");
        phoneSends("1", "game.gameInit");
        // Entering to play while the rival is mid-round fails the start: the error toast shows, no
        // waiting dialog is left and the panel is back to waiting.
        enter("1", PlayActivity.FROM_ENTER);
        assertTrue(waitUntil(new Condition() {
            public boolean holds() {
                return a.getString(R.string.network_exception_data).equals(lastToast());
            }
        }));
        assertEquals(null, a.getSupportFragmentManager().findFragmentByTag("waiting"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.waiting).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.playing).getVisibility());
    }

    @Test
    public void enteringToPlayStartsOneRoundNotOnEveryReturn() throws Exception {
        enter("1", PlayActivity.FROM_ENTER);
        untilVisible(R.id.playing, View.VISIBLE);
        press(R.id.go);
        dialog("result");
        // Away to the recharge page and back.
        controller.pause().stop().restart().resume();
        settle(1000);
        assertEquals(1, count("game.gameInit"));
        untilText(R.id.balance, R.string.detail_balance, "90");
    }

    @Test
    public void playerShowButtonOpensThePagedShows() throws Exception {
        server.winEvery = 1;
        phone(null);
        phoneSends("1", "game.gameInit", "game.gameGo");
        offMain(new Runnable() {
            public void run() {
                // Eleven shows are published so the dialog's first page holds ten and the eleventh
                // needs a second page; each gets its media sort from the id its publish returned.
                for (int i = 0; i < 11; i++) {
                    Answer post = new Answer() {
                    };
                    ApiClient.publishPlayerShow("Mine " + i, "[{\"fileName\":\"a.jpg\",\"type\":\"image\"}]", post);
                    ApiClient.submitMediaSort(new JsonParser().parse(post.data).getAsJsonObject().get("id").getAsString(), "{\"m\":0}", post);
                }
            }
        });
        enter("1", PlayActivity.FROM_LIST);
        untilVisible(R.id.show_btn, View.VISIBLE);
        click(a, R.id.show_btn);
        final RecyclerView list = dialog("show").findViewById(R.id.rv_player_list);
        assertTrue(waitUntil(new Condition() {
            public boolean holds() {
                return list.getAdapter().getItemCount() == 10;
            }
        }));
        PlayerShowDialogFragment shows = (PlayerShowDialogFragment) a.getSupportFragmentManager().findFragmentByTag("show");
        // the next page fails once without a network and comes on the next try
        AppSettings.BASE_URL = "http://127.0.0.1:1/";
        shows.onLoadMore();
        AppSettings.BASE_URL = server.baseUrl();
        assertTrue(waitUntil(new Condition() {
            public boolean holds() {
                return String.valueOf(lastToast()).contains("127.0.0.1:1");
            }
        }));
        // The second try, now against the server, must bring in the eleventh show.
        shows.onLoadMore();
        assertTrue(waitUntil(new Condition() {
            public boolean holds() {
                return list.getAdapter().getItemCount() == 11;
            }
        }));
    }

    @Test
    public void musicAndEffectsFollowTheSwitches() throws Exception {
        // Giving every data source 60 s of media lets the shadow media player prepare and play the
        // background music.
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                return new ShadowMediaPlayer.MediaInfo(60000, 0);
            }
        });
        enter("1", PlayActivity.FROM_LIST);
        MediaPlayer music = (MediaPlayer) field("backgroundMusic");
        assertTrue(music.isPlaying());
        playRound();
        // Music drops to 0.3 volume while a round runs and returns to 0.5 once the result shows.
        assertEquals(0.3f, shadowOf(music).getLeftVolume(), 0.001f);
        press(R.id.control_up);
        SoundPool sounds = (SoundPool) field("soundPool");
        assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.control));
        // Effects are switched off before GO, so the GO sound must not play though the control
        // sound already did.
        AppPrefs.getInstance().toggleGameEffect();
        press(R.id.go);
        assertFalse(shadowOf(sounds).wasResourcePlayed(R.raw.go));
        dialog("result");
        assertEquals(0.5f, shadowOf(music).getLeftVolume(), 0.001f);
    }

    private Object field(String name) throws Exception {
        // Reads a private PlayActivity field by name; renaming backgroundMusic, soundPool or
        // notifications there makes getDeclaredField throw here.
        Field f = PlayActivity.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(a);
    }
}
