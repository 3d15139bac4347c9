package com.quavatro.cyvozo.business.user;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;
import android.util.Base64;

import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.entity.account.LoginResultModel;
import com.quavatro.cyvozo.mechanism.user.UserManager2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class UserProviderTest {

    @After
    public void tearDown() {
        UserManager2.getInstance().clearUser();
    }

    /** Another process asks the manifest's provider for the signed-in user; with nobody signed in it gets nothing. */
    @Test
    public void givesTheSignedInUserAndNothingWithoutOne() {
        Context app = RuntimeEnvironment.getApplication();
        ResourceUtils.init(app);
        UserManager2.getInstance().clearUser();
        assertNull(app.getContentResolver().call(UserProvider.EXPOSE_URI, "GET_USER", null, null));

        LoginResultModel login = new LoginResultModel();
        login.uid = 4021;
        login.session = "s-4021";
        UserManager2.getInstance().setLoginResult(login);
        UserModel user = new UserModel();
        user.id = 4021;
        user.nick = "Mira";
        UserManager2.getInstance().setUserModel(user);

        Bundle got = app.getContentResolver().call(UserProvider.EXPOSE_URI, "GET_USER", null, null);
        String json = new String(Base64.decode(got.getByteArray("data"), Base64.DEFAULT), StandardCharsets.UTF_8);
        assertTrue(json, json.contains("\"Mira\"") && json.contains("4021"));
        Bundle session = app.getContentResolver().call(UserProvider.EXPOSE_URI, "GET_LOGIN_RESULT", null, null);
        assertTrue(new String(Base64.decode(session.getByteArray("data"), Base64.DEFAULT), StandardCharsets.UTF_8).contains("s-4021"));
    }
}
