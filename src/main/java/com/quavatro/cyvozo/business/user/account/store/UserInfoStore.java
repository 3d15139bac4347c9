/*
 * Holds one class-wide Store of the current UserModel. The store is built once in the static
 * initializer with a replacing reducer and a single SimpleMiddleware.
 */
package com.quavatro.cyvozo.business.user.account.store;

import com.quavatro.cyvozo.common.store.Action;
import com.quavatro.cyvozo.common.store.SimpleMiddleware;
import com.quavatro.cyvozo.common.store.Store;
import com.quavatro.cyvozo.common.plugin.model.UserModel;

public class UserInfoStore {

    public static enum UserInfoAction {
        Update
    }

    /**
     * Ignores both the action type and the old model and returns the payload. Each reduce call
     * therefore replaces the whole state, and sets it to null when the payload is null.
     */
    private static final Store.Reducer<Action<UserInfoAction, UserModel>, UserModel> updateReducer =
            new Store.Reducer<Action<UserInfoAction, UserModel>, UserModel>() {
                @Override
                public UserModel reduce(Action<UserInfoAction, UserModel> action, UserModel old) {
                    return action.payload;
                }
            };

    private static final Store<Action<UserInfoAction, UserModel>, UserModel> store;

    static {
        Store.Middleware[] middlewares = new Store.Middleware[]{new SimpleMiddleware<>()};
        store = new Store<Action<UserInfoAction, UserModel>, UserModel>(
                updateReducer, null, middlewares);
    }
}
