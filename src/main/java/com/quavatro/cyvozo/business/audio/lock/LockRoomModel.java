/*
 * Static helpers that send the room-lock and child-lock password requests through
 * HttpWorkerWrapper. Each one fills a nested ParamEntity subclass, whose ApiRequest annotation
 * names the URL builder and endpoint, and pairs it with an HttpResponse typed to the expected
 * model class. The two room requests go through sendRequest with a callback, while the child-lock
 * check goes through startRequest with none.
 */
package com.quavatro.cyvozo.business.audio.lock;

import com.quavatro.cyvozo.business.audio.lock.pojo.GetRoomPsw;
import com.quavatro.cyvozo.business.audio.lock.pojo.JudgeChildPsw;
import com.quavatro.cyvozo.business.audio.lock.pojo.JudgeRoomPsw;
import com.quavatro.cyvozo.mechanism.http.HttpWorkerWrapper;
import com.quavatro.cyvozo.mechanism.http.build.InKeJsonDefaultURLBuilder;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.BuilderAnnotations;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

import rx.Observable;

public class LockRoomModel {
    /**
     * Asks for the password of room liveID on behalf of uid; the reply is parsed into GetRoomPsw.
     */
    public static Observable<HttpResponse<GetRoomPsw>> getRoomPsw(int uid, String liveID, HttpCallback<HttpResponse<GetRoomPsw>> callback) {
        LockRoomModel.GetRoomPswParam getRoomPswParam = new LockRoomModel.GetRoomPswParam();
        getRoomPswParam.userid = uid;
        getRoomPswParam.liveid = liveID;
        // Results go both to the callback and to the returned Observable.
        return HttpWorkerWrapper.sendRequest(getRoomPswParam, new HttpResponse<>(GetRoomPsw.class), callback, (byte) 0);
    }

    /**
     * Sends the typed password for the room; the reply is parsed into JudgeRoomPsw, whose
     * isCorrect tells whether it matched.
     */
    public static Observable<HttpResponse<JudgeRoomPsw>> judgeRoomPsw(int userid, String liveid, String inputPassword, HttpCallback<HttpResponse<JudgeRoomPsw>> callback) {
        LockRoomModel.JudgeRoomPswParam judgeRoomPswParam = new LockRoomModel.JudgeRoomPswParam();
        judgeRoomPswParam.userid = userid;
        judgeRoomPswParam.liveid = liveid;
        judgeRoomPswParam.inputPassword = inputPassword;
        return HttpWorkerWrapper.sendRequest(judgeRoomPswParam, new HttpResponse<>(JudgeRoomPsw.class), callback, (byte) 0);
    }

    /**
     * No callback is passed, so the result is seen only through the returned Observable.
     */
    public static Observable<HttpResponse<JudgeChildPsw>> judgeChildPsw(String passwd) {
        LockRoomModel.JudgeChildPswParam judgeChildPswParam = new LockRoomModel.JudgeChildPswParam();
        judgeChildPswParam.passwd = passwd;
        return HttpWorkerWrapper.startRequest(judgeChildPswParam, new HttpResponse<>(JudgeChildPsw.class), null, (byte) 0);
    }


    /**
     * Uses InkeDefaultURLBuilder, unlike the two room requests below, which use the JSON builder.
     * The fields are package-private and are filled directly by the static methods above.
     */
    @BuilderAnnotations.ApiRequest(builder = InkeDefaultURLBuilder.class, url = "App_HOST/api/user/kid_lock/check")
    public final static class JudgeChildPswParam extends ParamEntity {

        String passwd;//密码
    }

    @BuilderAnnotations.ApiRequest(builder = InKeJsonDefaultURLBuilder.class, url = "App_HOST/room_oper_buz/RoomOperBuzService/JudgeRoomPsw")
    public final static class JudgeRoomPswParam extends ParamEntity {

        int userid;//uid
        String liveid;//房间id
        String inputPassword;//房间密码
    }

    /**
     * Same JSON builder and service path as JudgeRoomPswParam, without the password field.
     */
    @BuilderAnnotations.ApiRequest(builder = InKeJsonDefaultURLBuilder.class, url = "App_HOST/room_oper_buz/RoomOperBuzService/GetRoomPsw")
    public final static class GetRoomPswParam extends ParamEntity {

        int userid;//uid
        String liveid;
    }

}
