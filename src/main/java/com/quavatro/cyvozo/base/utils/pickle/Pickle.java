/*
 * Persists objects under string keys by serializing, encrypting with the key and storing the
 * resulting text, and runs those steps in reverse to load. Failures in either direction are
 * swallowed: save reports false and load returns null, so a missing key and an unreadable payload
 * look the same to callers. saveAsync runs the same save on a scheduler shared by every instance,
 * obtained through a memoizing supplier.
 */
package com.quavatro.cyvozo.base.utils.pickle;

import com.quavatro.cyvozo.base.utils.concurrent.ExecutorFactory;
import com.quavatro.cyvozo.base.utils.concurrent.InkeThreadFactory;
import com.quavatro.cyvozo.base.utils.guava.GuavaSupplier;
import com.quavatro.cyvozo.base.utils.guava.Suppliers;

import java.lang.reflect.Type;
import java.util.concurrent.Callable;

import rx.Scheduler;
import rx.Single;

public class Pickle {
    /**
     * Static, so all Pickle instances submit async saves to this one scheduler; its executor is
     * requested with size 1 and thread names prefixed PickleThread-.
     */
    private static final GuavaSupplier<Scheduler> scheduler = Suppliers.memoize(Suppliers.wrap(new GuavaSupplier<Scheduler>() {
        @Override
        public Scheduler get() {
            return createScheduler();
        }

        public Scheduler createScheduler() {
            return rx.schedulers.Schedulers.from(ExecutorFactory.newExecutor(1, new InkeThreadFactory("PickleThread-", 10, false)));
        }
    }));
    private final Cipher cipher;
    private final Serializer serializer;
    private final Store store;

    Pickle(Serializer serializer, Cipher cipher, Store store) {
        this.serializer = serializer;
        this.cipher = cipher;
        this.store = store;
    }

    public <T> boolean save(String key, T obj) {
        try {
            // The key goes to the cipher as well as the store, and load passes the same key to
            // decrypt.
            return this.store.put(key, this.cipher.encrypt(key, this.serializer.serialize(obj)));
        } catch (Exception e) {
            return false;
        }
    }

    public <T> T load(String key, Type typeOfT) {
        try {
            String payload = this.store.get(key);
            // Null or zero-length stored text counts as absent, so decrypt and deserialize are
            // skipped.
            if (isEmpty(payload)) {
                return null;
            }
            return this.serializer.deserialize(this.cipher.decrypt(key, payload), typeOfT);
        } catch (Exception e) {
            return null;
        }
    }

    public <T> T load(String key, Class<? extends T> clazz) {
        return load(key, (Type) clazz);
    }

    public <T> T loadOrDefault(String key, T defVal) {
        // The runtime class of defVal picks the target type, so a null defVal throws
        // NullPointerException here, outside load's catch, and an ArrayList default deserializes
        // as ArrayList.
        Object value = load(key, defVal.getClass());
        if (value != null) {
            return (T) value;
        }
        return defVal;
    }

    public boolean contains(String key) {
        return this.store.contains(key);
    }

    public static Scheduler getScheduler() {
        return scheduler.get();
    }

    public <T> Single<Boolean> saveAsync(final String key, final T value) {
        // The save runs when the Single is subscribed, not when this method returns, and emits
        // save's boolean result.
        return Single.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return doSave();
            }

            public Boolean doSave() throws Exception {
                return Pickle.this.save(key, value);
            }
        }).subscribeOn(getScheduler());
    }

    private static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }
}
