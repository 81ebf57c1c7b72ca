/*
 * Loads the user profile element through the factory helper and checks the profile it hands back:
 * the name, plus avatar and cover addresses that are built on the server's base URL.
 */
package com.bytedance.sdk.dp.core.business.buhomepage;

import com.bytedance.sdk.dp.DPWidgetUserProfileParam;
import com.bytedance.sdk.dp.IDPUserProfile;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.LocalServer;

import static com.bytedance.sdk.dp.DPTestSupport.loadElement;
import static com.bytedance.sdk.dp.DPTestSupport.startServerAndPointHost;
import static org.junit.Assert.assertEquals;

/**
 * The profile element, loaded from the factory, hands the host the user's profile from the server.
 */
@RunWith(RobolectricTestRunner.class)
public class UserProfileElementTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Starts the server and points the host at it once for the class.
        startServerAndPointHost();
    }

    @Test
    public void profileElementLoadsTheUsersProfile() throws Exception {
        // Unlike the widget tests, there is no wait for a token before loading the element.
        IDPUserProfile profile = loadElement(DPWidgetUserProfileParam.get()).getUserProfile();
        assertEquals("Me", profile.getName());
        // Addresses are absolute and begin with LocalServer.get().baseUrl(), so they follow
        // whatever port the server was given.
        assertEquals(LocalServer.get().baseUrl() + "/media/image/avatar_self.png", profile.getAvatar());
        assertEquals(LocalServer.get().baseUrl() + "/media/image/bg_self.png", profile.getCover());
    }
}
