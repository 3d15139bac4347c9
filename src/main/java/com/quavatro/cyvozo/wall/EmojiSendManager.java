/*
 * A single shared instance copies an emoji's name and pic into a request and posts it, reporting
 * only failure. An unsuccessful response, a missing body, a body whose own isSuccess() is false,
 * or an error from the call all post the same EmojiSendFailEvent, while a success posts nothing,
 * so callers never get a confirmation.
 */
package com.quavatro.cyvozo.wall;

import com.quavatro.cyvozo.event.EmojiSendFailEvent;
import com.quavatro.cyvozo.mechanism.http.HttpWorkerWrapper;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.BuilderAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.common.plugin.model.BaseModel;
import com.quavatro.cyvozo.req.EmojiResourceModel;

import de.greenrobot.event.EventBus;

/**
 * Sends an emoji of the wall to the room ("App_HOST/api/emoji/send"). A failed send posts
 * {@link EmojiSendFailEvent}, on which the wall is loaded again.
 */
public final class EmojiSendManager {
    private static final EmojiSendManager INSTANCE = new EmojiSendManager();

    private EmojiSendManager() {
    }

    public static EmojiSendManager getInstance() {
        return INSTANCE;
    }

    @BuilderAnnotations.ApiRequest(url = "App_HOST/api/emoji/send", builder = InkeDefaultURLBuilder.class)
    private static class EmojiSendParams extends ParamEntity {
        String name;
        String pic;
    }

    public void send(EmojiResourceModel emoji) {
        // A null emoji sends nothing and posts no event either.
        if (emoji == null) {
            return;
        }
        EmojiSendParams params = new EmojiSendParams();
        params.name = emoji.name;
        params.pic = emoji.pic;
        HttpWorkerWrapper.post(params, new HttpResponse<>(BaseModel.class), null, (byte) 0)
                .subscribe(response -> {
                    BaseModel model = response.getData();
                    // Each check counts on its own: a response marked successful whose body
                    // reports failure still posts the event.
                    if (!response.isSuccess || model == null || !model.isSuccess()) {
                        EventBus.getDefault().post(new EmojiSendFailEvent());
                    }
                }, error -> EventBus.getDefault().post(new EmojiSendFailEvent()));
    }
}
