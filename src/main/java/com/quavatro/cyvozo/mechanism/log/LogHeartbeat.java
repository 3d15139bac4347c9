/*
 * Once start is called, runs two repeating jobs on separate TaskSchedulers. The heartbeat task is
 * scheduled with 5000 and 60000, and the template task with 0 and 600000. Neither task does the
 * work itself: each only posts a message to HeartbeatHandler, so the work runs on that handler's
 * thread. Message 1 sends a heartbeat track event and then the keepalive request, and message 2
 * asks TemplateManager to load tips. The static networkState, shared across calls, lets a run of
 * consecutive heartbeats with action 2 send only its first event.
 */
package com.quavatro.cyvozo.mechanism.log;

import android.os.Handler;
import android.os.Message;

import com.quavatro.cyvozo.base.utils.concurrent.scheduler.CancelableTask;
import com.quavatro.cyvozo.base.utils.concurrent.scheduler.TaskScheduler;
import com.quavatro.cyvozo.mechanism.newshare.template.TemplateManager;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackBasicHeartbeat;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.BaseResponse;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.stack.StackManager;
import com.quavatro.cyvozo.tracker.Trackers;

import java.lang.ref.WeakReference;

import rx.Observable;

public class LogHeartbeat {
    private final TaskScheduler heartbeatScheduler = new TaskScheduler();
    private final TaskScheduler templateScheduler = new TaskScheduler();
    private HeartbeatTask heartbeatTask;
    private TemplateRefreshTask templateTask;
    /**
     * Created with the no-argument Handler constructor, so it binds to the Looper of the thread
     * that first calls getInstance; that thread must have a Looper.
     */
    private final HeartbeatHandler handler = new HeartbeatHandler(this);
    /**
     * Holds the last action passed to sendHeartbeat. It starts at 1, so the first heartbeat with
     * action 2 is still sent.
     */
    private static volatile int networkState = 1;

    public static LogHeartbeat getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private LogHeartbeat(){}

    public void start() {
        // Each schedule call sits in its own try block, so a failure scheduling the heartbeat does
        // not stop the template refresh from being scheduled.
        scheduleHeartbeat();
        scheduleTemplateRefresh();
    }

    private void scheduleHeartbeat() {
        try{
            heartbeatTask = new HeartbeatTask();
            heartbeatScheduler.schedule(heartbeatTask, 5000, 60000);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void scheduleTemplateRefresh(){
        try{
            templateTask = new TemplateRefreshTask();
            // The (long) cast makes the product a long: 1000 * 60 * 10 = 600000.
            templateScheduler.schedule(templateTask, 0, (long) 1000 * 60 * 10);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Sends the heartbeat event first, with errcode 0 and duration "0", then issues the keepalive
     * request. The request goes out on every tick, even when sendHeartbeat skips a repeated
     * action-2 event.
     */
    private void checkLogNetwork() {
        LogHeartbeat.sendHeartbeat(0, String.valueOf(0), currentNetworkType());

        // A fresh param is built on each tick. clearLocation blanks the coordinates before
        // requestLogNetwork stamps the live id, and the string passed to DefaultSubscriber only
        // labels this chain.
        Observable.just(new IKLogNetManager.ReqLogNetWorkParam())
            .doOnNext(param -> clearLocation(param))
            .flatMap(param -> requestLogNet(param))
            .subscribe(new DefaultSubscriber("LogNetWorCheckTimer requestLogNetWorCheckData()->IKLogNetManager.logNetworkCheck()"));
    }

    private static void clearLocation(IKLogNetManager.ReqLogNetWorkParam param) {
        param.l_lati = "";
        param.l_long = "";
    }

    private static Observable requestLogNet(IKLogNetManager.ReqLogNetWorkParam param) {
        return IKLogNetManager.requestLogNetwork(param,new HeartbeatCallback());
    }

    private int currentNetworkType() {
        // Returns 2 when StackManager reports an empty stack and 1 otherwise; this value becomes
        // the heartbeat action.
        return StackManager.Companion.getInstance().isEmpty() ? 2 : 1;
    }

    private static void sendHeartbeat(int errcode, String duration_ms, int action) {
        // Trace: actions 1, 2, 2, 1 send events for 1, 2 and 1, while the second 2 only reassigns
        // networkState. Repeated 1s are all sent.
        if(action == 2 && networkState == 2){
            networkState = action;
            return;
        }

        networkState = action;
        TrackBasicHeartbeat data = new TrackBasicHeartbeat();
        data.action = String.valueOf(action);
        data.duration_ms = duration_ms;
        data.errcode = String.valueOf(errcode);
        data.latitude = "";
        data.longitude = "";
        Trackers.getInstance().sendTrackData(data);
    }

    private class HeartbeatTask extends CancelableTask{
        @Override
        public void run() {
            if(handler != null){
                // Removing any still-queued message 1 first keeps at most one heartbeat pending;
                // template messages are not deduplicated this way.
                handler.removeMessages(1);
                handler.sendEmptyMessage(1);
            }
        }
    }

    private class TemplateRefreshTask extends CancelableTask{
        @Override
        public void run() {
            if(handler != null){
                handler.sendEmptyMessage(2);
            }
        }
    }

    private static class HeartbeatCallback implements HttpCallback {
        /**
         * Set when the callback object is constructed, which happens in requestLogNet just before
         * the request is issued.
         */
        long startTime = System.currentTimeMillis();
        @Override
        public void onSuccess(BaseResponse baseResponse) {
            logResponse((HttpResponse) baseResponse);
        }

        public void logResponse(HttpResponse<String> resp) {
            final long during = System.currentTimeMillis() - startTime;
        }

        @Override
        public void onFail(int ret, String msg) {
            final long during = System.currentTimeMillis() - startTime;

        }
    }

    private static class HeartbeatHandler extends Handler{
        /**
         * The weak reference lets handleMessage return without acting once the owner can no longer
         * be reached.
         */
        private WeakReference<LogHeartbeat> ownerRef;

        private HeartbeatHandler(LogHeartbeat helper){
            ownerRef = new WeakReference<LogHeartbeat>(helper);
        }

        @Override
        public void handleMessage(Message msg) {
            if(ownerRef == null || ownerRef.get() == null){
                return;
            }

            LogHeartbeat helper = ownerRef.get();
            // 1 is the heartbeat tick and 2 is the template refresh; any other code is ignored.
            switch (msg.what) {
                case 1:
                    helper.checkLogNetwork();
                    break;
                case 2:
                    TemplateManager.getInstance().loadTips();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }

    private static class InstanceHolder {
        /**
         * Holder idiom: the instance is created on the first getInstance call, and JVM class
         * initialization makes that creation happen once even when several threads race.
         */
        private static final LogHeartbeat INSTANCE = new LogHeartbeat();
    }
}
