package com.bytedance.sdk.dp.core.business.budraw;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * The avatar and name the host set for its user (IDPUpdate.setAvatarAndUserName), handed to the
 * comment pages for the user's own new comments. Without them a comment shows no avatar and a
 * name made from the user's id.
 */
public class UserInfoHelper {

    private static final String DEFAULT_NAME_PREFIX = "用户";

    private static final class InnerHolder {
        private static final UserInfoHelper instance = new UserInfoHelper();
    }

    private volatile String mAvatar;
    private volatile String mUserName;

    private UserInfoHelper() {
    }

    public static UserInfoHelper getInstance() {
        return InnerHolder.instance;
    }

    public void setUserInfo(Bitmap avatar, String userName) {
        mAvatar = avatar == null ? null : toDataUri(avatar);
        mUserName = userName;
    }

    public void clearUserInfo() {
        mAvatar = null;
        mUserName = null;
    }

    /**
     * The set avatar as a PNG data URI, or an empty string when none was set.
     */
    public String getAvatar(String id) {
        return mAvatar == null ? "" : mAvatar;
    }

    /**
     * The set name, else a default one made from the user's id.
     */
    public String getUserName(String id) {
        if (!TextUtils.isEmpty(mUserName)) {
            return mUserName;
        }
        return DEFAULT_NAME_PREFIX + (id == null ? 0 : Math.abs(id.hashCode() % 1000000L));
    }

    private static String toDataUri(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return "data:image/png;base64," + Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
