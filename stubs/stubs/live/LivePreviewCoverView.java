/*
 * Stand-in for the outside live SDK's preview cover of a live row (LiveService makes it): a plain
 * view that shows the streamed room's title while shown. No stream is pulled or played.
 */
package stubs.live;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.sdk.dp.service.live.IDPLiveCallback;
import com.bytedance.sdk.dp.service.live.IDPLivePreviewCoverView;

public class LivePreviewCoverView implements IDPLivePreviewCoverView {

    private final TextView mView;

    public LivePreviewCoverView(@NonNull Context context) {
        mView = new TextView(context);
        mView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mView.setGravity(Gravity.CENTER);
        mView.setBackgroundColor(Color.DKGRAY);
        mView.setTextColor(Color.WHITE);
        mView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void setOnDislikeCallback(IDPLiveCallback<Void> onDislikeCallback) {
        // the stand-in has no dislike control, so the callback never fires
    }

    /**
     * Takes the room as its JSON text; a text that is no room shows no title.
     */
    @Override
    public void stream(@NonNull String liveStreamUrl) {
        mView.setText(LiveService.title(liveStreamUrl));
    }

    @Override
    public void onShow() {
        mView.setVisibility(View.VISIBLE);
    }

    @NonNull
    @Override
    public View getView() {
        return mView;
    }

    @Override
    public void release() {
        mView.setVisibility(View.INVISIBLE);
    }
}
