package com.norvenor.live.wallpapers.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView that asks its listener for the next page once the last few items come into view.
 * One request runs at a time; it ends with finishLoadMore or setLoadError.
 */
public class LoadMoreRecyclerView extends RecyclerView {
    /** Items from the end at which the next page is requested. */
    private static final int THRESHOLD = 4;

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public OnLoadMoreListener onLoadMoreListener;
    public boolean autoLoadMoreEnable;
    public boolean hasLoadAll;
    public boolean loading;

    public LoadMoreRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
    }

    public void setAutoLoadMoreEnable(boolean enable) {
        autoLoadMoreEnable = enable;
    }

    public void setHasLoadAll(boolean hasLoadAll) {
        this.hasLoadAll = hasLoadAll;
    }

    /** The page has been shown; count is its size. */
    public void finishLoadMore(int count) {
        loading = false;
    }

    /** The page failed: the next scroll to the end asks again. */
    public void setLoadError(boolean error) {
        if (error) {
            loading = false;
        }
    }

    public void notifyItemChanged(int position) {
        getAdapter().notifyItemChanged(position);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (!autoLoadMoreEnable || hasLoadAll || loading || onLoadMoreListener == null) {
            return;
        }
        int last = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
        if (last >= getAdapter().getItemCount() - THRESHOLD) {
            loading = true;
            onLoadMoreListener.onLoadMore();
        }
    }
}
