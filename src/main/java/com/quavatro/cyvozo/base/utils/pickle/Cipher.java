package com.quavatro.cyvozo.base.utils.pickle;

/** Encrypts a payload under its key before {@link Pickle} stores it, and decrypts it back. */
public interface Cipher {
    String encrypt(String key, String plain) throws Exception;

    String decrypt(String key, String encrypted) throws Exception;
}
