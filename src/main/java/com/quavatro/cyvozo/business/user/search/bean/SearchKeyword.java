/*
 * Holds one search keyword string in a public mutable field.
 */
package com.quavatro.cyvozo.business.user.search.bean;

public class SearchKeyword {
    public String keyword;

    public SearchKeyword(String keyword) {
        this.keyword = keyword;
    }
}
