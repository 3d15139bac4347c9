package com.quavatro.cyvozo.business.user.search.bean;

/**
 * Posted on EventBus when a search result changed (a user was followed from the results) and
 * the search screen should reload.
 */
public class SearchRefreshEvent {
}
