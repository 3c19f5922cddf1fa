/*
 * Binds a list of TextFolderDataBean to home_list_item rows in a RecyclerView. setData swaps the
 * whole list and redraws every row. Listeners for the row and for child view ids are attached once
 * per created holder, and each reports the RecyclerView, the view and the holder's current
 * position. The showButtons flag, fixed at construction, decides together with each item's kind
 * which buttons a row shows.
 */
package com.selviro.cue.ui.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selviro.cue.R;
import com.selviro.cue.other.bean.TextFolderDataBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of folders and texts: title, content (a folder's text count) and time. A text row has board,
 * window and "more" buttons and a folder row only "more"; without buttons (the floating window's
 * text list) a row has none.
 */
public final class HomeListAdapter extends RecyclerView.Adapter<HomeListAdapter.ViewHolder> {

    /**
     * One callback shape serves both row and child clicks. The position is read when the click
     * happens, not when the row was bound.
     */
    public interface OnItemClickListener {
        void onClick(RecyclerView recyclerView, View view, int position);
    }

    private final Context mContext;
    private final boolean mShowButtons;
    /**
     * The list given to setData is kept, not copied, so later changes to it appear on screen only
     * after another notify or setData.
     */
    private List<TextFolderDataBean> mData = new ArrayList<>();
    /**
     * Set in onAttachedToRecyclerView and passed to every listener; it is null until the adapter
     * is attached.
     */
    private RecyclerView mRecyclerView;
    private OnItemClickListener mItemClickListener;
    /**
     * Keyed by child view id, so a second listener for the same id replaces the first.
     */
    private final SparseArray<OnItemClickListener> mChildClickListeners = new SparseArray<>();

    public HomeListAdapter(Context context) {
        // Buttons are shown unless the two-argument constructor turns them off.
        this(context, true);
    }

    public HomeListAdapter(Context context, boolean showButtons) {
        mContext = context;
        mShowButtons = showButtons;
    }

    public void setData(List<TextFolderDataBean> data) {
        mData = data;
        notifyDataSetChanged();
    }

    public TextFolderDataBean getItem(int position) {
        return mData.get(position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    /**
     * Register before rows are created: onCreateViewHolder reads this map only when it builds a
     * holder, so existing holders keep their old listeners.
     */
    public void setOnChildClickListener(int viewId, OnItemClickListener listener) {
        mChildClickListeners.put(viewId, listener);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder = new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.home_list_item, parent, false));
        // The listener captures the holder, not the bound position, so it sees the row's present
        // position even after items move.
        holder.itemView.setOnClickListener(v -> {
            if (mItemClickListener != null) mItemClickListener.onClick(mRecyclerView, v, holder.getAdapterPosition());
        });
        for (int i = 0; i < mChildClickListeners.size(); i++) {
            OnItemClickListener listener = mChildClickListeners.valueAt(i);
            // Each registered id must exist in home_list_item. A missing view makes findViewById
            // return null and this line throw.
            holder.itemView.findViewById(mChildClickListeners.keyAt(i))
                    .setOnClickListener(v -> listener.onClick(mRecyclerView, v, holder.getAdapterPosition()));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        TextFolderDataBean item = getItem(position);
        holder.mTitleView.setText(item.getTitle());
        holder.mContentView.setText(item.getContent());
        holder.mTimeView.setText(item.getTime());
        // Visibility is set on every bind because a holder recycled from a folder row can be
        // reused for a text row. With buttons on, a text row shows the board and window buttons
        // and a folder hides them; with buttons off, both are hidden.
        int textButtons = mShowButtons && !item.isFolder() ? View.VISIBLE : View.GONE;
        holder.itemView.findViewById(R.id.btn_text_board).setVisibility(textButtons);
        holder.itemView.findViewById(R.id.btn_text_floating_window).setVisibility(textButtons);
        // The more button depends only on mShowButtons, so folder rows keep it too.
        holder.itemView.findViewById(R.id.iv_more).setVisibility(mShowButtons ? View.VISIBLE : View.GONE);
    }

    static final class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Looked up once per holder, while the buttons are looked up again on every bind.
         */
        final TextView mTitleView, mContentView, mTimeView;

        ViewHolder(View itemView) {
            super(itemView);
            mTitleView = itemView.findViewById(R.id.tv_title);
            mContentView = itemView.findViewById(R.id.tv_content);
            mTimeView = itemView.findViewById(R.id.tv_time);
        }
    }
}
