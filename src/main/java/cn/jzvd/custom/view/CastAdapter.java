/*
 * Binds a list of UpnpEvent items to rows that show each device's friendly name, and reports row
 * taps to an optional listener as positions. RecyclerView's create and bind calls are forwarded to
 * the public createHolder and bindHolder.
 */
package cn.jzvd.custom.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.jzvd.R;
import cn.jzvd.upnp.entity.UpnpEvent;

import java.util.List;

/**
 * Lists UpnpEvent items by name and highlights the entry at selectedIndex.
 */
public class CastAdapter extends RecyclerView.Adapter {
    private final Context context;
    private final LayoutInflater inflater;
    public CastAdapter.OnCastClickListener listener;
    /**
     * -1 matches no position, so no row is highlighted until the constructor's index replaces it.
     * A later change shows only on rows that are bound again.
     */
    public int selectedIndex = -1;
    private List<UpnpEvent> items;


    public CastAdapter(Context context, List<UpnpEvent> items, int index) {
        this.context = context;
        this.items = items;
        this.selectedIndex = index;
        inflater = LayoutInflater.from(context);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The cast holds because onCreateViewHolder always returns a CastViewHolder.
        bindHolder((CastViewHolder) holder, position);
    }

    public void bindHolder(CastViewHolder holder, final int position) {
        UpnpEvent item = items.get(position);
        // Expects every item to carry a device with details; a null at any step throws during
        // binding.
        holder.nameText.setText(item.getDevice().getDetails().getFriendlyName());
        if (selectedIndex == position) {
            holder.nameText.setTextColor(Color.parseColor("#FFB500"));
        } else {
            holder.nameText.setTextColor(Color.parseColor("#FFFFFF"));
        }
        // The listener is read when the click happens, so a listener set after binding still gets
        // taps. The position passed on is the one captured when this row was bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list shows as empty rather than throwing.
        if (items == null) return 0;
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public CastViewHolder createHolder(ViewGroup parent, int viewType) {
        return new CastViewHolder(inflater.inflate(R.layout.belralia_item_cast_layout, parent, false));
    }


    public void setListener(OnCastClickListener listener) {
        this.listener = listener;
    }


    public class CastViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;

        CastViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.cast_text);
        }
    }

    public interface OnCastClickListener {
        void onItemClick(int position);
    }
}
