/*
 * Keeps entry-effect animation files available by id. preload asks the server for the resource
 * list and sends the version of the list last saved in localStore; onListLoaded then picks which
 * list to use and saves newer ones. downloadAllResources runs an Rx pipeline for each animation
 * item: it reuses a file already recorded on disk, or downloads, copies and records one, and puts
 * the id-to-file entry into fileCache. getFileById serves those entries and starts another list
 * request whenever a lookup misses, so callers get null until the background work has finished.
 */
package com.cyvozo.gift.enterroom.manager;

import com.cyvozo.gift.util.CacheKeys;
import com.cyvozo.gift.util.FileCopyUtils;
import com.cyvozo.gift.util.FileHelper;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.base.utils.collection.CollectionUtils;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.common.storage.StorageUtils;
import com.quavatro.cyvozo.common.plugin.model.BaseModel;
import com.quavatro.cyvozo.common.util.HashUtil;
import com.quavatro.cyvozo.logger.AppLogger;
import com.quavatro.cyvozo.mechanism.config.ChannelManager;
import com.quavatro.cyvozo.mechanism.http.HttpWorkerWrapper;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.mechanism.user.cache.ResourceCache;
import com.quavatro.cyvozo.network.builder.BuilderAnnotations;
import com.quavatro.cyvozo.network.download.DownloadResult;
import com.quavatro.cyvozo.network.download.Downloader;
import com.quavatro.cyvozo.network.download.param.ReqDonwloadParam;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class EnterRoomModelStore {
	/**
	 * 加载入场特效存储在本地，内存里只存储文件的绝对路径.
	 */
	private final int typeId = 1;
    /**
     * The retry counter starts at 0 and a failed download retries while the counter is below 3, so
     * one resource gets at most four attempts.
     */
    private final int maxRetries = 3;

	/**
	 * Only file locations are kept in memory, keyed by resource id. The map is written from the
	 * computation scheduler and read by callers of getFileById.
	 */
	private final Map<Integer, File> fileCache = new ConcurrentHashMap<>();
	private final ResourceCache<EnterRoomListModel> localStore
			= new ResourceCache<>(CacheKeys.ENTER_ROOM_LIST, EnterRoomListModel.class);

	private final String cacheSubDir;
    private String cacheDirPath;

	public EnterRoomModelStore() {
		// Test-server builds use a different subdirectory name, so their files stay apart from the
		// others.
		cacheSubDir = ChannelManager.isTestServer()? "enterRTest" : "enterR";
        cacheDirPath = ResourceUtils.getAppContext().getCacheDir().getAbsolutePath() + File.separator + cacheSubDir;
	}


	public void preload() {
        requestEnterRoomList();
	}

    private void requestEnterRoomList() {
        EnterRoomListModel model = localStore.get();
        // With nothing saved, the version sent is 0.
        int version = getCachedVersion(model);
        requestList(loadCallback, version);
    }

    private int getCachedVersion(EnterRoomListModel model) {
        return model != null? model.version : 0;
    }

    private HttpCallback<HttpResponse<EnterRoomListModel>> loadCallback
			= new HttpCallback<HttpResponse<EnterRoomListModel>>() {
		@Override
		public void onSuccess(HttpResponse<EnterRoomListModel> response) {
			handleResponse(response);
		}

		// A failed request changes nothing; the next miss in getFileById sends another one.
		@Override
		public void onFail(int i, String s) {}

		public void handleResponse(HttpResponse<EnterRoomListModel> response) {
			// A null response, an unsuccessful one or one without data is dropped, so onListLoaded
			// only receives non-null models from here.
			boolean handleable = response != null
					&& response.isSuccess()
					&& response.getData() != null;
			if (!handleable) {
				return;
			}
			EnterRoomListModel model = response.getData();
			onListLoaded(model);
		}
	};

    private void onListLoaded(EnterRoomListModel model) {
        // If the server returns an empty resource list, the code falls back to the saved list.
        // Files are still registered, and the saved model is not overwritten.
        if (model == null
                || CollectionUtils.isEmpty(model.resource)) {
            EnterRoomListModel localModel = localStore.get();
            if (localModel != null) {
                downloadAllResources(localModel.resource);
            }
            return;
        }
        EnterRoomListModel cachedModel = localStore.get();
        AppLogger.log("update verify res,"
                + "服务端版本号：" + model.version
                + "  本地缓存版本号："+ getCachedVersion(cachedModel));
        // True when the saved list has exactly the server's version; the saved resources are then
        // used and nothing is written. Any other version, higher or lower, is saved before
        // downloading. For example, saved 5 and server 6 means 6 is saved.
        boolean versionUpdated = cachedModel != null
                && model.version == cachedModel.version;
        if (versionUpdated) {
            downloadAllResources(cachedModel.resource);
            return;
        }
        localStore.save(model);
        downloadAllResources(model.resource);
    }

    private void downloadAllResources(ArrayList<EnterRoomResListModel.ResourceItem> resourceList) {
		if (CollectionUtils.isEmpty(resourceList)) {
			return;
		}
		for (EnterRoomResListModel.ResourceItem res : resourceList) {
            boolean isAnimRes =
                    res.type == 3
                            && res.category == 4;
            if (!isAnimRes) {
                continue;
            }
            downloadResource(res.id, res.url, 0);
        }
	}

    private void downloadResource(final int id, final String url, final int retries) {
        // Every stage runs on the computation scheduler, and a filter returning false ends this
        // id's pipeline without error.
        Observable.just(id)
                .observeOn(Schedulers.computation())
                .filter(new Func1<Integer, Boolean>() {
                    @Override
                    public Boolean call(Integer id) {
                        // peekFileById is used here rather than getFileById, so this check sends
                        // no list request.
                        return peekFileById(id) == null;
                    }
                })
                .filter(new Func1<Integer, Boolean>() {
					@Override
					public Boolean call(Integer id) {
						// A resource already recorded on disk is registered without downloading.
						File file = findCachedFile(url);
						boolean ok = file != null
								&& file.exists();
						if (ok) {
							putFile(id, file);
							return false;
						}
						return true;
					}
				})
                .concatMap(new Func1<Integer, Observable<DownloadResult>>() {
                    @Override
                    public Observable<DownloadResult> call(Integer id) {
                        ReqDonwloadParam param = new ReqDonwloadParam(url);
                        param.folder = StorageUtils.getDownloadDir();
                        // The download goes into the shared download directory, named by the hash
                        // of its URL.
                        param.fileName = HashUtil.hash(url);
                        return Downloader.download(param);
                    }
                })
                .filter(new Func1<DownloadResult, Boolean>() {
                    @Override
                    public Boolean call(DownloadResult reqDownload) {
						boolean ok = reqDownload != null && reqDownload.isSuccess();
						if (!ok) {
							// The retry starts a separate pipeline while this one stops here. If
							// the calls with retries 0, 1 and 2 all fail, the call with retries 3
							// is the last one.
							if (retries < maxRetries) {
								downloadResource(id, url, retries + 1);
							}
						}
						return ok;
                    }
                })
                .map(new Func1<DownloadResult, File>() {
                    @Override
                    public File call(DownloadResult reqDownload) {
                        return new File(StorageUtils.getDownloadDir(), reqDownload.getFileName());
                    }
                })
                .filter(new Func1<File, Boolean>() {
					@Override
					public Boolean call(File file) {
						return file != null && file.exists();
					}
				})
				.filter(new Func1<File, Boolean>() {
					@Override
					public Boolean call(File file) {
						try {
							// The downloaded file is copied under the same name into cacheDirPath;
							// a false result or an IOException ends the pipeline.
							return FileCopyUtils.copy(file.getAbsolutePath()
									, cacheDirPath + File.separator + file.getName());
						} catch (IOException e) {
							e.printStackTrace();
						}
						return false;
					}
				})
				.doOnNext(new Action1<File>() {
					@Override
					public void call(File file) {
						// The entry put into fileCache is whatever findCachedFile resolves for the
						// URL, not the copied file itself.
						File existingFile = findCachedFile(url);
						if (existingFile != null && existingFile.exists()) {
							putFile(id, existingFile);
						}
					}
				})
                .subscribe(new DefaultSubscriber("loadEnterRAnimRes to memory..."));
    }

	private File getCacheFile(String url) {
		String digest = HashUtil.hash(url);
		return new File(cacheDirPath, digest);
	}

	/**
	 * Reads the file at cacheDirPath/hash(url) as text holding the absolute path of the resource.
	 * Empty text, or a path to a missing file, deletes that pointer file and returns null.
	 */
	private File findCachedFile(String url) {
		File cacheFile = getCacheFile(url);
		String path = cacheFile.getAbsolutePath();
		if (!FileHelper.exists(path)) {
			return null;
		}
		String content = FileHelper.readText(path);
	    if (StringUtils.isEmpty(content)) {
			FileHelper.delete(cacheFile);
	        return null;
	    }
	    File file = new File(content);
		if (!file.exists()) {
			FileHelper.delete(cacheFile);
			return null;
		}
		return file;
	}

    public void putFile(int id, File file) {
       fileCache.put(id, file);
    }

    public File getFileById(int id) {
        // The returned value is whatever is cached now. On an empty cache both checks fire, so two
        // list requests go out.
        if (fileCache.size() == 0) {
            requestEnterRoomList();
        }
        File file = fileCache.get(id);
        if (file == null) {
            requestEnterRoomList();
        }
        return file;
    }

    /**
     * Same lookup as getFileById, but with no side effects.
     */
    private File peekFileById(int id) {
        if (fileCache.size() == 0) {
            return null;
        }
        File file = fileCache.get(id);
        if (file == null) {
            return null;
        }
        return file;
    }

    private void requestList(HttpCallback<HttpResponse<EnterRoomListModel>> callback, int version) {
		EnterRoomResParam param = new EnterRoomResParam();
		param.version = String.valueOf(version);
		HttpResponse<EnterRoomListModel> response = new HttpResponse(EnterRoomListModel.class);
		// subscribe() is what sends the request; the result arrives only through the callback.
		HttpWorkerWrapper.request(param, response, callback, (byte) 0).subscribe();
    }

    /**
     * The form of the list that is persisted through localStore. In onListLoaded, its version
     * decides whether the saved resources are reused.
     */
    private static class EnterRoomListModel extends BaseModel {
		private static final long serialVersionUID = 1L;
		public int version;
		public ArrayList<EnterRoomResListModel.ResourceItem> resource;
	}

	/**
	 * The annotation declares the endpoint and its URL builder; version is the only request field.
	 */
	@BuilderAnnotations.ApiRequest(url = "App_HOST/api/resource/common",
			builder = InkeDefaultURLBuilder.class)
	public class EnterRoomResParam extends ParamEntity {
		public String version;
	}
}
