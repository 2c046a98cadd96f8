/*
 * Checks the login screen against the local server. A refused phone and password pair leaves the
 * screen open, shows the server's message as a toast and stores no user id. A correct pair then
 * stores the id, finishes the screen and starts the main screen.
 */
package com.raldeno.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.raldeno.service.activty.LoginActivity;
import com.raldeno.service.activty.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends JobTest {

    private static void logIn(Activity login, String phone, String password) {
        ((EditText) login.findViewById(R.id.et_service_login_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.et_service_login_password)).setText(password);
        login.findViewById(R.id.btn_service_login).performClick();
    }

    /**
     * Reads the id that login keeps in the "login" preferences; null means no one has logged in.
     */
    private static String userId() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE)
                .getString("userId", null);
    }

    @Test
    public void aRefusedPairShowsTheServersMessageAndARightOneLogsIn() {
        Activity login = open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        logIn(login, "13900000000", "654321");
        await(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(userId());
        assertFalse(login.isFinishing());

        // The same screen is used again, so a refusal must leave it able to send another attempt.
        logIn(login, "13900000000", "123456");
        await(login::isFinishing);
        assertEquals("1", userId());
        assertTrue(next(login) instanceof MainActivity);
    }
}
