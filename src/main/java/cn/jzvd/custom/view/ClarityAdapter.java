package cn.jzvd.custom.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.jzvd.R;

import java.util.List;

/**
 * Clarity list of the select panel; the selected row is highlighted like in EpisodeAdapter.
 */
public class ClarityAdapter extends RecyclerView.Adapter<ClarityAdapter.Holder> {
    private final LayoutInflater inflater;
    private final List<String> clarityList;
    private int selectedIndex;
    private OnClarityClickListener listener;

    public ClarityAdapter(Context context, List<String> clarityList, int selectedIndex) {
        this.inflater = LayoutInflater.from(context);
        this.clarityList = clarityList;
        this.selectedIndex = selectedIndex;
    }

    public void setListener(OnClarityClickListener listener) {
        this.listener = listener;
    }

    /** Marks position as selected. */
    public void setSelectedIndex(int position) {
        selectedIndex = position;
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(inflater.inflate(R.layout.belralia_item_ratio_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        holder.text.setText(clarityList.get(position));
        holder.text.setTextColor(Color.parseColor(position == selectedIndex ? "#FFB500" : "#FFFFFF"));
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
        return clarityList.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView text;

        Holder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.ratio_text);
        }
    }

    public interface OnClarityClickListener {
        void onItemClick(int position);
    }
}
