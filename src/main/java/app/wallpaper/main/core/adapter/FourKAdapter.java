/*
 * Backs the 4K wallpaper grid, whose items list mixes the optional native ad view with wallpaper
 * entries. setData puts adView first when it is set, and addData appends later pages after it.
 * getItemViewType tells the two apart (1 for the ad, 0 for a wallpaper), and that drives the span
 * lookup, view creation and binding. Clicks report both the list position and the wallpaper-only
 * index from getAdapterPosition.
 */
package app.wallpaper.main.core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.living3d.effect.wallpapers.R;
import com.norvenor.live.wallpapers.network.entity.FourKWallpaperItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of 4K thumbnails with a lock mark on locked ones; the list's native ad, when there is one,
 * comes first across the whole row.
 */
public class FourKAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface ItemClickListener {
        void onItemClick(int itemPosition, int adapterItemPosition, FourKWallpaperItem.DataBean item);
    }

    public final Context context;
    public final boolean isVipUser;
    public ItemClickListener itemClickListener;
    /**
     * This must be assigned before setData for the ad row to appear, since setData adds it to
     * items only at that moment.
     */
    public View adView;
    /** The ad view (if any) followed by the wallpapers. */
    public final List<Object> items = new ArrayList<>();

    public FourKAdapter(Context context, boolean isVipUser) {
        this.context = context;
        this.isVipUser = isVipUser;
    }

    public void setData(List<FourKWallpaperItem.DataBean> data) {
        items.clear();
        if (adView != null) {
            items.add(adView);
        }
        items.addAll(data);
        notifyDataSetChanged();
    }

    public void addData(List<FourKWallpaperItem.DataBean> data) {
        int start = items.size();
        items.addAll(data);
        notifyItemRangeInserted(start, data.size());
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    /** The position among the wallpapers alone, without the ad row. */
    public int getAdapterPosition(int position) {
        // For example, with the ad at position 0, a tap on position 5 is wallpaper index 4; with
        // no ad in the list, positions pass through unchanged.
        return items.contains(adView) ? position - 1 : position;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Any View entry is the ad row; every other entry is a wallpaper.
        return items.get(position) instanceof View ? 1 : 0;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // This expects a GridLayoutManager to be set on the RecyclerView already when the adapter
        // is attached.
        GridLayoutManager manager = (GridLayoutManager) recyclerView.getLayoutManager();
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The ad row spans every column, for example all 3 in a 3-column grid, while each
                // wallpaper takes one.
                return getItemViewType(position) == 1 ? manager.getSpanCount() : 1;
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The ad cell starts as an empty FrameLayout, and the one adView is added into it at bind
        // time.
        View view = viewType == 1 ? new FrameLayout(context)
                : LayoutInflater.from(context).inflate(R.layout.item_wallpaper, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == 1) {
            // A view can have only one parent, so adView is taken out of any cell it sits in, such
            // as a recycled or older holder, before it is added here.
            if (adView.getParent() != null) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            ((FrameLayout) holder.itemView).addView(adView);
            return;
        }
        // The cast holds because view type 0 means the entry is not a View.
        FourKWallpaperItem.DataBean item = (FourKWallpaperItem.DataBean) items.get(position);
        Glide.with(context).load(item.getThumbnail()).into((ImageView) holder.itemView.findViewById(R.id.iv_thumbnail));
        holder.itemView.findViewById(R.id.iv_lock).setVisibility(item.hasLock() && !isVipUser ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(v -> {
            int itemPosition = holder.getBindingAdapterPosition();
            // The position is read at tap time, so pages inserted by addData do not shift the
            // click onto the wrong item.
            itemClickListener.onItemClick(itemPosition, getAdapterPosition(itemPosition), (FourKWallpaperItem.DataBean) items.get(itemPosition));
        });
    }
}
