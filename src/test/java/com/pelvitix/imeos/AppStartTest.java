/*
 * Robolectric tests of application start-up and of the request token. The servers from
 * AppTestSupport are started once for the class, before Robolectric creates the application, so
 * the connections made at start-up reach them.
 */
package com.pelvitix.imeos;

import android.util.Base64;

import com.pelvitix.imeos.base.ImeosApplication;
import com.pelvitix.imeos.base.SophixStubApplication;
import com.pelvitix.imeos.network.SocketClient;
import com.pelvitix.imeos.util.EncryptUtil;
import com.pelvitix.imeos.util.WeChatShareManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @BeforeClass
    public static void servers() throws Exception {
        AppTestSupport.startServers();
    }

    @Test
    public void stubApplicationStartsTheAppWithWeChatAndPrices() throws Exception {
        // The running application is SophixStubApplication, and the next asserts check that it
        // still brings up the ImeosApplication instance and the WeChat share manager.
        assertTrue(RuntimeEnvironment.getApplication() instanceof SophixStubApplication);
        assertNotNull(ImeosApplication.getInstance());
        assertNotNull(WeChatShareManager.getInstance());
        SocketClient socket = SocketClient.getInstance();
        // The socket works on background threads, so waitFor polls until it reports state 1, is
        // connected and holds at least one coin entry.
        AppTestSupport.waitFor(() -> socket.getState() == 1 && socket.isConnected() && socket.getCoinInfoList().size() > 0);
        assertEquals("total", socket.getMarketInfoList().get(0).getName());
    }

    @Test
    public void tokenIsBase64OfMd5AndTimestamp() throws Exception {
        String token = EncryptUtil.createToken("1500000000000");
        String plain = new String(Base64.decode(token, Base64.DEFAULT), StandardCharsets.UTF_8);
        byte[] md5 = MessageDigest.getInstance("MD5")
                .digest("YOUR_APP_FIX_TOKEN_^_^_1500000000000".getBytes(StandardCharsets.UTF_8));
        // The expected plain text is the MD5 hex of the fixed prefix and timestamp, padded to 32
        // digits by %032x, followed by &timestamp= and the same timestamp.
        assertEquals(String.format("%032x", new BigInteger(1, md5)) + "&timestamp=1500000000000", plain);
        assertTrue(token.matches("[A-Za-z0-9+/=]+"));
    }
}
