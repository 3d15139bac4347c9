/*
 * Takes a raw pass-through push string, parses it into a PushModel tagged with its channel code,
 * and forwards it to PushDispatcher on the main thread. dispatchPush parses on the caller's
 * thread, because no scheduler is set on that Single. processPush then moves to the io scheduler,
 * where it tracks receipt and drops repeated taskids through PushTaskRecord. It switches to the
 * main thread only for delivery. Errors in processPush go to CrashReportAction1.
 */
package com.quavatro.cyvozo.business.push.passthrough;

import android.text.TextUtils;

import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.business.push.PushTracker;
import com.quavatro.cyvozo.business.push.handler.PushDispatcher;
import com.quavatro.cyvozo.json.JsonParser;
import com.quavatro.cyvozo.mechanism.helper.CrashReportAction1;
import com.quavatro.cyvozo.push.InkePushType;

import rx.functions.Func1;
import rx.Observable;

public class PushMessageDispatcher {
    public static void dispatchPush(String arg, final String channel) {
        if (!StringUtils.isEmpty(arg)) {
            rx.Single.just(arg).map(new Func1() {
                @Override
                public Object call(Object o) {
                    return parseModel((String) o);
                }

                public PushModel parseModel(String arg) {
                    PushModel pm = JsonParser.fromJson(arg, PushModel.class);
                    // When fromJson returns null, no channel is set and forwardModel below drops
                    // the result.
                    if (pm != null) {
                        pm.push_channel = channel;
                    }
                    return pm;
                }
            }).doOnSuccess(new rx.functions.Action1() {
                @Override
                public void call(Object o) {
                    ignoreModel((PushModel) o);
                }

                public void ignoreModel(PushModel pushModel) {
                }
            }).subscribe(new rx.functions.Action1() {
                @Override
                public void call(Object o) {
                    forwardModel((PushModel) o);
                }

                public void forwardModel(PushModel pushModel) {
                    if (pushModel != null) {
                        PushMessageDispatcher.processPush(pushModel, channel);
                    }
                }
            });
        }
    }

    /**
     * "3" is the fallback for every unlisted type, and processPush tracks that channel differently
     * from the rest.
     */
    public static String channelCode(InkePushType type) {
        switch (type) {
            case MIPUSH:
                return "5";
            case JPUSH:
                return "6";
            case HMSPUSH:
                return "8";
            case OPPOPUSH:
                return "9";
            case VIVOPUSH:
                return "10";
            default:
                return "3";
        }
    }

    private static void processPush(final PushModel pushModel, final String channel) {
        Observable.just(pushModel).subscribeOn(rx.schedulers.Schedulers.io()).doOnNext(new rx.functions.Action1() {
            @Override
            public void call(Object o) {
                recordPush((PushModel) o);
            }

            public void recordPush(PushModel pushModel) {
                // On channel "3", receipt is tracked once per taskid under the separate key
                // taskid+"IKPUSH"; other channels track every arrival, repeats included. Example
                // on "3": the first "abc" is tracked and records "abcIKPUSH", and a second "abc"
                // is not tracked.
                if (!TextUtils.equals(channel, "3")) {
                    PushTracker.trackReceived(pushModel, channel, "1");
                } else if (!PushTaskRecord.checkAndRecord(pushModel.taskid + "IKPUSH")) {
                    PushTracker.trackReceived(pushModel, channel, "1");
                }
                // Every model that reaches this point has its title replaced by the same fixed
                // string before delivery.
                pushModel.title = "77爱玩";
            }
        }).filter(new Func1() {
            @Override
            public Object call(Object o) {
                return isValidModel((PushModel) o);
            }

            public Boolean isValidModel(PushModel pushModel) {
                // checkAndRecord records the taskid when it first sees it, so the first delivery
                // passes and later ones with the same taskid are dropped. An empty taskid is never
                // recorded and always passes.
                return Boolean.valueOf(pushModel == null || PushTaskRecord.checkAndRecord(pushModel.taskid) ? false : true);
            }
        }).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1() {
            @Override
            public void call(Object o) {
                deliverToHandler((PushModel) o);
            }

            public void deliverToHandler(PushModel pushModel) {
                PushDispatcher.getInstance().dispatch(pushModel);
            }
        }, new CrashReportAction1("推送消息处理器 PushInfoManager"));
    }
}
