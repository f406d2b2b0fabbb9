/*
 * Tests of GameHistoryActivity. Games are played over the app's own WSManager socket against
 * GameServer, whose winEvery decides the results. The history list is then checked with the
 * CoinHistoryActivityTest helpers.
 */
package com.pridatra.catchtoy.activity;

import android.support.v7.widget.RecyclerView;

import com.google.gson.Gson;
import com.pridatra.catchtoy.JobTest;
import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.bean.WsPack;
import com.pridatra.catchtoy.network.websocket.WSManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;

import static com.pridatra.catchtoy.activity.CoinHistoryActivityTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Game history (from My toys' menu): the games played at the stand-in, newest first.
 */
public class GameHistoryActivityTest extends JobTest {

    @Test
    public void showsPlayedGamesNewestFirst() throws Exception {
        login();
        // With a win every second game, game 1 is lost and game 2 is won; newest first puts the
        // win in row 0.
        server.winEvery = 2;
        play(2);
        GameHistoryActivity a = Robolectric.buildActivity(GameHistoryActivity.class).setup().get();
        List<String> notes = snackbars(a);
        RecyclerView list = (RecyclerView) a.findViewById(R.id.bill_list);
        assertTrue(waitUntil(rows(list, 2)));
        settle(300);
        assertEquals("Bear 抓中", row(list, 0));
        assertEquals("Bear 未抓中", row(list, 1));
        assertEquals("[没有更多了]", notes.toString());
    }

    @Test
    public void noGamesShowsEmptyViewAndOfflineTheRetryView() throws Exception {
        login();
        GameHistoryActivity a = Robolectric.buildActivity(GameHistoryActivity.class).setup().get();
        assertTrue(waitUntil(visible(a.findViewById(R.id.data_empty))));
        offline(server);
        a = Robolectric.buildActivity(GameHistoryActivity.class).setup().get();
        assertTrue(waitUntil(visible(a.findViewById(R.id.network_exception_layout))));
    }

    /**
     * Copy-on-write, because entries may be added from another thread while a Condition iterates
     * the list.
     */
    private final List<String> got = new CopyOnWriteArrayList<>();
    /** A field: WSManager holds its listeners weakly. */
    private final WSManager.EventListener listener = new WSManager.EventListener() {
        @Override
        public void onEvent(int event, String message) {
            // String.valueOf turns a null message into the text null rather than a null entry.
            got.add(String.valueOf(message));
        }
    };

    /** Plays games in room 1 over the app's websocket, as the play screen does. */
    private void play(int games) throws Exception {
        // The listener is added before connecting, so no early message is missed.
        WSManager.getInstance().addListener(listener);
        WSManager.getInstance().connect();
        for (int i = 1; i <= games; i++) {
            for (String cmd : new String[]{"game.gameInit", "game.gameGo"}) {
                WsPack pack = new WsPack();
                pack.setCmd(cmd);
                pack.getData().addProperty("room", "1");
                // Each send first waits for isConnected, since connect may not have finished.
                assertTrue(waitUntil(connected()));
                WSManager.getInstance().send(new Gson().toJson(pack));
                // gameInit is answered by gameStart and gameGo by gamePrize; the quoted command
                // name is searched for in the raw messages.
                final String answer = cmd.equals("game.gameGo") ? "game.gamePrize" : "game.gameStart";
                final int n = i;
                assertTrue(waitUntil(new Condition() {
                    public boolean holds() {
                        int seen = 0;
                        for (String m : got) {
                            if (m.contains("\"" + answer + "\"")) seen++;
                        }
                        // got keeps every message from all games, so game n waits for the nth
                        // matching answer, not just any answer.
                        return seen >= n;
                    }
                }));
            }
        }
    }

    private static Condition connected() {
        return new Condition() {
            public boolean holds() {
                return WSManager.getInstance().isConnected();
            }
        };
    }
}
