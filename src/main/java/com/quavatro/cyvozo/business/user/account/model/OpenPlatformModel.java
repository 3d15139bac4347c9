/*
 * Sends the three Weibo account requests (bind-state query, bind and unbind) and declares the
 * Gson-mapped response shapes they and other callers read. Each request fills a private parameter
 * class whose Api annotation names the endpoint and URL builder. It pairs that class with a
 * DataResponse typed to SinaWeiboInfoModel and the caller's callback, passes all three to
 * HttpClient.request, and returns the resulting Observable. One shared instance is reached through
 * getInstance. A separate helper builds a URL carrying the atom string, a uid, a random number and
 * a token hashed from them.
 */
package com.quavatro.cyvozo.business.user.account.model;

import com.google.gson.annotations.SerializedName;
import com.quavatro.cyvozo.common.util.HashUtil;
import com.quavatro.cyvozo.common.plugin.model.BaseModel;
import com.quavatro.cyvozo.mechanism.http.AtomManager;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.mechanism.http.HttpClient;
import com.quavatro.cyvozo.mechanism.thirdpart.sinaweibo.SinaUserInfo;
import com.quavatro.cyvozo.mechanism.user.UserManager;
import com.quavatro.cyvozo.network.builder.ParamAnnotations;
import com.quavatro.cyvozo.network.http.response.DataResponse;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;

import java.util.Random;

import rx.Observable;

public class OpenPlatformModel {
    protected static final String TAG = OpenPlatformModel.class.getSimpleName();
    private static final String SECRET = "YOUR_SECRET";

    private static OpenPlatformModel mInstance = null;
    private static final Object MLOCK = new Object();
    public static final String UPHOT_SUCCESS = "success";

    public SinaWeiboInfo sinaWeiboInfo = null;

    /**
     * Lazily creates the single instance. The second null test inside the MLOCK block stops two
     * threads that both saw null from each building one.
     */
    public static OpenPlatformModel getInstance() {
        if (mInstance == null) {
            synchronized (MLOCK) {
                if (mInstance == null) {
                    mInstance = new OpenPlatformModel();
                }
            }
        }
        return mInstance;
    }

    /**
     * Response of all three Weibo requests. The "content" object maps to info; info.isBinded
     * (content.verify_res) holds IS_BIND or IS_NO_BIND.
     */
    public class SinaWeiboInfoModel extends BaseModel {
        private static final long serialVersionUID = 1L;

        public static final int IS_BIND = 1;    // 已绑定
        public static final int IS_NO_BIND = 0; //未绑定

        @SerializedName(value = "content")
        public SinaWeiboInfo info;
    }

    /**
     * Joins url and the atom with '?', so the atom becomes the start of the query string and later
     * parameters must be appended with '&'. For example, url "h/api" with atom "A" gives
     * "h/api?A".
     */
    private static String getUrlWithAtom(String url) {
        String atom = AtomManager.getInstance().getAtom();
        return url + "?" + atom;
    }

    /**
     * Only the user id is set on the parameter object. The result and failure go to rspCallback
     * through the typed DataResponse.
     */
    public Observable<DataResponse<SinaWeiboInfoModel>> isBind(int userId, HttpCallback<DataResponse<SinaWeiboInfoModel>> rspCallback) {
        ReqWeiBoParam param = new ReqWeiBoParam();
        param.id = userId;
        DataResponse<SinaWeiboInfoModel> rsp = new DataResponse<>(SinaWeiboInfoModel.class);
        return HttpClient.request(param, rsp, rspCallback, (byte) 0);
    }

    public Observable<DataResponse<SinaWeiboInfoModel>> bindWeibo(Oauth2AccessToken token, SinaUserInfo info, HttpCallback<DataResponse<SinaWeiboInfoModel>> rspCallback) {
        BindWeiBoParam param = new BindWeiBoParam();
        // The secret is the HashUtil digest of the Weibo uid, the current user id and the session
        // token joined by '#', for example "123#456#tok". Changing the order or the separator
        // changes the digest. token and info are both dereferenced, so neither may be null.
        StringBuffer sb = new StringBuffer();
        sb.append(token.getUid()).append("#");
        sb.append(UserManager.getInstance().getUserId()).append("#");
        sb.append(UserManager.getInstance().getToken());
        String secret = HashUtil.digest(sb.toString());
        // Profile fields come from SinaUserInfo, while the credential and expiry come from the
        // access token. openid repeats the uid that was hashed into secret above.
        param.url = info.url;
        param.nick = info.nick;
        param.img = info.img;
        param.openid = token.getUid();
        param.access_token = token.getToken();
        param.expire_time = token.getExpiresTime();
        param.secret = secret;
        DataResponse<SinaWeiboInfoModel> rsp = new DataResponse<>(SinaWeiboInfoModel.class);
        return HttpClient.request(param, rsp, rspCallback, (byte) 0);
    }


    /**
     * UnbindWeiBoParam declares no fields, so this method puts nothing about the account into the
     * parameter object itself.
     */
    public Observable<DataResponse<SinaWeiboInfoModel>> unBindWeibo(HttpCallback<DataResponse<SinaWeiboInfoModel>> rspCallback) {
        UnbindWeiBoParam param = new UnbindWeiBoParam();
        DataResponse<SinaWeiboInfoModel> rsp = new DataResponse<>(SinaWeiboInfoModel.class);
        return HttpClient.request(param, rsp, rspCallback, (byte) 0);
    }

    public class VerifyModel extends BaseModel {
        private static final long serialVersionUID = -6253735457266316521L;
        @SerializedName(value = "data")
        public VerifyInfo verifyInfo;

    }

    public class HotRocketStateJsonModel extends BaseModel {

        @SerializedName(value = "data")
        public Data data;

        public class Data extends BaseModel {
            @SerializedName(value = "state")
            public int state;
            @SerializedName(value = "title")
            public String title;
        }
    }

    public class HotUpJsonModel extends BaseModel {
        public static final long serialVersionUID = 1L;

        @SerializedName(value = "data")
        public Data data;

        public class Data {
            @SerializedName(value = "start_time")
            public long start_time;
            @SerializedName(value = "end_time")
            public long end_time;
            @SerializedName(value = "result")
            public String result;
            @SerializedName(value = "title")
            public String title;
        }
    }

    public class HotRemainJsonModel extends BaseModel {
        private static final long serialVersionUID = 1L;

        @SerializedName(value = "data")
        public Data data;

        public class Data {
            @SerializedName(value = "remain")
            public int remain;
            @SerializedName(value = "title")
            public String title;
            @SerializedName(value = "rocket_url")
            public String rocket_url;
            @SerializedName(value = "rocket_bg_url")
            public String rocket_bg_url;
            @SerializedName(value = "rocket_all_bg_url")
            public String rocket_all_bg_url;
        }
    }

    /**
     * The Api annotation gives the request layer this class's endpoint and URL builder. id carries
     * the user whose bind state is queried.
     */
    @ParamAnnotations.Api(url = "APP_HOST/api/user/weibo_isbind", builder = InkeDefaultURLBuilder.class)
    private static class ReqWeiBoParam extends ParamEntity {
        public int id;
    }

    @ParamAnnotations.Api(url = "APP_HOST/api/user/weibo_bind", builder = InkeDefaultURLBuilder.class)
    private static class BindWeiBoParam extends ParamEntity {
        public String url;
        public String nick;
        public String img;
        public String openid;
        public String access_token;
        public long expire_time;
        public String secret;
    }


    @ParamAnnotations.Api(url = "APP_HOST/api/user/weibo_unbind", builder = InkeDefaultURLBuilder.class)
    private static class UnbindWeiBoParam extends ParamEntity {

    }

    /**
     * nextInt(999999) gives a number from 0 to 999998, and a new Random is made on each call. The
     * token is the digest of the bytes of uid, '+', random, '-' and SECRET; for uid 7 and random
     * 42 that is "7+42-" followed by SECRET. The URL then carries uid, the token and the same
     * random after the atom.
     */
    private String getPubParams(String url, int uid) {
        int random = new Random().nextInt(999999);
        StringBuffer sb = new StringBuffer();
        StringBuffer sb1 = new StringBuffer();
        sb1.append(uid).append("+").append(random).append("-").append(SECRET);
        String token = HashUtil.digest(sb1.toString().getBytes());
        sb.append(getUrlWithAtom(url)).append("&uid=").append(uid).append("&token=").append(token).append("&random=").append(random);
        return sb.toString();
    }

}
