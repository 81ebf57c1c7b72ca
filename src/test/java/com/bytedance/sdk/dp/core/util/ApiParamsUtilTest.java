/*
 * Checks both directions of the api-stream payload. getApiParams builds a head and an AES body;
 * the test splits that text by offsets and decrypts the body with a key built from the nonce.
 * parse and decode read a head plus a Base64 AES body built the same way, and parse returns feeds
 * only while the expiry time in the head is still ahead. setUp fixes the partner and the secure
 * key before each test.
 */
package com.bytedance.sdk.dp.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.bytedance.sdk.dp.DPApiScene;
import com.bytedance.sdk.dp.core.DevInfo;
import com.bytedance.sdk.dp.model.Feed;
import com.bytedance.sdk.dp.utils.AES;
import com.bytedance.sdk.dp.utils.Encrypt;
import com.bytedance.sdk.dp.utils.InnerManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ApiParamsUtilTest {

    @Before
    public void setUp() {
        InnerManager.setContext(RuntimeEnvironment.getApplication());
        // "partner1" is the app id that both the built params and the test payload carry in their
        // heads.
        DevInfo.sPartner = "partner1";
        Encrypt.sSecureKey = "secure-key";
    }

    /** A payload in the api stream's layout: length, version 00, nonce, app id, time, then AES. */
    private static String payload(String json, long time) throws Exception {
        // Six characters, matching the nonce slice at offsets 4 to 10.
        String nonce = "abcdef";
        String head = "00" + nonce + "partner1" + time;
        String body = Base64.encodeToString(AES.encrypt(json, Encrypt.buildAesKey(nonce)), Base64.DEFAULT);
        // The head length comes first. With a 10-digit seconds time, the head is 2 + 6 + 8 + 10 =
        // 26 characters, so the text starts "26".
        return head.length() + head + body;
    }

    @Test
    public void apiParamsCarryTheEncryptedRequestParams() throws Exception {
        String params = ApiParamsUtil.getInstance().getApiParams(DPApiScene.API_STREAM);
        // The asserts assume a two-digit head length, so the head starts at offset 2 and the body
        // at headLength + 2.
        int headLength = Integer.parseInt(params.substring(0, 2));
        assertEquals("00", params.substring(2, 4));
        String nonce = params.substring(4, 10);
        assertEquals("partner1", params.substring(10, 18));
        // The body decrypts with a key built from the nonce in the head, and yields the request
        // query.
        String query = new String(AES.decrypt(Base64.decode(params.substring(headLength + 2), Base64.DEFAULT),
                Encrypt.buildAesKey(nonce)));
        assertTrue(query, query.contains("awake_type=api_stream"));
        assertTrue(query, query.contains("partner="));
    }

    @Test
    public void streamDataParsesToApiFeedsUntilItExpires() throws Exception {
        String json = "{\"ret\":0,\"msg\":\"ok\",\"data\":[{\"group_id\":11,\"title\":\"t\",\"cell_type\":49}]}";
        // Ten minutes ahead in seconds, so the payload is still valid and parses to one feed, with
        // group id 11 and marked as api data.
        long future = System.currentTimeMillis() / 1000 + 600;
        List<Feed> feeds = ApiParamsUtil.getInstance().parse(payload(json, future));
        assertEquals(1, feeds.size());
        assertEquals(11L, feeds.get(0).getGroupId());
        assertTrue(feeds.get(0).isApiData());

        // Ten minutes in the past, so parse returns null instead of feeds.
        long past = System.currentTimeMillis() / 1000 - 600;
        assertNull(ApiParamsUtil.getInstance().parse(payload(json, past)));
        // A string too short to hold a head decodes to null.
        assertNull(ApiParamsUtil.getInstance().decode("too short"));
    }
}
