/*
 * Thin layer between SearchHistoryManager and the SQLite store. It creates a
 * SqliteSearchHistoryStore and forwards saves and deletes unchanged, while loads always ask for at
 * most 20 entries, matching the 20 rows a save leaves per user.
 */
package com.quavatro.cyvozo.business.user.search.model.manager;

import com.quavatro.cyvozo.business.user.search.entity.SearchHistoryModel;
import com.quavatro.cyvozo.business.user.search.model.SearchHistoryStore;
import com.quavatro.cyvozo.business.user.search.model.SqliteSearchHistoryStore;

import java.util.List;

public class SearchHistoryRepository {
    private SearchHistoryStore historyStore;

    public SearchHistoryRepository() {
        historyStore = new SqliteSearchHistoryStore();
    }

    public List<SearchHistoryModel> loadHistory(int uid) {
        return historyStore.loadHistory(uid, 20);
    }

    public boolean saveHistory(SearchHistoryModel history) {
        return historyStore.saveHistory(history);
    }

    public void deleteHistory(int uid) {
        historyStore.deleteHistory(uid);
    }
}
