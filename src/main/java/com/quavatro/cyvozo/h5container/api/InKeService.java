package com.quavatro.cyvozo.h5container.api;

import com.quavatro.cyvozo.h5container.impl.InKeH5ServiceImpl;

/** Entry point to the web container: one service for the whole app. */
public final class InKeService {

    private static final InKeService INSTANCE = new InKeService();

    private final InKeH5Service h5Service = new InKeH5ServiceImpl();

    private InKeService() {
    }

    public static InKeService getInstance() {
        return INSTANCE;
    }

    public InKeH5Service getInKeH5Service() {
        return h5Service;
    }
}
