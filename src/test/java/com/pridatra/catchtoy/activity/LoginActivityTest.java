package com.pridatra.catchtoy.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;

import com.pridatra.catchtoy.JobTest;
import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.user.UserSessionManager;
import com.pridatra.catchtoy.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;


import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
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

    private LoginActivity login;

    @Before
    public void open() throws Exception {
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /** Taps the agreement radio and answers its dialog. */
    private void answerAgreement(int button) {
        click(login, R.id.radio_btn);
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void signInWaitsForTheAgreementWhichTogglesThroughItsDialog() throws Exception {
        click(login, R.id.login);
        assertEquals(login.getString(R.string.yinsi_tip), lastToast());
        answerAgreement(DialogInterface.BUTTON_NEGATIVE);
        ShadowToast.reset();
        click(login, R.id.qq_login);
        assertEquals(login.getString(R.string.yinsi_tip), lastToast());
        answerAgreement(DialogInterface.BUTTON_POSITIVE);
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
        Intent entry = nextStarted();
        assertEquals(WXEntryActivity.class.getName(), entry.getComponent().getClassName());
        launch(entry);
        assertEquals(MainActivity2.class.getName(), waitStarted().getComponent().getClassName());
        assertEquals(login.getString(R.string.login_success), lastToast());
        assertTrue(UserSessionManager.getInstance().isLoggedIn());
        assertTrue(login.isFinishing());
    }

    @Test
    public void refusedAuthOrUnreachableServerShowsTheFailure() throws Exception {
        WXAPIFactory.setAuthErrCode(BaseResp.ErrCode.ERR_AUTH_DENIED);
        answerAgreement(DialogInterface.BUTTON_POSITIVE);
        for (int i = 0; i < 2; i++) {
            ShadowToast.reset();
            click(login, R.id.login);
            ShadowLooper.idleMainLooper();
            assertNotNull(login.getSupportFragmentManager().findFragmentByTag("waiting"));
            launch(nextStarted());
            assertTrue(waitUntil(new Condition() {
                public boolean holds() {
                    return login.getString(R.string.login_fail).equals(lastToast());
                }
            }));
            ShadowLooper.idleMainLooper();
            assertNull(login.getSupportFragmentManager().findFragmentByTag("waiting"));
            assertFalse(UserSessionManager.getInstance().isLoggedIn());
            assertFalse(login.isFinishing());
            WXAPIFactory.setAuthErrCode(BaseResp.ErrCode.ERR_OK);
            server.stop();
        }
    }

    /** As coded: QQ's sign-in and profile are fetched, no server session is made, and Home opens. */
    @Test
    public void qqSignInGoesHomeAsCoded() throws Exception {
        answerAgreement(DialogInterface.BUTTON_POSITIVE);
        click(login, R.id.qq_login);
        assertEquals(MainActivity2.class.getName(), waitStarted().getComponent().getClassName());
        assertEquals(login.getString(R.string.login_success), lastToast());
        assertTrue(login.isFinishing());
    }

    @Test
    public void agreementPagesOpenFromTheServer() throws Exception {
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
