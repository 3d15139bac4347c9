/*
 * Mutable holder pairing a text and a tag with an integer count and a double amount.
 */
package com.quavatro.cyvozo.user.account;

public class AccountEntry {
    public String text;
    public String tag;
    public int count;
    public double amount;

    public AccountEntry(String text, String tag, int count, double amount) {
        this.text = text;
        this.tag = tag;
        this.count = count;
        this.amount = amount;
    }
}
