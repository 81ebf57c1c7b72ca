package com.bytedance.sdk.dp.core.business.buhomepage;

import com.bytedance.sdk.dp.DPTestSupport;
import com.bytedance.sdk.dp.IDPElement;
import com.bytedance.sdk.dp.IDPWidgetFactory;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.bytedance.sdk.dp.DPTestSupport.awaitIdling;
import static com.bytedance.sdk.dp.DPTestSupport.startServerAndPointHost;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The profile element loads the user's profile from the server.
 */
@RunWith(RobolectricTestRunner.class)
public class UserProfileElementTest {

    @BeforeClass
    public static void startServer() throws Exception {
        startServerAndPointHost();
    }

    @Test
    public void profileElementLoadsTheUsersProfile() throws Exception {
        assertTrue(awaitIdling(DPTestSupport::hasToken));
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

        assertTrue(awaitIdling(() -> loaded[0] != null));
        assertEquals("Me", ((UserProfileElement) loaded[0]).getUserProfile().getName());
    }
}
