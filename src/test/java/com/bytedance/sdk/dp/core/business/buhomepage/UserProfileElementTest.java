package com.bytedance.sdk.dp.core.business.buhomepage;

import android.os.Looper;
import android.text.TextUtils;

import com.bytedance.sdk.dp.IDPElement;
import com.bytedance.sdk.dp.IDPWidgetFactory;
import com.bytedance.sdk.dp.net.token.TokenHelper;
import com.bytedance.sdk.dp.utils.debug.DebugInfo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import stubs.server.LocalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The profile element loads the user's profile from the server.
 */
@RunWith(RobolectricTestRunner.class)
public class UserProfileElementTest {

    @BeforeClass
    public static void startServer() throws Exception {
        LocalServer server = LocalServer.get() != null ? LocalServer.get() : LocalServer.start(0);
        System.setProperty(DebugInfo.KEY_HOST, server.baseUrl());
    }

    @Test
    public void profileElementLoadsTheUsersProfile() throws Exception {
        assertTrue(await(() -> !TextUtils.isEmpty(TokenHelper.getInstance().getToken())));
        final IDPElement[] loaded = new IDPElement[1];
        new UserProfileElement(new IDPWidgetFactory.Callback() {
            @Override
            public void onError(int code, String msg) {
            }

            @Override
            public void onSuccess(IDPElement element) {
                loaded[0] = element;
            }
        }).load();

        assertTrue(await(() -> loaded[0] != null));
        assertEquals("Me", ((UserProfileElement) loaded[0]).getUserProfile().getName());
    }

    private static boolean await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }
}
