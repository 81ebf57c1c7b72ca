package com.bytedance.sdk.dp.core.business.view.rv2.base;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

/**
 * Row holder of BaseAdapter; caches the views it has looked up and sets them by id.
 */
public class CommonViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> mViews = new SparseArray<>();
    private final View mConvertView;

    public CommonViewHolder(@NonNull View itemView) {
        super(itemView);
        mConvertView = itemView;
    }

    public View getConvertView() {
        return mConvertView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    public CommonViewHolder setText(int viewId, CharSequence text) {
        TextView view = getView(viewId);
        if (view != null) {
            view.setText(text);
        }
        return this;
    }

    public CommonViewHolder setTextColor(int viewId, int color) {
        TextView view = getView(viewId);
        if (view != null) {
            view.setTextColor(color);
        }
        return this;
    }

    /**
     * Size in sp.
     */
    public CommonViewHolder setTextSize(int viewId, float size) {
        TextView view = getView(viewId);
        if (view != null) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        }
        return this;
    }

    public CommonViewHolder setVisible(int viewId, boolean visible) {
        View view = getView(viewId);
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    public Object getTag(int viewId) {
        View view = getView(viewId);
        return view != null ? view.getTag() : null;
    }

    public CommonViewHolder setTag(int viewId, Object tag) {
        View view = getView(viewId);
        if (view != null) {
            view.setTag(tag);
        }
        return this;
    }

    /**
     * Loads the picture into the ImageView, scaled down to width x height when both are positive;
     * an empty url clears it.
     */
    public CommonViewHolder setImageUrl(int viewId, String url, int width, int height) {
        ImageView view = getView(viewId);
        if (view == null) {
            return this;
        }
        if (TextUtils.isEmpty(url)) {
            view.setImageDrawable(null);
            return this;
        }
        RequestCreator creator = Picasso.with(view.getContext()).load(url);
        if (width > 0 && height > 0) {
            creator = creator.resize(width, height).centerCrop();
        }
        creator.into(view);
        return this;
    }

    public CommonViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        View view = getView(viewId);
        if (view != null) {
            view.setOnClickListener(listener);
        }
        return this;
    }
}
