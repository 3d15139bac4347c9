/*
 * Fills a PackersParam with the request's type and sends a GET through HttpWorkerWrapper to the
 * endpoint and URL builder named in the param class's annotation. The reply is parsed into
 * PackersListModel and mapped to its data only on success, so subscribers receive null on failure.
 */
package com.cyvozo.gift.giftwall.delegate.model.manager.packers;

import com.cyvozo.gift.giftwall.delegate.PackersContract;
import com.cyvozo.gift.giftwall.delegate.model.PackersListModel;
import com.quavatro.cyvozo.mechanism.http.HttpWorkerWrapper;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.BuilderAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse;

import rx.Observable;

/** The items of the user's bag (gifts held, with their counts), from the server; null when it fails. */
public class PackersRepository implements PackersContract.PackersSource {

    /**
     * Built from the constructor's type, while fetchPackers reads the request passed to it instead
     * of this field.
     */
    public final PackersRequest request;

    public PackersRepository(int type) {
        this.request = new PackersRequest(type);
    }

    @Override
    public Observable<PackersListModel> fetchPackers(PackersRequest request) {
        PackersParam param = new PackersParam();
        // type is the only value sent with the request.
        param.type = request.type;
        return HttpWorkerWrapper.get(param, new HttpResponse<>(PackersListModel.class), null, (byte) 0)
                .map(response -> response != null && response.isSuccess() ? response.getData() : null);
    }

    @BuilderAnnotations.ApiRequest(url = "App_HOST/api/gift/bag_list", builder = InkeDefaultURLBuilder.class)
    static class PackersParam extends ParamEntity {
        int type;
    }
}
