/*
 * Holds two Retrofit instances on the same API base URL: one on Retrofit's default client for
 * news, and one on the shared HttpClient OkHttpClient for static resources. downLoadPics fetches
 * the picture manifest and stops early if the stored update time matches and pictures are already
 * on disk. Otherwise it flattens the manifest into one ImgUrlBean per image, downloads each image
 * synchronously on an I/O thread and saves it into the given directory. When the stream completes,
 * it stores the new update time and deletes old picture files that no download replaced.
 */
package com.pelvitix.imeos.network;

import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pelvitix.imeos.data.Constants;
import com.pelvitix.imeos.data.model.ImgUrlBean;
import com.pelvitix.imeos.exception.RxJavaException;
import com.pelvitix.imeos.util.FileUtil;
import com.pelvitix.imeos.util.PreferenceStore;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.internal.schedulers.IoScheduler;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Response;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.fastjson.FastJsonConverterFactory;

public class RetrofitClient {
  private static RetrofitClient instance;
  private Retrofit newsRetrofit;//新闻资讯的Retrofit实例
  private Retrofit staticsRetrofit;

  private RetrofitClient() {
    //创建新闻资讯Retrofit
    newsRetrofit = new Retrofit.Builder()
        .addConverterFactory(FastJsonConverterFactory.create())
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .baseUrl(Constants.API_BASE_URL)
        .build();
    //创建图片等静态资源Retrofit
    staticsRetrofit = new Retrofit.Builder().client(HttpClient.getInstance().getOkHttpClient())
        .addConverterFactory(FastJsonConverterFactory.create())
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .baseUrl(Constants.API_BASE_URL)
        .build();
  }

  public static RetrofitClient getInstance() {
    if (instance == null) {
      instance = new RetrofitClient();
    }
    return instance;
  }

  /**
   * 启动时校验程序是否中图片资源需要更新，是则更新
   *
   * @param imgDir 图片保存的文件路径
   */
  public void downLoadPics(File imgDir) {
    ApiService service = staticsRetrofit.create(ApiService.class);
    // Both are filled inside the flatMap and read in the completion Action; they are final locals
    // so the anonymous callbacks can share them across threads.
    final StringBuilder updateTime = new StringBuilder();
    final List<File> delFiles = new ArrayList<>();
    // subscribeOn puts the manifest request, the flatMap and the synchronous downloads in map on
    // one I/O thread; results reach the subscriber callbacks on the main thread.
    service.getPics()
        .subscribeOn(new IoScheduler())
        .flatMap(new Function<JSONObject, Observable<ImgUrlBean>>() {
          @Override public Observable<ImgUrlBean> apply(JSONObject jsonObject) throws Exception {
            Log.d("RetrofitWorker", "downLoadPics first map : " + jsonObject);
            final JSONArray imgs = jsonObject.getJSONArray("imgs");
            Log.d("RetrofitWorker", "downLoadPics: " + imgs);
            String newUpdateTime = jsonObject.getString("updateTime");
            //比较时间，判断要不要更新
            String lastUpdateTime = PreferenceStore.getInstance().getSP(Constants.PREFERENCES_STATICS_RESOURCE_UPDATE_TIME);
            Log.d("RetrofitWorker", "downLoadPics: last update time is "+lastUpdateTime+",current "+newUpdateTime);
            File[] existingImgs = imgDir.listFiles(new FilenameFilter() {
              public boolean accept(File dir, String name) {
                return name.startsWith("projectBanner") || name.startsWith("startup");
              }
            });
            Log.d("RetrofitWorker", "downLoadPics: imgs size "+existingImgs.length);
            // The work is skipped when the server's updateTime equals the stored one and at least
            // two matching pictures exist. Throwing RxJavaException ends the stream through
            // onError, which logs it quietly, so the completion Action never runs and nothing is
            // stored or deleted.
            if (newUpdateTime.equals(lastUpdateTime) && existingImgs.length > 1) {
              throw new RxJavaException("图片已经下载完成");
            }
            // Collects every current picture file as a deletion candidate; the "start" prefix also
            // covers "startup" names, so this set includes the files counted above.
            File[] files = imgDir.listFiles(new FilenameFilter() {
              public boolean accept(File dir, String name) {
                return name.startsWith("start") || name.startsWith("projectBanner");
              }
            });
            delFiles.addAll(Arrays.asList(files));
            Log.d("RetrofitWorker", "delete files length: " + delFiles.size());
            // Kept for the completion Action, which stores this time only after every download has
            // been handled.
            updateTime.append(newUpdateTime);
            //得到所有需要下载的图片的信息
            int size = 0;
            for (int i = 0; i < imgs.size(); i++) {
              JSONObject json = imgs.getJSONObject(i);
              if (!json.getBoolean("multiple")) {
                size++;
              } else {
                JSONArray jsonArray = json.getJSONArray("url");
                size += jsonArray.size();
              }
            }
            ImgUrlBean[] imgUrlBeans = new ImgUrlBean[size];

            Log.d("RetrofitWorker", "downLoadPics: length is " + size);
            int index = 0;
            // The second pass fills the array in the same order. Beans from a multiple entry carry
            // their position j, and the file-naming step in map tells single ones apart by
            // getIndex() == -1.
            for (int i = 0; i < imgs.size(); i++) {
              JSONObject json = imgs.getJSONObject(i);

              if (!json.getBoolean("multiple")) {
                ImgUrlBean imgUrl = new ImgUrlBean(json.getString("type"), json.getString("url"));
                imgUrlBeans[index] = imgUrl;
                index++;
              } else {
                JSONArray jsonArray = json.getJSONArray("url");
                for (int j = 0; j < jsonArray.size(); j++) {
                  ImgUrlBean imgUrl =
                      new ImgUrlBean(json.getString("type"), jsonArray.getString(j), j);
                  imgUrlBeans[index] = imgUrl;
                  index++;
                }
              }
            }
            for (ImgUrlBean imgUrlBean : imgUrlBeans) {
              Log.d("RetrofitWorker", "bean list : " + imgUrlBean);
            }
            // Each bean becomes its own emission, so map handles one image at a time, in manifest
            // order.
            return Observable.fromArray(imgUrlBeans);
          }
        })
        .map(new Function<ImgUrlBean, Boolean>() {
          // Builds a GET against Constants.FILES_BASE_URL plus the bean's url and executes it
          // synchronously through HttpClient on the current I/O thread.
          @Override public Boolean apply(ImgUrlBean imgUrlBean) throws Exception {
            Log.d("RetrofitWorker", "downLoadPics after flat map: " + imgUrlBean);
            ApiRequest request = new ApiRequest();
            request.setPath(imgUrlBean.getUrl());
            RequestFactory factory = new RequestFactory(Constants.FILES_BASE_URL);
            Response response = HttpClient.getInstance().requestInSync(factory.createRequest(request));
            InputStream inputStream = response.body().byteStream();
            String fileName;
            // The name is the type plus the second path segment of the url, with the index in
            // between for multiple entries. Type "projectBanner", url "img/b.png" and index 2 give
            // "projectBanner2b.png"; index -1 gives "projectBannerb.png". A url without "/" throws
            // here, which ends the whole stream through onError.
            if (imgUrlBean.getIndex() == -1) {
              fileName = imgUrlBean.getType() + imgUrlBean.getUrl().split("/")[1];
            } else {
              fileName =
                  imgUrlBean.getType() + imgUrlBean.getIndex() + imgUrlBean.getUrl().split("/")[1];
            }
            // Names whose canonical path falls outside imgDir are rejected: the body is closed and
            // false is emitted, while the remaining downloads go on.
            File target = new File(imgDir, fileName);
            if (!isInsideDir(imgDir, target)) {
              Log.e("RetrofitWorker", "downLoadPics: invalid file name " + fileName);
              response.body().close();
              return false;
            }
            // The saveFile result becomes the onNext value. A false result does not stop the
            // remaining downloads. A picture saved under an old file's name is the new one, so it
            // is kept out of the deletion in onComplete.
            boolean saved = FileUtil.saveFile(inputStream, target);
            if (saved) {
              delFiles.remove(target);
            }
            return saved;
          }
        })
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer<Boolean>() {
          @Override public void accept(Boolean result) throws Exception {
            Log.d("RetrofitWorker", "downLoadPics: on next result is " + result);
          }
        }, new Consumer<Throwable>() {
          @Override public void accept(Throwable throwable) throws Exception {
            // RxJavaException marks the early exit from the update-time check and is logged at
            // debug level. Any other error ends the remaining downloads and skips the completion
            // Action, so the stored time and the old files stay as they were.
            if (throwable instanceof RxJavaException) {
              Log.d("RetrofitWorker", "downLoadPics 被提前结束：" + throwable.getMessage());
              return;
            }
            Log.e("RetrofitWorker", "downLoadPics: failed ", throwable);
            throwable.printStackTrace();
          }
        }, new Action() {
          @Override public void run() throws Exception {
            Log.d("RetrofitWorker", "downLoadPics: end");
            // Empty when the manifest produced no value; in that case the stored time is left
            // alone.
            if (updateTime.length() != 0) {
              PreferenceStore.getInstance()
                  .putSP(Constants.PREFERENCES_STATICS_RESOURCE_UPDATE_TIME, updateTime.toString());
            }

            // Deletes the old picture files that no successful save replaced; a candidate that no
            // longer exists is only logged.
            for (File file : delFiles) {
              if (file.exists()) {
                boolean deleted = file.delete();
                Log.d("RetrofitWorker", "delete " + file.getName() + " " + deleted);
              } else {
                Log.d("RetrofitWorker", "downLoadPics: " + file.getName() + "don`t exists");
              }
            }
          }
        });
  }

  /**
   * Returns the news-list request set to run on an I/O thread and deliver on the main thread;
   * nothing is sent until the caller subscribes.
   */
  public Observable getNewsList() {
    ApiService service = newsRetrofit.create(ApiService.class);
    Observable<JSONObject> observable;
    observable = service.getNewsFlashes();
    observable = observable.subscribeOn(new IoScheduler());
    observable = observable.observeOn(AndroidSchedulers.mainThread());
    return observable;
  }

  /**
   * Enqueues on Retrofit's own threads; on Android, Retrofit delivers the callback on the main
   * thread.
   */
  public void getNewsListInStr(Callback<JSONObject> callback) {
    ApiService service = newsRetrofit.create(ApiService.class);
    Call<JSONObject> call = service.getNewsFlashesInStr();
    call.enqueue(callback);
  }

  /**
   * Returns the news instance, not the statics one.
   */
  public Retrofit getRetrofit() {
    return newsRetrofit;
  }

  public Retrofit getStaticsRetrofit() {
    return staticsRetrofit;
  }

  /**
   * Compares canonical paths, which resolve ".." and symbolic links. The file must start with the
   * directory path plus a separator, so a sibling such as "imgs2" does not pass for "imgs", and
   * neither does the directory itself. It throws IOException if a path cannot be resolved.
   */
  private static boolean isInsideDir(File dir, File file) throws IOException {
    String dirPath = dir.getCanonicalPath();
    String filePath = file.getCanonicalPath();
    String prefix = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
    return filePath.startsWith(prefix);
  }
}
