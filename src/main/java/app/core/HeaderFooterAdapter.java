/*
 * Wraps an inner adapter and puts header views in front of its items. Positions below the header
 * count show headers, and the rest map to the inner adapter shifted by that count. The observer
 * registered in the constructor keeps this adapter's change notifications in step with the inner
 * one's.
 */
package app.core;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows header views before the items of an inner adapter and forwards the inner adapter's
 * changes, shifted by the number of headers.
 */
public class HeaderFooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Header i gets view type MIN_VALUE + i, so the inner view types must stay at or above
     * MIN_VALUE + header count, or they would be read as headers.
     */
    private static final int HEADER_TYPE_BASE = Integer.MIN_VALUE;

    private final RecyclerView.Adapter inner;
    private final List<View> headers = new ArrayList<>();

    public HeaderFooterAdapter(RecyclerView.Adapter inner) {
        this.inner = inner;
        inner.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart + headers.size(), itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + headers.size(), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + headers.size(), itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyDataSetChanged();
            }
        });
    }

    public void addHeader(View header) {
        headers.add(header);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headers.size()) {
            return HEADER_TYPE_BASE + position;
        }
        return inner.getItemViewType(position - headers.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With 2 headers, types MIN_VALUE and MIN_VALUE + 1 pick headers 0 and 1; any other type
        // goes to the inner adapter.
        if (viewType < HEADER_TYPE_BASE + headers.size()) {
            View header = headers.get(viewType - HEADER_TYPE_BASE);
            // The header view itself becomes the holder and is shown as given, at full width and
            // its own height.
            header.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(header) {
            };
        }
        return inner.onCreateViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header holders are left as they are. With 2 headers, position 2 binds inner position 0.
        if (position >= headers.size()) {
            inner.onBindViewHolder(holder, position - headers.size());
        }
    }

    @Override
    public int getItemCount() {
        return headers.size() + inner.getItemCount();
    }
}
