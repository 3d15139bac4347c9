package com.quavatro.cyvozo.mechanism.servicecenter.jump;

import android.content.Context;

/** Opens an in-app jump link (a banner's target); {@code from} is reported as the source. */
public interface JumpService {

    void jump(Context context, String url, String from);
}
