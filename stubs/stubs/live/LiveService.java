/*
 * Stand-in for the outside live SDK: the live service the content SDK calls (IDPLiveInnerService),
 * which ServiceManager finds by this class's name as it would find the installed live SDK's. It
 * initializes at the SDK's start and then answers prepareLive; its views are plain views: a live
 * card and a preview cover show the room bound to them, the follow list the rooms bound so far
 * (the stand-in keeps no account of its own). No stream is pulled or played, so it enters no room
 * and starts no preview: those calls, the token and the recommendation switch are left to the
 * SDK's DefaultDPLiveService, which does nothing with them.
 */
package stubs.live;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.bytedance.sdk.dp.DPSdkConfig;
import com.bytedance.sdk.dp.ILiveListener;
import com.bytedance.sdk.dp.service.live.DefaultDPLiveService;
import com.bytedance.sdk.dp.service.live.IDPLiveCallback;
import com.bytedance.sdk.dp.service.live.IDPLivePreviewCoverView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class LiveService extends DefaultDPLiveService {

    private final List<ILiveListener> mListeners = new ArrayList<>();
    private final Set<String> mRooms = new LinkedHashSet<>();
    private Context mContext;
    private boolean mPrepared;
    private TextView mFollowList;
    private IDPLiveCallback<Boolean> mEmptyListener;

    /** The title of a room given as its JSON text; "" for a text that is no room. */
    static String title(String room) {
        try {
            return new JSONObject(room).optString("title");
        } catch (JSONException | NullPointerException e) {
            return "";
        }
    }

    /** Initializes and tells the listeners waiting for it. */
    @Override
    public void init(@NonNull DPSdkConfig.LiveConfig liveConfig, @NonNull Context context) {
        mContext = context.getApplicationContext();
        for (ILiveListener listener : mListeners) {
            listener.onLiveInitResult(true);
        }
        mListeners.clear();
    }

    /** A listener hears the init result now when live is initialized, else at the init. */
    @Override
    public void registerLiveListener(@NonNull ILiveListener liveListener) {
        if (isLiveInitialized()) {
            liveListener.onLiveInitResult(true);
        } else {
            mListeners.add(liveListener);
        }
    }

    @Override
    public boolean isLiveInited() {
        return isLiveInitialized();
    }

    @Override
    public boolean isLiveInitialized() {
        return mContext != null;
    }

    /** True until live was first prepared. */
    @Override
    public boolean isFirstLaunch() {
        return !mPrepared;
    }

    @Override
    public void prepareLive(@NonNull ILiveListener liveListener) {
        mPrepared = true;
        registerLiveListener(liveListener);
    }

    @Nullable
    @Override
    public IDPLivePreviewCoverView makePreviewCoverView(@Nullable Context context, @NonNull String roomId, @NonNull String liveStreamUrl) {
        return context == null ? null : new LivePreviewCoverView(context);
    }

    /** The follow list: a view listing the rooms bound so far; the service refreshes the last one made. */
    @Override
    public View getFollowListView(@Nullable String channel) {
        mFollowList = new TextView(mContext);
        return mFollowList;
    }

    /** Shows the rooms bound so far and tells the empty listener whether there are none. */
    @Override
    public void refreshFollowListView() {
        if (mFollowList != null) {
            mFollowList.setText(TextUtils.join("\n", mRooms));
        }
        if (mEmptyListener != null) {
            mEmptyListener.onResult(mRooms.isEmpty());
        }
    }

    @Override
    public void setFollowListViewEmptyListener(@NonNull IDPLiveCallback<Boolean> listener) {
        mEmptyListener = listener;
    }

    /** A live card: a view showing the room bound to it. */
    @Nullable
    @Override
    public View getLiveCardView(@Nullable Context context, int width, int height) {
        TextView card = new TextView(context == null ? mContext : context);
        card.setGravity(Gravity.CENTER);
        return card;
    }

    /** Shows the room (its JSON text) on the card, and the room joins the follow list. */
    @Override
    public void bindRoom(@Nullable View view, @Nullable String room, @Nullable String channel, @Nullable String requestId, @Nullable String streamId, boolean enableReceiveVideo, boolean enableReceiveAudio, boolean autoCancelUsedCamera) {
        String title = title(room);
        if (view instanceof TextView) {
            ((TextView) view).setText(title);
        }
        if (!title.isEmpty() && mRooms.add(title)) {
            refreshFollowListView();
        }
    }
}
