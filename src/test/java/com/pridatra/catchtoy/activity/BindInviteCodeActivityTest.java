/*
 * Tests of BindInviteCodeActivity against GameServer. A second account signs in first to get a
 * real code; the main player then binds it, and the test checks the screen, the session's
 * invite_id and a freshly built screen. The other test covers the empty-field toast and the
 * server's refusal text.
 */
package com.pridatra.catchtoy.activity;

import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonParser;
import com.pridatra.catchtoy.JobTest;
import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.network.ApiClient;
import com.pridatra.catchtoy.user.UserSessionManager;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Binding an invite code (another player's id) at the stand-in.
 */
public class BindInviteCodeActivityTest extends JobTest {

    @Test
    public void bindsAFriendsCodeAndShowsItBound() throws Exception {
        // friend() runs before login(), so the session left in the app belongs to the main player,
        // who signed in last.
        final String friend = friend();
        login();
        BindInviteCodeActivity a = Robolectric.buildActivity(BindInviteCodeActivity.class).setup().get();
        assertEquals(View.VISIBLE, a.findViewById(R.id.bind_layout).getVisibility());
        ((EditText) a.findViewById(R.id.invite_code)).setText(friend);
        click(a, R.id.confirm);
        assertTrue(waitUntil(new Condition() {
            public boolean holds() {
                return friend.equals(UserSessionManager.getInstance().getUserInfo().invite_id);
            }
        }));
        assertEquals("绑定成功", lastToast());
        assertEquals("已绑定邀请码:" + friend, text(a, R.id.bond_invite_code));

        // A new screen reads the binding from the session and hides the input from the start.
        a = Robolectric.buildActivity(BindInviteCodeActivity.class).setup().get();
        assertEquals(View.GONE, a.findViewById(R.id.bind_layout).getVisibility());
        assertEquals("已绑定邀请码:" + friend, text(a, R.id.bond_invite_code));
    }

    @Test
    public void refusesAnEmptyCodeAndShowsTheServersRefusal() throws Exception {
        login();
        BindInviteCodeActivity a = Robolectric.buildActivity(BindInviteCodeActivity.class).setup().get();
        click(a, R.id.confirm);
        // The empty check toasts at once, before any request, since no wait comes before this
        // assertion.
        assertEquals("请输入邀请码", lastToast());
        ((EditText) a.findViewById(R.id.invite_code)).setText("999");
        click(a, R.id.confirm);
        assertTrue(waitUntil(new Condition() {
            public boolean holds() {
                return "Unknown invite code".equals(lastToast());
            }
        }));
        assertEquals(View.VISIBLE, a.findViewById(R.id.bind_layout).getVisibility());
    }

    /** Another player signs in first; returns their id, the invite code they hand out. */
    private static String friend() throws Exception {
        final Answer answer = new Answer() {
        };
        offMain(new Runnable() {
            @Override
            public void run() {
                ApiClient.loginWithWechat("friend-code", answer);
            }
        });
        // data is read right after offMain because the login answered on that thread; a failed
        // login would leave the error message in data, and this parse would throw.
        return new JsonParser().parse(answer.data).getAsJsonObject().getAsJsonObject("user").get("id").getAsString();
    }
}
