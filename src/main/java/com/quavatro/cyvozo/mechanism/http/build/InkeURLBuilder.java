package com.quavatro.cyvozo.mechanism.http.build;

import com.quavatro.cyvozo.mechanism.http.AtomParams;
import com.quavatro.cyvozo.network.builder.DefaultURLBuilder;

import java.util.Map;

/** The app's URL builder: the entity's parameters plus the common device parameters. */
public class InkeURLBuilder extends DefaultURLBuilder {
    @Override
    protected Map<String, String> getAtomParamsMap() {
        return AtomParams.get().getParamsMap();
    }
}
