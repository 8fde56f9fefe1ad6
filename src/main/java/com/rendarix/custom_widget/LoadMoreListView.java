/*
 * ListView that acts as its own scroll listener. When a scroll in progress reaches the last row of
 * a list that does not fit on screen, it sets a loading flag, shows a footer spinner and calls the
 * OnLoadMoreListener once. No further call is made until the owner calls onLoadMoreComplete, which
 * clears the flag and hides the spinner. It registers itself through super.setOnScrollListener, so
 * a scroll listener set on it later replaces it.
 */
package com.rendarix.custom_widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

/**
 * ListView that asks its listener for the next page when scrolled to the last row, showing a
 * footer spinner until onLoadMoreComplete().
 */
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private OnLoadMoreListener mOnLoadMoreListener;
    private ProgressBar mProgressBar;
    private boolean mIsLoadingMore = false;
    /**
     * Kept up to date by onScrollStateChanged, so scroll callbacks while idle, such as those after
     * a layout pass, never start a load.
     */
    private int mScrollState = SCROLL_STATE_IDLE;

    public LoadMoreListView(Context context) {
        super(context);
        init(context);
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LoadMoreListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        FrameLayout footer = new FrameLayout(context);
        mProgressBar = new ProgressBar(context);
        // The spinner stays hidden until a load starts, while the footer itself always stays in
        // the list.
        mProgressBar.setVisibility(View.GONE);
        footer.addView(mProgressBar, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
        // The footer cannot be selected and counts in totalItemCount, so the last-row check
        // includes it.
        addFooterView(footer, null, false);
        super.setOnScrollListener(this);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        mOnLoadMoreListener = onLoadMoreListener;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        // Fires only while the user scrolls a list longer than the screen to its end.
        if (mOnLoadMoreListener != null && !mIsLoadingMore
                && mScrollState != SCROLL_STATE_IDLE
                && visibleItemCount != totalItemCount
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            // Example: first 40, visible 10 and total 50 give 50 >= 50, so loading starts; 50
            // visible of 50 would not, because the whole list fits on screen.
            mIsLoadingMore = true;
            mProgressBar.setVisibility(View.VISIBLE);
            mOnLoadMoreListener.onLoadMore();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        mScrollState = scrollState;
    }

    /**
     * Must be called after every load, failed ones included, or no further page is ever requested.
     */
    public void onLoadMoreComplete() {
        mIsLoadingMore = false;
        mProgressBar.setVisibility(View.GONE);
    }
}
