/*
 * Bottom-anchored dialog that shows a feed's filter words as wrapping labels. Tapping a label
 * passes its word to the listener and dismisses the dialog. The outside area and the close button
 * also dismiss it. initView reads mFeed from onCreate, so build() or setFeed must run before the
 * dialog is first shown. show() then stretches the window to full width at the bottom.
 */
package com.bytedance.sdk.dp.core.business.bunews;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.sdk.dp.core.business.flexlayout.FlexboxItemDecoration;
import com.bytedance.sdk.dp.core.business.flexlayout.FlexboxLayoutManager;
import com.bytedance.sdk.dp.model.Feed;
import com.bytedance.sdk.dp.model.FilterWord;
import com.alralin.nounsdk.noun_lite.R;

import java.util.List;

public class NewsDislikeLabelDialog extends Dialog {

    private ItemClickListener mListener;
    private Feed mFeed;

    public NewsDislikeLabelDialog(@NonNull Context context) {
        super(context, R.style.ttdp_news_dislike_dialog);
    }

    /**
     * Chains setFeed and setListener on a new dialog; nothing is shown until show() is called.
     */
    public static NewsDislikeLabelDialog build(Context context, Feed feed, ItemClickListener listener) {
        return new NewsDislikeLabelDialog(context)
                .setFeed(feed)
                .setListener(listener);
    }

    private void initView() {
        RecyclerView rv = (RecyclerView) findViewById(R.id.ttdp_dislike_label_recyclerview);
        Feed feed = mFeed;
        // The list is only given a layout manager and adapter when the feed has a non-empty filter
        // word list; otherwise it stays empty.
        if (feed != null) {
            List<FilterWord> list = feed.getFilterWords();
            if (list != null && !list.isEmpty()) {
                FlexboxLayoutManager fm = new FlexboxLayoutManager(getContext());
                // wrap, row direction, start-aligned
                fm.setFlexWrap(1);
                fm.setFlexDirection(0);
                fm.setJustifyContent(0);
                rv.setLayoutManager(fm);
                final DislikeLabelAdapter adapter = new DislikeLabelAdapter(list);
                // Wraps the caller's listener. The dialog dismisses after a tap even when no
                // listener was set.
                adapter.setItemClickListener(new ItemClickListener() {
                    @Override
                    public void onItemClick(FilterWord filterWord) {
                        if (mListener != null){
                            mListener.onItemClick(filterWord);
                        }
                        dismiss();
                    }
                });
                rv.setAdapter(adapter);
                FlexboxItemDecoration itemDecoration = new FlexboxItemDecoration(getContext());
                // A 20-pixel-wide shape with zero alpha draws nothing, so the decoration only adds
                // its size as space between labels.
                ShapeDrawable drawable = new ShapeDrawable(new RectShape());
                drawable.setIntrinsicWidth(20);
                drawable.setAlpha(0);
                itemDecoration.setDrawable(drawable);
                rv.addItemDecoration(itemDecoration);
            }
        }
        findViewById(R.id.ttdp_outside).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.ttdp_news_dislike_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Only delegates to the parent dismiss.
     */
    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ttdp_layout_dislike_label_dialog);
        // Both an outside touch and the back key close the dialog.
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        initView();
    }

    public NewsDislikeLabelDialog setFeed(Feed mFeed) {
        this.mFeed = mFeed;
        return this;
    }

    public NewsDislikeLabelDialog setListener(ItemClickListener listener) {
        mListener = listener;
        return this;
    }

    @Override
    public void show() {
        super.show();
        // The window is laid out after super.show(). Any Throwable is caught and ignored, which
        // leaves the window's default layout.
        if (getWindow() != null) {
            try {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.gravity = Gravity.BOTTOM;
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                getWindow().getDecorView().setPadding(0, 0, 0, 0);
                getWindow().setAttributes(lp);
            } catch (Throwable e) {

            }
        }
    }

    public interface ItemClickListener {
        void onItemClick(FilterWord filterWord);
    }

    /**
     * Each label layout must be a FrameLayout whose first child is a TextView, because
     * onBindViewHolder casts to both.
     */
    public static class DislikeLabelAdapter extends RecyclerView.Adapter<DislikeLabelViewHolder> {


        private final List<FilterWord> list;
        private ItemClickListener mListener;

        public DislikeLabelAdapter(List<FilterWord> list) {
            this.list = list;
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero labels.
            return list == null ? 0 : list.size();
        }

        public void setItemClickListener(ItemClickListener listener) {
            mListener = listener;
        }

        @Override
        public void onBindViewHolder(@NonNull DislikeLabelViewHolder holder, int position) {
            final FilterWord word = list.get(position);
            FrameLayout fl = (FrameLayout) holder.itemView;
            TextView tv = (TextView) fl.getChildAt(0);
            // A null entry leaves the label text unchanged, and tapping it passes null to the
            // listener.
            if (word != null) {
                tv.setText(word.getName());
            }
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so one set after binding still takes
                    // effect.
                    if (mListener != null) {
                        mListener.onItemClick(word);
                    }
                }
            });
        }

        @NonNull
        @Override
        public DislikeLabelViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.ttdp_dislike_label, parent, false);
            return new DislikeLabelViewHolder(view);
        }
    }

    public static class DislikeLabelViewHolder extends RecyclerView.ViewHolder {

        public DislikeLabelViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
