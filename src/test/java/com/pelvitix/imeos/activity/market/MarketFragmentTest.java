/*
 * Tests the market tab of MainActivity against the live price socket. It covers EOS shown alone in
 * its own list above the other coins, badge text and colour from the 24h change, header restyling
 * on scroll, reloading after pause and resume, and the retry panel after a failed connect. row
 * binds a new view holder for one position and reads it back as name, total, badge text and a
 * colour word, so checks compare plain strings. All tests share the SocketClient singleton, so its
 * URL is restored in a finally block.
 */
package com.pelvitix.imeos.activity.market;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelvitix.imeos.AppTestSupport;
import com.pelvitix.imeos.MainActivity;
import com.pelvitix.imeos.R;
import com.pelvitix.imeos.data.model.MarketInfo;
import com.pelvitix.imeos.network.SocketClient;
import com.pelvitix.imeos.ui.adapter.CoinInfoAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static com.pelvitix.imeos.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MarketFragmentTest {
    /**
     * Badge colours are matched exactly; any other colour comes out as "?" in row and fails the
     * string comparison.
     */
    private static final int RED = 0xFFD32F2F;
    private static final int GREEN = 0xFF2E7D32;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @BeforeClass
    public static void servers() throws Exception {
        AppTestSupport.startServers();
    }

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetDebounce();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            // controller stays null if a test never opened the tab, so only a built activity is
            // taken down.
            controller.pause().stop().destroy();
        }
    }

    private void openMarketTab() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        activity.findViewById(R.id.item_market).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row the list shows at a position: name, total, badge text and badge colour. */
    private static String[] row(RecyclerView.Adapter adapter, ViewGroup parent, int position) {
        // View type 0 is used for every position, so this assumes each adapter has a single row
        // layout.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(parent, 0);
        adapter.bindViewHolder(holder, position);
        TextView badge = holder.itemView.findViewById(R.id.market_info_item_value_change_rat);
        // The badge background must be a GradientDrawable with a colour set; getDefaultColor reads
        // that colour state list.
        int colour = ((GradientDrawable) badge.getBackground()).getColor().getDefaultColor();
        return new String[]{text(holder.itemView, R.id.market_info_item_name), text(holder.itemView, R.id.market_info_item_total),
                badge.getText().toString(), colour == RED ? "red" : colour == GREEN ? "green" : "?"};
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Returns the first row whose name column equals symbol, or null if none does; a null result
     * shows EOS is absent from the lower list.
     */
    private static String[] rowOf(RecyclerView rv, String symbol) {
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            String[] row = row(rv.getAdapter(), rv, i);
            if (row[0].equals(symbol)) {
                return row;
            }
        }
        return null;
    }

    private static void drag(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        // Sends ACTION_DOWN, then ten evenly spaced moves 20 ms apart, then ACTION_UP at 220 ms.
        // For a drag from 250 to 50, y steps by 20 each time: 230, 210, and so on down to 50.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 50, fromY + (toY - fromY) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, 50, toY, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Call before launching MainActivity: waits for the socket's price list with EOS in it (the splash's second
     * gives the app this time), since a market tab that starts without EOS never loads its top list.
     */
    public static void waitForFeed() throws Exception {
        // Eight coins in all. With EOS moved to its own list, seven remain for the lower list
        // asserted in the first test.
        waitFor(() -> SocketClient.getInstance().isConnected() && SocketClient.getInstance().getCoinInfoList().size() == 8
                && SocketClient.getInstance().getCoinInfoList().toString().contains("name='EOS'"));
    }

    @Test
    public void marketTabShowsEosOnTopCoinsBelowLiveUpdatesAndHeaderRecolours() throws Exception {
        waitForFeed();
        openMarketTab();
        RecyclerView eos = activity.findViewById(R.id.rv_eos_market_total_info);
        RecyclerView coins = activity.findViewById(R.id.rv_company_market_info);
        // The adapters are set only after data arrives, so they are polled for rather than read at
        // once.
        waitFor(() -> coins.getAdapter() != null && eos.getAdapter() != null && coins.getChildCount() > 0);
        assertEquals(1, eos.getAdapter().getItemCount());
        assertEquals(7, coins.getAdapter().getItemCount());
        String[] eosRow = row(eos.getAdapter(), eos, 0);
        assertEquals("EOS", eosRow[0]);
        // Totals use the yen sign with comma grouping. Caps keep their decimals without trailing
        // zeros, as "68,123,456,789.9" shows.
        assertEquals("￥ 6,123,456,789.01", eosRow[1]);
        assertEquals(null, rowOf(coins, "EOS"));
        assertEquals("XRP ￥ 207,654,321,987.65 -0.85% red", String.join(" ", rowOf(coins, "XRP")));
        assertEquals("BCH ￥ 68,123,456,789.9 +5.1% green", String.join(" ", rowOf(coins, "BCH")));
        assertEquals("LTC ￥ 44,567,890,123.46 -1.7% red", String.join(" ", rowOf(coins, "LTC")));

        // Waits for the socket to push a new EOS change value. The live row must then still be a
        // single item, coloured by its sign.
        waitFor(() -> !eosRow[2].equals(row(eos.getAdapter(), eos, 0)[2]));
        String[] updated = row(eos.getAdapter(), eos, 0);
        assertEquals(1, eos.getAdapter().getItemCount());
        // A leading minus means red and anything else green, so a zero change is green, as the
        // adapter test shows with "+0%".
        assertEquals(updated[2].startsWith("-") ? "red" : "green", updated[3]);
        assertTrue(updated[2].matches("[+-][0-9.]+%"));

        View titleRow = activity.findViewById(R.id.rl_table_title);
        TextView firstTitle = (TextView) ((ViewGroup) titleRow).getChildAt(0);
        // Dragging up by 200 px scrolls the list and gives the header a gradient with white text.
        // Dragging back down restores the flat background and dark text.
        drag(coins, 250, 50);
        assertTrue(titleRow.getBackground() instanceof GradientDrawable);
        assertEquals(Color.WHITE, firstTitle.getCurrentTextColor());
        drag(coins, 50, 250);
        assertTrue(titleRow.getBackground() instanceof ColorDrawable);
        assertEquals(0xFF333333, firstTitle.getCurrentTextColor());

        // a return to the main screen loads both lists again; each keeps its one row gap
        RecyclerView.Adapter eosAdapter = eos.getAdapter();
        RecyclerView.Adapter coinAdapter = coins.getAdapter();
        // Pausing and resuming sets new adapters on both lists. The decoration counts show that
        // the spacing is not added again on each reload.
        controller.pause().resume();
        waitFor(() -> eos.getAdapter() != eosAdapter && coins.getAdapter() != coinAdapter);
        assertEquals(1, eos.getItemDecorationCount());
        assertEquals(1, coins.getItemDecorationCount());
    }

    @Test
    public void failedConnectShowsRetryPanelAndRetryLoadsTheLists() throws Exception {
        String url = SocketClient.BASE_URL;
        try {
            // The test expects connecting to this address to fail. The real URL is put back before
            // the retry tap, and again in finally in case an assert fails first.
            SocketClient.BASE_URL = "http://127.0.0.1:1";
            // Disconnecting first makes the tab open with no live connection, so it must connect
            // with the failing URL.
            SocketClient.getInstance().disconnect();
            waitFor(() -> !SocketClient.getInstance().isConnected());
            openMarketTab();
            View panel = activity.findViewById(R.id.container_load_failed);
            waitFor(() -> panel.getVisibility() == View.VISIBLE);
            assertEquals("行情加载失败，请重试", text(activity.findViewById(android.R.id.content), R.id.tv_load_failed_msg));
            SocketClient.BASE_URL = url;
            activity.findViewById(R.id.btn_retry).performClick();
            RecyclerView coins = activity.findViewById(R.id.rv_company_market_info);
            waitFor(() -> panel.getVisibility() == View.GONE && coins.getAdapter() != null);
            // coins is only the parent to inflate into; the adapter read here is the EOS list's.
            assertEquals("EOS", row(((RecyclerView) activity.findViewById(R.id.rv_eos_market_total_info)).getAdapter(), coins, 0)[0]);
        } finally {
            SocketClient.BASE_URL = url;
        }
    }

    /**
     * setSymbol returns the MarketInfo, so it starts the chain; the other setters are called one
     * by one.
     */
    private static MarketInfo coin(String name, String symbol, String price, String cap, String change) {
        MarketInfo info = new MarketInfo().setSymbol(symbol);
        info.setName(name);
        info.setPriceCny(price);
        info.setMarketCapCny(cap);
        info.setPercentChange24h(change);
        return info;
    }

    @Test
    public void coinRowsShowSignColourAndPriceFallbackAndUpdatesReplaceByName() {
        List<MarketInfo> list = new ArrayList<>();
        list.add(coin("Bitcoin", "BTC", "482345.67", "9512345678901.23", "2.35"));
        // Cardano has an empty cap, so its total falls back to the price at two fixed decimals:
        // 2.9987 becomes "3.00".
        list.add(coin("Cardano", "ADA", "2.9987", "", "-0.45"));
        CoinInfoAdapter adapter = new CoinInfoAdapter(list);
        ViewGroup parent = new FrameLayout(RuntimeEnvironment.getApplication());
        assertEquals("BTC ￥ 9,512,345,678,901.23 +2.35% green", String.join(" ", row(adapter, parent, 0)));
        assertEquals("ADA ￥ 3.00 -0.45% red", String.join(" ", row(adapter, parent, 1)));

        // updateInfo matches on name, not symbol. The Bitcoin entry is replaced in place, now
        // showing XBT and a cap of 1234 as "1,234", and the count stays 2.
        adapter.updateInfo(coin("Bitcoin", "XBT", "1", "1234", "0"));
        assertEquals(2, adapter.getItemCount());
        assertEquals("XBT ￥ 1,234 +0% green", String.join(" ", row(adapter, parent, 0)));
        // A name not yet in the list is appended, giving 3 rows with EOS at index 2.
        adapter.updateInfo(coin("EOS", "EOS", "5.4", "6123.4", "-1"));
        assertEquals(3, adapter.getItemCount());
        assertEquals("EOS ￥ 6,123.4 -1% red", String.join(" ", row(adapter, parent, 2)));
    }
}
