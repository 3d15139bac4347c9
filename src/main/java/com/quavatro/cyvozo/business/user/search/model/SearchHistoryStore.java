/*
 * Declares three operations on saved searches: save one record and report success, load a user's
 * records with a limit, and delete by user id.
 */
package com.quavatro.cyvozo.business.user.search.model;

import com.quavatro.cyvozo.business.user.search.entity.SearchHistoryModel;

import java.util.List;

/** Where a user's past searches are kept. */
public interface SearchHistoryStore {

    boolean saveHistory(SearchHistoryModel model);

    List<SearchHistoryModel> loadHistory(int uid, int limit);

    void deleteHistory(int uid);
}
