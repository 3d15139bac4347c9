package com.quavatro.cyvozo.conn;

import com.quavatro.cyvozo.mechanism.AppLifecycle;

/**
 * The long connection's place in the start. Its listeners register themselves with the
 * ConnectionManager (AlertCenter, rooms); there is no long-connection server to connect to here.
 */
public class ConnComponent extends AppLifecycle {
}
