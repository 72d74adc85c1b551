/*
 * Keeps one Socket.IO connection to the market-data server, opened with a token in the query
 * string. It caches what it receives in two lists: the overall market entry and the per-coin
 * entries. A "GetPrice" event replaces both lists. "totalPrice" and "price" events each replace
 * one equal entry and notify every registered MarketDataListener. All list writes lock on the
 * singleton instance.
 */
package com.pelvitix.imeos.network;

import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pelvitix.imeos.data.model.MarketInfo;
import com.pelvitix.imeos.util.JsonConverter;
import com.pelvitix.imeos.util.Logger;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter.Listener;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SocketClient {
  public static String BASE_URL = "https://data.market.example";
  private static String EVENT_GET_PRICE = "GetPrice";
  private static String EVENT_TOTAL_PRICE = "totalPrice";
  private static String EVENT_PRICE = "price";
  private static SocketClient instance;
  Socket socket;
  private String token;
  /**
   * 0 before any price list arrives, 1 once a "GetPrice" event comes in (even one with no
   * payload), and 2 when the socket URL cannot be parsed. No shown code sets it back.
   */
  private int state = 0;
  private Listener marketPriceListener = new Listener() {
    /** 更新市场数据 */
    @Override
    public void call(Object... args) {
      // The payload is the first argument; an event without one is logged and dropped.
      if (args.length == 0) {
        Log.e("SocketWorker", "get not total price");
        return;
      }
      Logger.d("get new market info");
      JSONObject jsonObject = JsonConverter.changeOrgJsonToFastJson(args[0]);
      // Locking on the singleton keeps this update from interleaving with a full-list replacement
      // or with a reader that holds the same lock.
      synchronized (instance) {
        updateMarketInfo(jsonObject);
      }
    }
  };
  private Listener coinPriceListener = new Listener() {
    /** 更新单个币种信息 */
    @Override
    public void call(Object... args) {
      if (args.length == 0) {
        Log.e("SocketWorker", "get not unit price");
        return;
      }
      Logger.d("get new coin info");
      JSONObject jsonObject = JsonConverter.changeOrgJsonToFastJson(args[0]);
      synchronized (instance) {
        updateCoinInfo(jsonObject);
      }
    }
  };
  private Listener priceListListener = new Listener() {
    /** 更新市场中的币种列表信息 */
    @Override
    public void call(Object... args) {
      // Set before the argument check, so even an empty event marks the list as received.
      state = 1;
      if (args.length == 0) {
        Log.e("SocketWorker", "get not price");
        return;
      }
      JSONObject jsonObject = JsonConverter.changeOrgJsonToFastJson(args[0]);

      Log.d("SocketWorker", "get price: " + jsonObject + ",length is " + args.length);
      JSONObject market = jsonObject.getJSONObject("totalPrice");
      JSONArray coins = jsonObject.getJSONArray("priceList");

      // A full price list replaces both lists: one market entry plus every coin in "priceList".
      // It takes the same lock as the single updates.
      synchronized (instance) {
        if (marketInfoList.size() > 0) {
          marketInfoList.clear();
        }
        if (coinInfoList.size() > 0) {
          coinInfoList.clear();
        }
        // The object under "totalPrice" becomes the single market entry. Listeners are not
        // notified of a full replacement.
        marketInfoList.add(market.toJavaObject(MarketInfo.class));

        for (int i = 0; i < coins.size(); i++) {
          coinInfoList.add(coins.getObject(i, MarketInfo.class));
        }
      }
    }
  };
  private List<MarketInfo> marketInfoList = new ArrayList<>();
  private List<MarketInfo> coinInfoList = new ArrayList<>();
  /**
   * Copy-on-write lets listeners be added or removed while an update iterates over them on the
   * socket thread.
   */
  private List<MarketDataListener> listeners = new CopyOnWriteArrayList<>();

  private SocketClient() {
  }

  /**
   * Replaces by MarketInfo equality: an equal entry is removed and the new one is appended, so the
   * order follows update recency. For example, [A, B, C] with a new B gives [A, C, B]. Listeners
   * are called while the caller's lock is held.
   */
  private void updateCoinInfo(JSONObject jsonObject) {
    MarketInfo marketInfo;
    marketInfo = jsonObject.toJavaObject(MarketInfo.class);

    if (coinInfoList.contains(marketInfo)) {
      int position = coinInfoList.indexOf(marketInfo);
      coinInfoList.remove(position);
    }
    coinInfoList.add(marketInfo);
    for (MarketDataListener listener : listeners) {
      listener.onCoinPriceUpdate(marketInfo);
    }
  }

  /**
   * Uses the same remove-and-append step on the market list and notifies onMarketPriceUpdate.
   */
  private void updateMarketInfo(JSONObject jsonObject) {
    MarketInfo marketInfo = jsonObject.toJavaObject(MarketInfo.class);

    if (marketInfoList.contains(marketInfo)) {
      int position = marketInfoList.indexOf(marketInfo);
      marketInfoList.remove(position);
    }
    marketInfoList.add(marketInfo);
    for (MarketDataListener listener : listeners) {
      listener.onMarketPriceUpdate(marketInfo);
    }
  }

  public static SocketClient getInstance() {
    if (instance == null) {
      synchronized (SocketClient.class) {
        if (instance == null) {
          instance = new SocketClient();
        }
      }
    }
    return instance;
  }

  public void addDataUpdateListener(MarketDataListener listener) {
    listeners.add(listener);
  }

  /**
   * An already connected socket is returned unchanged and the new token is ignored. Otherwise the
   * old socket is closed and a new one is opened with the token as a query parameter. It returns
   * null if the URL cannot be parsed.
   */
  public Socket connect(String token) {
    if (socket != null) {
      if (socket.connected()) {
        return socket;
      }
      socket.close();
      socket.disconnect();
    }
    this.token = token;
    String url;
    url = BASE_URL + "?token=" + this.token;
    try {
      socket = IO.socket(url);
    } catch (URISyntaxException e) {
      e.printStackTrace();
      state = 2;
      return null;
    }
    socket.connect();
    // A new socket object gets all three handlers, so they are registered again on every fresh
    // connection.
    socket.on(EVENT_GET_PRICE, priceListListener);
    socket.on(EVENT_PRICE, coinPriceListener);
    socket.on(EVENT_TOTAL_PRICE, marketPriceListener);
    return socket;
  }

  /**
   * Returns null when no socket has been created yet.
   */
  public Socket disconnect() {
    if (socket != null) {
      Logger.d("Disconnect Socket.IO");
      return socket.disconnect();
    }
    return null;
  }

  /**
   * Both getters return the live lists, not copies: a reader locks on this instance while it reads.
   */
  public List<MarketInfo> getCoinInfoList() {
    return coinInfoList;
  }

  public List<MarketInfo> getMarketInfoList() {
    return marketInfoList;
  }

  public int getState() {
    return state;
  }

  /**
   * Needs connect to have created a socket first.
   */
  public boolean isConnected() {
    return socket.connected();
  }

  public void removeDataUpdateListener(MarketDataListener listener) {
    listeners.remove(listener);
  }

  /**
   * Callbacks run on the socket's event thread while the instance lock is held.
   */
  public interface MarketDataListener {
    /**
     * 市场中的币种信息更新时调用
     */
    void onCoinPriceUpdate(MarketInfo marketInfo);

    /**
     * 市场信息更新时调用
     */
    void onMarketPriceUpdate(MarketInfo marketInfo);
  }
}
