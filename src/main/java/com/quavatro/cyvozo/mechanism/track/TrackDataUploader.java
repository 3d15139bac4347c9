/*
 * Uploads a batch of track records to the log upload endpoint as an encoded byte body and reports
 * the outcome through the two callbacks the caller supplies. The list is serialized to JSON,
 * encoded by TrackDataCodec, placed in TrackDataUploadParams and sent through HttpClient. The
 * subscription on the returned observable then decides which callback runs.
 */
package com.quavatro.cyvozo.mechanism.track;

import androidx.annotation.NonNull;
import androidx.annotation.Size;

import com.quavatro.cyvozo.common.plugin.model.BaseModel;
import com.quavatro.cyvozo.mechanism.helper.CrashReportAction1;
import com.quavatro.cyvozo.mechanism.helper.TrackDataCodec;
import com.quavatro.cyvozo.mechanism.http.HttpClient;
import com.quavatro.cyvozo.network.builder.ParamAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamByteEntity;
import com.quavatro.cyvozo.network.http.response.DataResponse;
import com.quavatro.inke.base.track.TrackData;
import com.quavatro.inke.base.track.TrackSerializer;
import com.quavatro.inke.base.track.TrackUploader;
import rx.functions.Action1;

import java.util.List;

/**
 * 上传埋点数据
 */
/*internal*/ class TrackDataUploader implements TrackUploader {
    @Override
    public void upload(@NonNull @Size(min = 1) List<TrackData> datas, @NonNull final Runnable onSuccess, @NonNull final Runnable onFail) {

        String json = TrackSerializer.serialize(datas);
        // getBytes() here uses the platform default charset.
        byte[] codecBytes = TrackDataCodec.encode(json.getBytes());
        // When encoding yields null or no bytes, the method returns without running onSuccess or
        // onFail, so the caller gets no answer for this batch.
        if (codecBytes == null || codecBytes.length == 0) {
            return;
        }

        TrackDataUploadParams params = new TrackDataUploadParams();
        params.bytes = codecBytes;

        DataResponse<BaseModel> reponse = new DataResponse<>(BaseModel.class);
        // The request is made with a null third argument and request type byte 0.
        HttpClient
                .request(params, reponse, null, (byte) 0)
                .subscribe(new Action1<DataResponse<BaseModel>>() {
                    @Override
                    public void call(DataResponse<BaseModel> data) {
                        // onSuccess runs only when the server reply reports success, and onFail
                        // runs for any other reply. Errors from the request itself are reported
                        // to CrashReportAction1 and then run onFail.
                        if (data.isSuccess()) {
                            onSuccess.run();
                        } else {
                            onFail.run();
                        }
                    }
                }, new Action1<Throwable>() {
                    // One report action is created for each upload, together with the error
                    // handler that holds it.
                    private final CrashReportAction1 report = new CrashReportAction1("Json协议埋点系统数据上传");

                    @Override
                    public void call(Throwable throwable) {
                        report.call(throwable);
                        onFail.run();
                    }
                });
    }

    /**
     * The Api annotation names TrackUrlBuilder as the builder for this path. The class adds
     * nothing beyond the byte body it inherits from ParamByteEntity.
     */
    @ParamAnnotations.Api(path = "APP_HOST/log/upload", builder = TrackUrlBuilder.class)
    private static class TrackDataUploadParams extends ParamByteEntity {
    }
}
