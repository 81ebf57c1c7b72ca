/*
 * Checks that when token registration fails, TokenHelper.init reports false and stores no token.
 * The test clears the stored tk value and swaps DevInfo.sPartner for a partner the server does not
 * accept. It then pumps the main looper until the callback result arrives, and restores the
 * partner afterwards.
 */
package com.bytedance.sdk.dp.net.token;

import android.app.Application;
import android.os.Looper;

import com.bytedance.sdk.dp.core.DevInfo;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.SP;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

import static com.bytedance.sdk.dp.DPTestSupport.startServerAndPointHost;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TokenHelperTest {

    @BeforeClass
    public static void startServer() throws Exception {
        startServerAndPointHost();
    }

    @Test
    public void refusedRegistrationReportsFailureAndStoresNoToken() throws Exception {
        InnerManager.setContext(RuntimeEnvironment.getApplication());
        // Clearing tk first means the final null check can pass only if the refused registration
        // wrote nothing.
        SP.token().put("tk", (String) null);
        String partner = DevInfo.sPartner;
        DevInfo.sPartner = "not_a_partner";
        try {
            final AtomicReference<Boolean> result = new AtomicReference<>();
            TokenHelper.getInstance().init(result::set);
            // Runs up to 500 rounds of idling the main looper and sleeping 20 ms, about 10 seconds
            // in all, and stops as soon as the callback has set a value. Idling runs any result
            // posted to the main looper.
            for (int i = 0; i < 500 && result.get() == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertEquals(Boolean.FALSE, result.get());
            assertNull(SP.token().getString("tk", null));
        } finally {
            // Restoring the static partner keeps later tests in the same sandbox from running with
            // the bad value.
            DevInfo.sPartner = partner;
        }
    }
}
