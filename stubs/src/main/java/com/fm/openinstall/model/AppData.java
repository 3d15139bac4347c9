// Stand-in for OpenInstall's AppData: the channel and custom data attached to the link the app was
// installed from.
package com.fm.openinstall.model;

public class AppData {
    private final String channel;
    private final String data;

    public AppData(String channel, String data) {
        this.channel = channel;
        this.data = data;
    }

    /** The custom data (JSON text) of the install link; empty for an install from no link. */
    public String getData() {
        return data;
    }

    @Override
    public String toString() {
        return "AppData{channel='" + channel + "', data='" + data + "'}";
    }
}
