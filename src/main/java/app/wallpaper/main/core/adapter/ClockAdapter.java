/*
 * Backs the clock wallpaper grid. setData replaces the whole list, and addData appends a later
 * page with a ranged insert. Each bound cell loads the preview with Glide and shows the lock only
 * on locked items for a non-VIP user. Clicks go to itemClickListener, which must be set before the
 * first tap, and pass the same index twice, matching the signature FourKAdapter uses.
 */
package app.wallpaper.main.core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.living3d.effect.wallpapers.R;
import com.norvenor.live.wallpapers.clock.ClockWallpaperItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of clock previews with a lock mark on locked ones.
 */
public class ClockAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface ItemClickListener {
        void onItemClick(int itemPosition, int adapterItemPosition, ClockWallpaperItem item);
    }

    public final Context context;
    /**
     * This is fixed at construction, so a change in VIP status needs a new adapter before the lock
     * marks change.
     */
    public final boolean isVipUser;
    public ItemClickListener itemClickListener;
    public final List<ClockWallpaperItem> items = new ArrayList<>();

    public ClockAdapter(Context context, boolean isVipUser) {
        this.context = context;
        this.isVipUser = isVipUser;
    }

    public void setData(List<ClockWallpaperItem> data) {
        items.clear();
        items.addAll(data);
        // This is a full refresh, since every position may have changed.
        notifyDataSetChanged();
    }

    public void addData(List<ClockWallpaperItem> data) {
        int start = items.size();
        items.addAll(data);
        // Only the new range is announced, starting at the old size; for example, 20 items plus a
        // page of 10 inserts positions 20 to 29.
        notifyItemRangeInserted(start, data.size());
    }

    public ClockWallpaperItem getItem(int position) {
        return items.get(position);
    }

    /** The list has no ad rows, so both positions agree. */
    public int getAdapterPosition(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_wallpaper, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ClockWallpaperItem item = items.get(position);
        Glide.with(context).load(item.getPreview()).into((ImageView) holder.itemView.findViewById(R.id.iv_thumbnail));
        holder.itemView.findViewById(R.id.iv_lock).setVisibility(item.isHasLock() && !isVipUser ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(v -> {
            // The position is read when the cell is tapped rather than when it is bound, so it
            // stays right after items are inserted ahead of it.
            int itemPosition = holder.getBindingAdapterPosition();
            itemClickListener.onItemClick(itemPosition, getAdapterPosition(itemPosition), items.get(itemPosition));
        });
    }
}
