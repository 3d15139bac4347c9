package com.quavatro.cyvozo.mechanism.user;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.common.plugin.model.FirstChargeModel;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.entity.account.LoginResultModel;
import com.quavatro.cyvozo.entity.account.LoginTypeModel;
import com.quavatro.cyvozo.mechanism.servicecenter.ServiceCenter;
import com.quavatro.cyvozo.mechanism.servicecenter.login.LoginService;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The signed-in user: the login result (uid and session), the user's profile model and the login
 * type, kept in memory and in the "user_manager" preferences so that a restart keeps the user
 * signed in. Listeners hear logins, logouts and profile changes.
 *
 * <p>There is one instance; {@link #getInstance()} and {@link #ins()} return it.
 */
public class UserManager {

    private static final UserManager INSTANCE = new UserManager();

    private static final String PREFS = "user_manager";
    private static final String KEY_LOGIN_RESULT = "login_result";
    private static final String KEY_USER = "user_model";
    private static final String KEY_LOGIN_TYPE = "login_type";

    private final Gson gson = new Gson();
    private final CopyOnWriteArrayList<UserStateListener> listeners = new CopyOnWriteArrayList<>();
    private final Object lock = new Object();
    private boolean loaded;
    private LoginResultModel loginResult;
    private UserModel userModel;
    private LoginTypeModel loginType;
    private boolean firstCharge;
    private boolean firstChargeAvailable = true;
    private FirstChargeModel firstChargeModel;

    private UserManager() {
    }

    public static UserManager getInstance() {
        return INSTANCE;
    }

    public static UserManager ins() {
        return INSTANCE;
    }

    // ---- state kept in the preferences ----

    private SharedPreferences prefs() {
        Context context = ResourceUtils.getAppContext();
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private void ensureLoaded() {
        synchronized (lock) {
            if (loaded) {
                return;
            }
            SharedPreferences sp = prefs();
            if (sp == null) {
                return;
            }
            loaded = true;
            loginResult = fromJson(sp.getString(KEY_LOGIN_RESULT, null), LoginResultModel.class);
            userModel = fromJson(sp.getString(KEY_USER, null), UserModel.class);
            String type = sp.getString(KEY_LOGIN_TYPE, null);
            loginType = type == null ? null : new LoginTypeModel(type);
        }
    }

    private <T> T fromJson(String json, Class<T> type) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return gson.fromJson(json, type);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private void save() {
        SharedPreferences sp = prefs();
        if (sp == null) {
            return;
        }
        sp.edit()
                .putString(KEY_LOGIN_RESULT, loginResult == null ? null : gson.toJson(loginResult))
                .putString(KEY_USER, userModel == null ? null : gson.toJson(userModel))
                .putString(KEY_LOGIN_TYPE, loginType == null ? null : loginType.type)
                .apply();
    }

    // ---- login ----

    /** Stores a successful login (uid and session) and tells the listeners. */
    public void setLoginResult(LoginResultModel result) {
        ensureLoaded();
        synchronized (lock) {
            loginResult = result;
            if (userModel != null && result != null && userModel.id != result.uid) {
                userModel = null;
            }
            save();
        }
        if (isLogin()) {
            for (UserStateListener l : listeners) {
                l.afterLogin();
            }
        }
    }

    public LoginResultModel getLoginResult() {
        ensureLoaded();
        return loginResult;
    }

    public void setLoginType(LoginTypeModel type) {
        ensureLoaded();
        synchronized (lock) {
            loginType = type;
            save();
        }
    }

    public boolean isLogin() {
        ensureLoaded();
        LoginResultModel r = loginResult;
        return r != null && r.uid > 0 && !TextUtils.isEmpty(r.session);
    }

    public boolean isLoggedIn() {
        return isLogin();
    }

    public boolean isNotLogin() {
        return !isLogin();
    }

    public boolean isNotLoggedIn() {
        return !isLogin();
    }

    /** A visitor who has not signed in. */
    public boolean isGuest() {
        return !isLogin();
    }

    /** The launcher must send the user to login first. */
    public boolean needLogin() {
        return !isLogin();
    }

    /** Signed in, but the account's profile has not been loaded yet. */
    public boolean needAccountCheck() {
        return isLogin() && getUserModel() == null;
    }

    /** Signed in with a verified host account ({@code inke_verify} set). */
    public boolean isHost() {
        UserModel user = getUserModel();
        return isLogin() && user != null && user.inke_verify == 1;
    }

    /** Limited mode is for visitors: pages hide their actions until the user signs in. */
    public boolean isLimitedMode() {
        return !isLogin();
    }

    /**
     * True when the user is signed in; otherwise asks the login service to log in and returns
     * false.
     */
    public boolean checkLogin(Context context) {
        if (isLogin()) {
            return true;
        }
        ServiceCenter.get(LoginService.class).login(context, "CHECK_LOGIN");
        return false;
    }

    public int getUid() {
        ensureLoaded();
        LoginResultModel r = loginResult;
        if (r != null && r.uid > 0) {
            return r.uid;
        }
        UserModel user = userModel;
        return user == null ? 0 : user.id;
    }

    public int getUserId() {
        return getUid();
    }

    public int userId() {
        return getUid();
    }

    public String getSession() {
        ensureLoaded();
        LoginResultModel r = loginResult;
        return r == null || r.session == null ? "" : r.session;
    }

    public String getSid() {
        return getSession();
    }

    public String getToken() {
        return getSession();
    }

    // ---- the user's profile ----

    public UserModel getUserModel() {
        ensureLoaded();
        return userModel;
    }

    public UserModel getUser() {
        return getUserModel();
    }

    public UserModel getCurrentUser() {
        return getUserModel();
    }

    public UserModel currentUser() {
        return getUserModel();
    }

    public UserModel getLoginUser() {
        return getUserModel();
    }

    public UserModel getUserInfo() {
        return getUserModel();
    }

    /** Replaces the signed-in user's profile and tells the listeners. */
    public void setUserModel(UserModel model) {
        ensureLoaded();
        UserModel old;
        synchronized (lock) {
            old = userModel;
            userModel = model;
            save();
        }
        for (UserStateListener l : listeners) {
            l.onUserModelUpdated(old, model);
        }
    }

    public void setUser(UserModel model) {
        setUserModel(model);
    }

    /** Takes a newer profile of the signed-in user; a model of another user is ignored. */
    public void updateUser(UserModel model) {
        if (model == null || (getUid() != 0 && model.id != getUid())) {
            return;
        }
        setUserModel(model);
    }

    /** Forgets the user and the session without telling the listeners (an expired session). */
    public void clearUser() {
        ensureLoaded();
        synchronized (lock) {
            loginResult = null;
            userModel = null;
            loginType = null;
            firstChargeModel = null;
            save();
        }
    }

    /** Signs the user out: listeners hear beforeLogout, the state is cleared, then afterLogout. */
    public void logout() {
        for (UserStateListener l : listeners) {
            l.beforeLogout();
        }
        clearUser();
        for (UserStateListener l : listeners) {
            l.afterLogout();
        }
    }

    // ---- listeners ----

    public void addUserStateListener(UserStateListener listener) {
        if (listener != null) {
            listeners.addIfAbsent(listener);
        }
    }

    public void addListener(UserStateListener listener) {
        addUserStateListener(listener);
    }

    public void registerListener(UserStateListener listener) {
        addUserStateListener(listener);
    }

    public void removeListener(UserStateListener listener) {
        listeners.remove(listener);
    }

    // ---- first charge ----

    public boolean isFirstCharge() {
        return firstCharge && firstChargeAvailable;
    }

    public void setFirstCharge(boolean firstCharge) {
        this.firstCharge = firstCharge;
    }

    /** False once the first-charge offer has been used: its rewards are no longer shown. */
    public void setFirstChargeAvailable(boolean available) {
        this.firstChargeAvailable = available;
    }

    /** The head frame the first charge gives, or null when the offer is not available. */
    public FirstChargeModel.HeadFrameInfo getHeadFrameInfo() {
        FirstChargeModel m = firstChargeModel;
        return m == null || !firstChargeAvailable ? null : m.head_frame;
    }

    /** The verify mark the first charge gives, or null when the offer is not available. */
    public FirstChargeModel.VerifyInfo getVerifyInfo() {
        FirstChargeModel m = firstChargeModel;
        return m == null || !firstChargeAvailable ? null : m.verify;
    }
}
