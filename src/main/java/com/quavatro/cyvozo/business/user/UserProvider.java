/*
 * Exposes the logged-in user and the login result to callers of ContentResolver.call. The method
 * name selects which UserManager object to read. That object is serialized to JSON with nulls
 * kept, UTF-8 encoded, and Base64 encoded into the "data" byte array of a Bundle. The table
 * operations (query, insert, update, delete) do nothing. A missing model, an unknown method or an
 * exception yields null.
 */
package com.quavatro.cyvozo.business.user;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.entity.account.LoginResultModel;
import com.quavatro.cyvozo.mechanism.user.UserManager;

import java.nio.charset.Charset;
import java.util.concurrent.atomic.AtomicReference;

public class UserProvider extends ContentProvider {

    public static final Uri EXPOSE_URI = Uri.parse("content://com.quavatro.cyvozo.EXPOSE.UserProvider");

    /**
     * Gson is built on first use and then shared; compareAndSet keeps whichever instance was
     * stored first if two threads race.
     */
    private static final AtomicReference<Gson> gsonRef = new AtomicReference<>(null);

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (Build.VERSION.SDK_INT >= 19) { // this method exists since api 19 (kitkat)
            getCallingPackage();
        }
        // If this branch throws, execution falls through; the next check cannot match "GET_USER",
        // so the caller still gets null.
        if (TextUtils.equals("GET_USER", method)) {
            try {
                return getUserBundle();
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
        if (TextUtils.equals("GET_LOGIN_RESULT", method)) {
            try {
                return getLoginResultBundle();
            } catch(Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    private Bundle getUserBundle() {
        Bundle result = null;
        UserModel userModel = UserManager.getInstance().getUserModel();
        if (null != userModel) {
            result = new Bundle();
            // To recover the model, a caller must Base64-decode the bytes and read them as UTF-8
            // JSON.
            result.putByteArray("data", encodeBase64(toJson(userModel)));
        }
        return result;
    }

    private Bundle getLoginResultBundle() {
        Bundle result = null;
        LoginResultModel resultModel = UserManager.getInstance().getLoginResult();
        if (null != resultModel) {
            result = new Bundle();
            result.putByteArray("data", encodeBase64(toJson(resultModel)));
        }
        return result;
    }

    private static String toJson(Object obj) {
        gsonRef.compareAndSet(null, new GsonBuilder().serializeNulls().create());
        return gsonRef.get().toJson(obj);
    }

    static byte[] encodeBase64(String src) {
        // Base64.DEFAULT pads the output and wraps long output with line breaks, so the decoder
        // must accept newlines.
        return Base64.encode(src.getBytes(Charset.forName("UTF-8")), Base64.DEFAULT);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Writes are not supported; -1 is returned instead of a row count.
        return -1;
    }

    @Override
    public String getType(Uri uri) {
        return "text/*";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        // No setup is needed because every call reads fresh data from UserManager.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return -1;
    }

}
