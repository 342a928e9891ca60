/*
 * Shows episodes as square number cells, colours the cell at selectedIndex, and sets isPlaying on
 * each bound VideoPlay to match. Taps are reported to an optional listener as positions.
 * RecyclerView's create and bind calls pass through the public createHolder and bindHolder.
 */
package cn.jzvd.custom.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jzvd.R;

import java.util.List;

public class EpisodeAdapter extends RecyclerView.Adapter {
    private final Context context;
    private final LayoutInflater inflater;
    public OnEpisodeClickListener listener;
    /**
     * The default of 0 highlights the first episode until the constructor replaces it. A later
     * change shows only on rows that are bound again.
     */
    public int selectedIndex = 0;
    /**
     * Side length in pixels for every number cell. Only the EpisodeViewHolder constructor reads
     * it, so it must be set before holders are created.
     */
    public int itemSize = 0;
    private List<VideoPlay> episodes;


    public EpisodeAdapter(Context context, List<VideoPlay> episodes, int index, int itemSize) {
        this.episodes = episodes;
        this.context = context;
        this.selectedIndex = index;
        this.itemSize = itemSize;
        inflater = LayoutInflater.from(context);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        bindHolder((EpisodeViewHolder) holder, position);
    }

    public void bindHolder(EpisodeViewHolder holder, final int position) {
        // Labels are 1-based and come from the position, not from the episode field: position 0
        // shows "1".
        holder.numberText.setText(String.valueOf(position + 1));
        VideoPlay videoEpisode = episodes.get(position);
        if (selectedIndex == position) {
            // isPlaying changes only when a row is bound, so episodes whose rows are off screen
            // keep their previous value.
            videoEpisode.isPlaying = 1;
            holder.numberText.setTextColor(Color.parseColor("#FFB500"));
        } else {
            videoEpisode.isPlaying = 0;
            holder.numberText.setTextColor(Color.parseColor("#FFFFFF"));
        }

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
        if (episodes == null) return 0;
        return episodes.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public EpisodeViewHolder createHolder(ViewGroup parent, int viewType) {
        return new EpisodeViewHolder(inflater.inflate(R.layout.belralia_item_episode_layout, parent, false));
    }


    public void setListener(OnEpisodeClickListener listener) {
        this.listener = listener;
    }


    public interface OnEpisodeClickListener {
        void onItemClick(int position);
    }

    public class EpisodeViewHolder extends RecyclerView.ViewHolder {
        TextView numberText;

        EpisodeViewHolder(View itemView) {
            super(itemView);
            numberText = itemView.findViewById(R.id.episode_text);
            // Requires episode_text to sit in a RelativeLayout, or the cast throws. The params are
            // changed in place while the holder is being created, before its first layout.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) numberText.getLayoutParams();
            layoutParams.width = itemSize;
            layoutParams.height = itemSize;
        }
    }

}
