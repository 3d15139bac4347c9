// Stand-in for the maker's long-connection library (com.inke.conn): a receiver of pushed messages.
package com.inke.conn.core.message;

import org.json.JSONObject;

public interface MessageListener {
    void onNewMsg(JSONObject message);
}
