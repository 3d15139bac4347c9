package com.quavatro.cyvozo.business.audio.event;

/** The current room is to be added to (isFavorite) or removed from the favourites, asked from a place. */
public class FavoriteEvent {

    /** Where the request came from; value is what the collection tracking reports as "enter". */
    public enum From {
        CHAT("chat"),
        MORE("more");

        public final String value;

        From(String value) {
            this.value = value;
        }
    }

    public final boolean isFavorite;
    public final From from;

    public FavoriteEvent(boolean isFavorite, From from) {
        this.isFavorite = isFavorite;
        this.from = from;
    }
}
