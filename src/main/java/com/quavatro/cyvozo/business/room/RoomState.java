package com.quavatro.cyvozo.business.room;

import com.quavatro.cyvozo.business.room.model.MxNetManager;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;

/**
 * The state of the room screens shared by the process:
 * <ul>
 * <li>new UI: whether rooms route their messages to the new chat container (off);</li>
 * <li>discover mode: whether the new-users square is open to the viewer; asked from the server
 * each time a room's UI has finished loading, off until the answer says it is offered;</li>
 * <li>pop: the room pop is held back until the room's UI has loaded.</li>
 * </ul>
 */
public final class RoomState {
    private static final RoomState INSTANCE = new RoomState();

    private volatile boolean newUi;
    private volatile boolean discoverMode;
    private volatile boolean uiLoaded;

    private RoomState() {
    }

    public static RoomState getInstance() {
        return INSTANCE;
    }

    public boolean isNewUi() {
        return newUi;
    }

    public boolean isDiscoverMode() {
        return discoverMode;
    }

    public boolean isPopDisabled() {
        return !uiLoaded;
    }

    /** The room's UI has been set up in full: the pop may show; the square's switch is asked again. */
    public void markUiLoaded() {
        uiLoaded = true;
        MxNetManager.fetchSwitch()
                .doOnNext(model -> discoverMode = model != null)
                .subscribe(new DefaultSubscriber<>("RoomState-fetchSwitch"));
    }
}
