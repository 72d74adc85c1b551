/*
 * Checks the app's network layer against the local test servers, which are started once per class,
 * plus a dead address. HttpClient must deliver async callbacks on the main thread and return null
 * from sync calls when the connection fails, while still returning HTTP error responses such as
 * 404. RetrofitClient calls and ApiService must return the paged news list, a detail item, a 404
 * as HttpException and a suggestion echo. ImageUtil must read image bounds and downsample over
 * HTTP, and SocketClient's private socket handlers, reached through reflection, must respect a
 * shared lock and tolerate listener removal during a callback.
 */
package com.pelvitix.imeos.network;

import android.graphics.Bitmap;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pelvitix.imeos.AppTestSupport;
import com.pelvitix.imeos.data.Constants;
import com.pelvitix.imeos.data.model.MarketInfo;
import com.pelvitix.imeos.util.ImageUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import io.socket.emitter.Emitter;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.HttpException;

import static com.pelvitix.imeos.AppTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NetworkTest {
    /**
     * Holds a URL whose port was free when the class set up, so requests to it are expected to
     * fail to connect.
     */
    private static String deadUrl;

    @BeforeClass
    public static void servers() throws Exception {
        AppTestSupport.startServers();
        // Port 0 lets the system pick a free port; try-with-resources closes the socket again, so
        // nothing is left listening on it.
        try (ServerSocket socket = new ServerSocket(0)) {
            deadUrl = "http://127.0.0.1:" + socket.getLocalPort() + "/";
        }
    }

    @Test
    public void httpClientCallsBackOnMainThreadAndSyncGivesNullOnFailure() throws Exception {
        Request request = new RequestFactory().createRequest(new ApiRequest().setPath("newsflashes/nf03"));
        assertEquals(Constants.API_BASE_URL + "newsflashes/nf03", request.url().toString());
        // Slot 0 holds the success callback's main-thread flag (or the exception), 1 the parsed
        // title, 2 the failure callback's main-thread flag, and 3 any response from the dead
        // server, which must stay null.
        final Object[] got = new Object[4];
        HttpClient.getInstance().requestInAsync(request, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                got[0] = e;
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                got[0] = Looper.myLooper() == Looper.getMainLooper();
                got[1] = JSONObject.parseObject(response.body().string()).getString("title");
            }
        });
        HttpClient.getInstance().requestInAsync(new RequestFactory(deadUrl).createRequest(new ApiRequest().setPath("x")),
                new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        got[2] = Looper.myLooper() == Looper.getMainLooper();
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        got[3] = response;
                    }
                });
        // got[0] is written before got[1] in the same callback, so waiting on got[1] is enough for
        // both slots.
        waitFor(() -> got[1] != null && got[2] != null);
        assertEquals(true, got[0]);
        assertEquals("以太坊测试网完成升级（3）", got[1]);
        assertEquals(true, got[2]);
        assertNull(got[3]);

        // A connection failure makes the sync call return null, but an HTTP error still yields a
        // Response whose code and error body can be read.
        assertNull(HttpClient.getInstance().requestInSync(new RequestFactory(deadUrl).createRequest(new ApiRequest().setPath("x"))));
        Response missing = HttpClient.getInstance().requestInSync(new RequestFactory().createRequest(new ApiRequest().setPath("newsflashes/none")));
        assertEquals(404, missing.code());
        assertTrue(missing.body().string().contains("message"));
    }

    @Test
    public void retrofitListsDetailAndSuggest() throws Exception {
        // Slots 0 and 1 hold the observable's main-thread flag and page, 2 the callback page, 3
        // the nf05 detail, 4 the failing nf99 lookup, and 5 the suggestion reply; the error
        // consumers store the throwable, so each slot fills on failure as well.
        final Object[] got = new Object[6];
        RetrofitClient.getInstance().getNewsList().subscribe(json -> {
            got[0] = Looper.myLooper() == Looper.getMainLooper();
            got[1] = json;
        });
        RetrofitClient.getInstance().getNewsListInStr(new retrofit2.Callback<JSONObject>() {
            @Override
            public void onResponse(retrofit2.Call<JSONObject> call, retrofit2.Response<JSONObject> response) {
                got[2] = response.body();
            }

            @Override
            public void onFailure(retrofit2.Call<JSONObject> call, Throwable t) {
                got[2] = t;
            }
        });
        ApiService service = RetrofitClient.getInstance().getRetrofit().create(ApiService.class);
        service.getNewsDetail("nf05").subscribe(json -> got[3] = json, e -> got[3] = e);
        service.getNewsDetail("nf99").subscribe(json -> got[4] = json, e -> got[4] = e);
        Map<String, String> form = new HashMap<>();
        form.put("content", "更多项目");
        form.put("contact", "a@b.example");
        service.submitSuggest(form).subscribe(s -> got[5] = s, e -> got[5] = e);
        waitFor(() -> got[1] != null && got[2] != null && got[3] != null && got[4] != null && got[5] != null);

        assertEquals(true, got[0]);
        JSONArray page = ((JSONObject) got[1]).getJSONArray("data");
        // The first page holds 10 items starting at nf01, and the callback variant must return the
        // same JSON array.
        assertEquals(10, page.size());
        assertEquals("nf01", page.getJSONObject(0).getString("_id"));
        assertEquals(page, ((JSONObject) got[2]).getJSONArray("data"));
        assertEquals("nf05", ((JSONObject) got[3]).getString("_id"));
        // The unknown id nf99 reaches the error consumer as a retrofit HttpException that carries
        // the 404 code.
        assertEquals(404, ((HttpException) got[4]).code());
        // The message argument prints whatever came back, so a failure shows the error instead of
        // a bare false.
        assertTrue(String.valueOf(got[5]), got[5] instanceof String && ((String) got[5]).contains("更多项目"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void imageUtilReadsSizeAndSamplesDown() {
        String wide = Constants.FILES_BASE_URL + "news/wide.png";
        // Sizes come back as {width, height}: 120 by 60 for the wide image, swapped for the tall
        // one, and null when the host cannot be reached.
        assertArrayEquals(new int[]{120, 60}, ImageUtil.getBitmapSize(wide));
        assertArrayEquals(new int[]{60, 120}, ImageUtil.getBitmapSize(Constants.FILES_BASE_URL + "news/tall.png"));
        assertNull(ImageUtil.getBitmapSize(deadUrl + "a.png"));
        // Asking for 30 by 15 from a 120 by 60 image yields exactly 30 by 15, a factor of 4 on
        // each side.
        Bitmap sampled = ImageUtil.decodeSampleBitmapFromNet(wide, 30, 15);
        assertEquals(30, sampled.getWidth());
        assertEquals(15, sampled.getHeight());
        // A 200 by 200 request is larger than the image, and the result keeps the native width of
        // 120 rather than scaling up.
        Bitmap full = ImageUtil.decodeSampleBitmapFromNet(wide, 200, 200);
        assertEquals(120, full.getWidth());
        assertNull(ImageUtil.decodeSampleBitmapFromNet(deadUrl + "a.png", 10, 10));
    }

    /**
     * Reads a private listener field by name through reflection, so a renamed field makes this
     * throw NoSuchFieldException.
     */
    private static Emitter.Listener handler(SocketClient client, String name) throws Exception {
        Field field = SocketClient.class.getDeclaredField(name);
        field.setAccessible(true);
        return (Emitter.Listener) field.get(client);
    }

    @Test
    public void socketFullPriceListTakesTheLockAndListenersMayChangeDuringAnUpdate() throws Exception {
        // A new instance is built through the private constructor so that its coin list starts
        // empty and is separate from the singleton.
        Constructor<SocketClient> create = SocketClient.class.getDeclaredConstructor();
        create.setAccessible(true);
        SocketClient client = create.newInstance();
        Emitter.Listener prices = handler(client, "priceListListener");
        Emitter.Listener price = handler(client, "coinPriceListener");
        // a full price list waits while a reader holds the lock the single updates use
        Thread full = new Thread(() -> prices.call(JSON.parseObject("{totalPrice:{name:'EOS'},priceList:[{name:'BTC'},{name:'ETH'}]}")));
        // The full price list handler of this separate instance is expected to block on the
        // singleton's monitor, which the test holds here.
        synchronized (SocketClient.getInstance()) {
            full.start();
            // The thread has either finished or is BLOCKED on a monitor; the empty list then shows
            // that the update did not run while the lock was held.
            waitFor(() -> !full.isAlive() || full.getState() == Thread.State.BLOCKED);
            assertEquals(0, client.getCoinInfoList().size());
        }
        full.join();
        // After the lock is released, the two priceList entries land in the list; the totalPrice
        // object does not add an entry.
        assertEquals(2, client.getCoinInfoList().size());

        // a screen removes its listener while the socket thread is notifying it
        CountDownLatch inside = new CountDownLatch(1);
        CountDownLatch release = new CountDownLatch(1);
        SocketClient.MarketDataListener slow = new SocketClient.MarketDataListener() {
            @Override
            public void onCoinPriceUpdate(MarketInfo info) {
                inside.countDown();
                try {
                    // The timeout keeps a broken handler from hanging the test forever.
                    release.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException ignored) {
                }
            }

            @Override
            public void onMarketPriceUpdate(MarketInfo info) {
            }
        };
        client.addDataUpdateListener(slow);
        Throwable[] error = new Throwable[1];
        // Any throwable from the handler thread is captured, because an exception on another
        // thread would otherwise not fail the test.
        Thread update = new Thread(() -> {
            try {
                price.call(JSON.parseObject("{name:'BTC',priceCny:'1'}"));
            } catch (Throwable t) {
                error[0] = t;
            }
        });
        update.start();
        assertTrue(inside.await(10, TimeUnit.SECONDS));
        // Removal happens while the update thread is still inside the listener, and only then is
        // that thread released.
        client.removeDataUpdateListener(slow);
        release.countDown();
        update.join();
        assertNull(error[0]);
    }
}
