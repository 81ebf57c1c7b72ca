/*
 * Lets a host adjust user state after start: read the token, set or clear the avatar and name, set
 * labels and toggle personal recommendation.
 */
package com.bytedance.sdk.dp;

import android.graphics.Bitmap;
import android.support.annotation.Nullable;

import java.util.Map;

/**
 * What a host may change or read after the SDK started: the user's token, name, labels and
 * personal recommendation.
 */
public interface IDPUpdate {
    String getToken();

    void clearAvatarAndUserName();

    void setAvatarAndUserName(Bitmap bitmap, String userName);

    void setUserLabel(@Nullable DPUserAge age, @Nullable DPUserGender gender);

    void setExtraFromLuckycat(Map<String, String> extra);

    boolean getLuckycatInfo();

    void setPersonalRec(boolean on);

    boolean getPersonRec();
}
