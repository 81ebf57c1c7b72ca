/*
 * Implements IDPUpdate as a process-wide singleton that forwards each call to another singleton.
 * User info goes to UserInfoHelper, luckycat state to DpHelper, the personal recommendation flag
 * to SettingData and the token request to TokenHelper. Age and gender labels go to
 * FeedSurveyManager and are then reported through FeedSurveyApi. The class holds no state of its
 * own.
 */
package com.bytedance.sdk.dp.core.init;

import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.bytedance.sdk.dp.DPUserAge;
import com.bytedance.sdk.dp.DPUserGender;
import com.bytedance.sdk.dp.IDPUpdate;
import com.bytedance.sdk.dp.core.DpHelper;
import com.bytedance.sdk.dp.core.api.req.FeedSurveyApi;
import com.bytedance.sdk.dp.core.api.rsp.FeedSurveyRsp;
import com.bytedance.sdk.dp.core.business.budraw.UserInfoHelper;
import com.bytedance.sdk.dp.core.settings.SettingData;
import com.bytedance.sdk.dp.core.util.FeedSurveyManager;
import com.bytedance.sdk.dp.net.api.IApiCallback;
import com.bytedance.sdk.dp.net.token.TokenHelper;

import java.util.Map;

public class DPUpdateImpl implements IDPUpdate {

    public DPUpdateImpl() {
    }

    /**
     * The JVM creates instance once, when getInstance first touches InnerHolder, so no locking is
     * needed.
     */
    public static class InnerHolder {
        private static final DPUpdateImpl instance = new DPUpdateImpl();

        private InnerHolder() {
        }
    }

    public static DPUpdateImpl getInstance() {
        return InnerHolder.instance;
    }

    @Override
    public void clearAvatarAndUserName() {
        UserInfoHelper.getInstance().clearUserInfo();
    }

    @Override
    public boolean getLuckycatInfo() {
        return DpHelper.getInstance().getIsFromLuckycat();
    }

    @Override
    public boolean getPersonRec() {
        // The setting is stored as an int and only 1 reads as true; setPersonalRec(true) stores 1,
        // and any other stored value reads as false.
        return SettingData.getInstance().getPersonalRec() == 1;
    }

    @Override
    public String getToken() {
        return TokenHelper.getInstance().getToken();
    }

    @Override
    public void setAvatarAndUserName(Bitmap bitmap, String userName) {
        UserInfoHelper.getInstance().setUserInfo(bitmap, userName);
    }

    @Override
    public void setExtraFromLuckycat(Map<String, String> extra) {
        // extra must not be null. Only the exact string "1" under from_luckycat sets the flag; any
        // other value changes nothing, including a task key set earlier.
        if ("1".equals(extra.get("from_luckycat"))) {
            DpHelper.getInstance().setIsFromLuckycat(true);
            if (!TextUtils.isEmpty(extra.get("task_key"))) {
                DpHelper.getInstance().setTaskKey(extra.get("task_key"));
            } else {
                DpHelper.getInstance().setTaskKey(extra.get(""));
            }
        }
    }

    @Override
    public void setPersonalRec(boolean personalRec) {
        SettingData.getInstance().setPersonalRec(personalRec ? 1 : 0);
    }

    @Override
    public void setUserLabel(@Nullable DPUserAge age, @Nullable DPUserGender gender) {
        if (age != null) {
            FeedSurveyManager.getInstance().putClient("age", age.getAge());
        }
        if (gender != null) {
            FeedSurveyManager.getInstance().putClient("gender", gender.getGender());
        }
        // The report is sent only when at least one label was stored. Both callbacks ignore the
        // result, so a failed report is not surfaced.
        if (age != null || gender != null) {
            FeedSurveyApi.reportClient(new IApiCallback<FeedSurveyRsp>() {
                @Override
                public void onApiSuccess(FeedSurveyRsp data) {
                }

                @Override
                public void onApiFailure(int code, String msg, @Nullable FeedSurveyRsp data) {
                }
            });
        }
    }
}
