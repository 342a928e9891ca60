// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library), not served by any registry here.
package com.chad.library.adapter.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A RecyclerView adapter over a list: one row layout, rows bound by {@link #convert}, and an optional
 * load-more footer that asks its listener for the next page when it comes into view.
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    public static final int ALPHAIN = 0x1;

    /** View type of the load-more footer row. */
    private static final int FOOTER_VIEW = -100;

    protected Context mContext;
    protected List<T> mData;
    private final int layoutResId;
    private RecyclerView recyclerView;

    private RequestLoadMoreListener loadMoreListener;
    private boolean loadMoreEnabled;
    private boolean loadingMore;
    private boolean loadMoreEnded;

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    /** Keeps the given list (not a copy); a list of a narrower type is taken as it is. */
    @SuppressWarnings("unchecked")
    public BaseQuickAdapter(int layoutResId, List<? extends T> data) {
        this.layoutResId = layoutResId;
        this.mData = data == null ? new ArrayList<T>() : (List<T>) data;
    }

    public BaseQuickAdapter(int layoutResId) {
        this(layoutResId, null);
    }

    protected abstract void convert(K helper, T item);

    public List<T> getData() {
        return mData;
    }

    public void addData(Collection<? extends T> newData) {
        int start = mData.size();
        int before = getItemCount();
        mData.addAll(newData);
        // Callers clear the list without notice before adding (a replace): then all of it is redrawn.
        if (start == 0) notifyDataSetChanged();
        // The footer may show up with the first rows, so it counts as inserted too.
        else notifyItemRangeInserted(start, getItemCount() - before);
    }

    /** Sets this adapter on the list and keeps the list, so rows can be looked up by position. */
    public void bindToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.setAdapter(this);
    }

    /** The child view of the row at this position, or null while that row is not laid out. */
    public View getViewByPosition(int position, int viewId) {
        if (recyclerView == null) return null;
        BaseViewHolder holder = (BaseViewHolder) recyclerView.findViewHolderForLayoutPosition(position);
        return holder == null ? null : holder.getView(viewId);
    }

    /** Rows appear without an animation in this stand-in, whatever the type. */
    public void openLoadAnimation(int animationType) {
    }

    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        this.loadMoreListener = listener;
        if (this.recyclerView == null) this.recyclerView = recyclerView;
        setEnableLoadMore(loadMoreEnabled);
    }

    /** Shows or hides the footer; turning it on also starts a fresh round after loadMoreEnd. */
    public void setEnableLoadMore(boolean enable) {
        boolean had = hasFooter();
        loadMoreEnabled = enable;
        loadingMore = false;
        loadMoreEnded = false;
        boolean has = hasFooter();
        if (had && !has) notifyItemRemoved(mData.size());
        else if (!had && has) notifyItemInserted(mData.size());
    }

    /** The requested page has arrived; the footer may ask again, also after loadMoreEnd. */
    public void loadMoreComplete() {
        loadingMore = false;
        loadMoreEnded = false;
        if (hasFooter()) notifyItemChanged(mData.size());
    }

    /** There are no more pages; the footer says so and asks no more. */
    public void loadMoreEnd() {
        loadingMore = false;
        loadMoreEnded = true;
        if (hasFooter()) notifyItemChanged(mData.size());
    }

    private boolean hasFooter() {
        return loadMoreListener != null && loadMoreEnabled && !mData.isEmpty();
    }

    @Override
    public int getItemCount() {
        return mData.size() + (hasFooter() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (position == mData.size()) return FOOTER_VIEW;
        return getDefItemViewType(position);
    }

    protected int getDefItemViewType(int position) {
        return super.getItemViewType(position);
    }

    protected int getLayoutId(int viewType) {
        return layoutResId;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mContext = recyclerView.getContext();
    }

    @Override
    @SuppressWarnings("unchecked")
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View view;
        if (viewType == FOOTER_VIEW) {
            TextView footer = new TextView(mContext);
            footer.setGravity(Gravity.CENTER);
            footer.setPadding(0, 24, 0, 24);
            footer.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            view = footer;
        } else {
            view = LayoutInflater.from(mContext).inflate(getLayoutId(viewType), parent, false);
        }
        return (K) new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        if (holder.getItemViewType() != FOOTER_VIEW) {
            convert(holder, mData.get(position));
            return;
        }
        ((TextView) holder.itemView).setText(loadMoreEnded ? "没有更多了" : "加载中…");
        if (!loadMoreEnded && !loadingMore) {
            loadingMore = true;
            // Asked after this layout pass, as the listener may change the list.
            holder.itemView.post(new Runnable() {
                @Override
                public void run() {
                    if (loadingMore && loadMoreListener != null) loadMoreListener.onLoadMoreRequested();
                }
            });
        }
    }
}
