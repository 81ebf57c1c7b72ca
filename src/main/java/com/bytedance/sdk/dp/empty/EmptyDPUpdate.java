/*
 * Supplies one shared IDPUpdate that stores nothing: the setters and the clear method are no-ops,
 * and the getters return fixed values. Because setPersonalRec discards its flag, getPersonRec
 * still reports true after setPersonalRec(false).
 */
package com.bytedance.sdk.dp.empty;

import android.graphics.Bitmap;
import android.support.annotation.Nullable;

import com.bytedance.sdk.dp.DPUserAge;
import com.bytedance.sdk.dp.DPUserGender;
import com.bytedance.sdk.dp.IDPUpdate;

import java.util.Map;

public class EmptyDPUpdate implements IDPUpdate {

    public static EmptyDPUpdate getInstance() {
        return EmptyDPUpdate.InnerHolder.instance;
    }

    @Override
    public String getToken() {
        // Returns an empty string rather than null, so callers can use the result without a null
        // check.
        return "";
    }

    @Override
    public void clearAvatarAndUserName() {

    }

    @Override
    public void setAvatarAndUserName(Bitmap bitmap, String userName) {

    }

    @Override
    public void setUserLabel(@Nullable DPUserAge age, @Nullable DPUserGender gender) {

    }

    @Override
    public void setExtraFromLuckycat(Map<String, String> extra) {

    }

    @Override
    public boolean getLuckycatInfo() {
        // Always false, whatever an earlier setExtraFromLuckycat call passed in.
        return false;
    }

    @Override
    public void setPersonalRec(boolean on) {

    }

    @Override
    public boolean getPersonRec() {
        return true;
    }

    public static class InnerHolder {
        private static final EmptyDPUpdate instance = new EmptyDPUpdate();

        private InnerHolder() {
        }
    }
}
