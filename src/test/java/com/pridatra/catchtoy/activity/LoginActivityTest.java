/*
 * Drives LoginActivity under Robolectric through the agreement gate, WeChat and QQ sign-in, and
 * the two agreement links, using the helpers and server inherited from JobTest. Every test starts
 * from open(), which registers the WeChat package and then builds the screen, so WeChat counts as
 * installed unless a test removes it. A sign-in is followed by launching the started intent by
 * hand, then waiting for the next started screen or for the failure toast. The checks read the
 * UserSessionManager singleton to see whether a session was made.
 */
package com.pridatra.catchtoy.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.webkit.WebView;

import com.pridatra.catchtoy.AppSettings;
import com.pridatra.catchtoy.JobTest;
import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.network.ApiClient;
import com.pridatra.catchtoy.user.UserSessionManager;
import com.pridatra.catchtoy.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;


import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The login jobs: the agreement, WeChat and QQ sign-in, and the agreement pages.
 */
public class LoginActivityTest extends JobTest {

    /**
     * Rebuilt by open() before each test, and again between the QQ rounds, so each round starts
     * with the agreement not yet accepted.
     */
    private LoginActivity login;

    @Before
    public void open() throws Exception {
        // The device has WeChat.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // The package is registered before the activity is built. wechatSignInWithoutWeChatSaysSo
        // removes it after setup and still gets the no-WeChat toast, which shows that the check is
        // made when the button is tapped.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /** Taps the agreement radio and answers its dialog. */
    private void answerAgreement(int button) {
        click(login, R.id.radio_btn);
        // Answers whichever dialog the tap opened; idling the main looper runs the posted click
        // work, so the agreement state is settled before the next tap.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The failure toast shows, the waiting dialog goes, no session is made and the screen stays. */
    private void assertSignInFailed() throws Exception {
        // Sign-in fails asynchronously, so this polls until the failure toast is the latest one
        // rather than checking once.
        assertTrue(waitUntil(new Condition() {
            public boolean holds() {
                return login.getString(R.string.login_fail).equals(lastToast());
            }
        }));
        // Lets the dismissal of the "waiting" fragment run before the fragment manager is queried.
        ShadowLooper.idleMainLooper();
        assertNull(login.getSupportFragmentManager().findFragmentByTag("waiting"));
        assertFalse(UserSessionManager.getInstance().isLoggedIn());
        assertFalse(login.isFinishing());
    }

    @Test
    public void signInWaitsForTheAgreementWhichTogglesThroughItsDialog() throws Exception {
        // Nothing is accepted yet, so the WeChat button only shows the agreement tip.
        click(login, R.id.login);
        assertEquals(login.getString(R.string.yinsi_tip), lastToast());
        answerAgreement(DialogInterface.BUTTON_NEGATIVE);
        // Clearing the toasts makes lastToast reflect only the next tap, not the earlier identical
        // tip.
        ShadowToast.reset();
        click(login, R.id.qq_login);
        assertEquals(login.getString(R.string.yinsi_tip), lastToast());
        answerAgreement(DialogInterface.BUTTON_POSITIVE);
        // After accepting, another radio tap opens no new dialog (the latest dialog is still this
        // one), yet it clears the agreement: the next login tap shows the tip again and starts
        // nothing.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        click(login, R.id.radio_btn);
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
        ShadowToast.reset();
        click(login, R.id.login);
        assertEquals(login.getString(R.string.yinsi_tip), lastToast());
        assertNull(nextStarted());
    }

    @Test
    public void wechatSignInStoresTheSessionAndGoesHome() throws Exception {
        answerAgreement(DialogInterface.BUTTON_POSITIVE);
        click(login, R.id.login);
        // With the agreement accepted, the tap starts WXEntryActivity instead of showing a toast.
        Intent entry = nextStarted();
        assertEquals(WXEntryActivity.class.getName(), entry.getComponent().getClassName());
        // Launching the entry intent runs the reply handling; Home is waited for because the
        // session request completes later.
        launch(entry);
        assertEquals(MainActivity2.class.getName(), waitStarted().getComponent().getClassName());
        assertEquals(login.getString(R.string.login_success), lastToast());
        assertTrue(UserSessionManager.getInstance().isLoggedIn());
        assertTrue(login.isFinishing());
    }

    @Test
    public void wechatSignInWithoutWeChatSaysSo() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage("com.tencent.mm");
        answerAgreement(DialogInterface.BUTTON_POSITIVE);
        click(login, R.id.login);
        assertEquals(login.getString(R.string.no_we_chat), lastToast());
        assertNull(nextStarted());
    }

    @Test
    public void refusedAuthOrUnreachableServerShowsTheFailure() throws Exception {
        // The first round's WeChat reply is a denied authorisation.
        WXAPIFactory.setAuthErrCode(BaseResp.ErrCode.ERR_AUTH_DENIED);
        answerAgreement(DialogInterface.BUTTON_POSITIVE);
        // Two rounds that must fail the same way: round one has denied auth with the server up,
        // round two has accepted auth with the server stopped.
        for (int i = 0; i < 2; i++) {
            ShadowToast.reset();
            click(login, R.id.login);
            ShadowLooper.idleMainLooper();
            // The waiting dialog is already shown after the tap, before the entry activity runs.
            assertNotNull(login.getSupportFragmentManager().findFragmentByTag("waiting"));
            launch(nextStarted());
            assertSignInFailed();
            WXAPIFactory.setAuthErrCode(BaseResp.ErrCode.ERR_OK);
            // Stopping the server after round one is what makes round two's request fail.
            server.stop();
        }
    }

    /** A refused QQ sign-in fails; an accepted one leaves a session the server takes, and the next finds the same account. */
    @Test
    public void qqSignInMakesASessionAndFindsTheSameAccountAgain() throws Exception {
        answerAgreement(DialogInterface.BUTTON_POSITIVE);
        // Sending requests under "none/" makes the first QQ sign-in fail; the real base URL is
        // restored before the two successful rounds.
        AppSettings.BASE_URL = server.baseUrl() + "none/";
        click(login, R.id.qq_login);
        assertSignInFailed();
        AppSettings.BASE_URL = server.baseUrl();
        String[] ids = new String[2];
        for (int i = 0; i < 2; i++) {
            click(login, R.id.qq_login);
            assertEquals(MainActivity2.class.getName(), waitStarted().getComponent().getClassName());
            assertEquals(login.getString(R.string.login_success), lastToast());
            assertTrue(login.isFinishing());
            // Answer comes from JobTest; the test polls until its code becomes 0.
            final Answer info = new Answer() { };
            ApiClient.getUserInfo(info);
            assertTrue(waitUntil(new Condition() {
                public boolean holds() {
                    return info.code == 0;
                }
            }));
            // The user id is read only after the info request has answered with code 0.
            ids[i] = UserSessionManager.getInstance().getUserInfo().id;
            assertTrue(UserSessionManager.getInstance().getUserInfo().nickname.startsWith("QQ"));
            UserSessionManager.getInstance().logout();
            // Logout and then a rebuilt screen start the next round fresh, so the agreement must
            // be accepted again.
            open();
            answerAgreement(DialogInterface.BUTTON_POSITIVE);
        }
        // Two separate QQ sign-ins have to resolve to the same account id.
        assertEquals(ids[0], ids[1]);
    }

    @Test
    public void agreementPagesOpenFromTheServer() throws Exception {
        // Parallel arrays: rules1 opens the agreement page and rules2 the privacy page, each at
        // the server base plus appv1/web/.
        int[] rules = {R.id.rules1, R.id.rules2};
        String[] pages = {"agreement", "privacy"};
        for (int i = 0; i < 2; i++) {
            click(login, rules[i]);
            WebActivity web = launch(nextStarted());
            assertEquals(server.baseUrl() + "appv1/web/" + pages[i],
                    shadowOf((WebView) web.findViewById(R.id.container)).getLastLoadedUrl());
        }
    }
}
