/*
 * Plays another installed app that calls the user provider through its own content resolver. The
 * test installs "com.example.other", builds that package's context and checks that the provider
 * resolves as exported. Before sign-in the GET_LOGIN_RESULT call returns null. After server.signIn
 * for user 7 it returns a bundle whose "data" bytes hold Base64 of UTF-8 JSON.
 */
package com.quavatro.cyvozo.business.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.os.Bundle;
import android.util.Base64;

import com.quavatro.cyvozo.testsupport.LocalServerRule;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Another app asks the app's user provider for the signed-in user; with nobody signed in it gets nothing. */
@RunWith(RobolectricTestRunner.class)
public class UserProviderTest {
    @Rule
    public LocalServerRule server = new LocalServerRule();

    @Test
    public void anotherAppsCallAnswersTheSignedInUser() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.other";
        shadowOf(app.getPackageManager()).installPackage(other);
        Context otherApp = app.createPackageContext(other.packageName, 0);

        // The system lets another app reach only an exported provider.
        ProviderInfo provider = otherApp.getPackageManager().resolveContentProvider(UserProvider.EXPOSE_URI.getAuthority(), 0);
        assertTrue(provider.exported);
        assertNull(otherApp.getContentResolver().call(UserProvider.EXPOSE_URI, "GET_LOGIN_RESULT", null, null));
        server.signIn(app, 7);
        Bundle answer = otherApp.getContentResolver().call(UserProvider.EXPOSE_URI, "GET_LOGIN_RESULT", null, null);
        // Decoding runs Base64 bytes to a UTF-8 string, then to a JSONObject holding uid and
        // session.
        JSONObject login = new JSONObject(new String(Base64.decode(answer.getByteArray("data"), Base64.DEFAULT), "UTF-8"));
        assertEquals(7, login.getInt("uid"));
        // "s-7" is the session that signIn stored for uid 7.
        assertEquals("s-7", login.getString("session"));
    }
}
