/*
 * Lists games fetched from the server. onCreate wires the RecyclerView to the adapter and starts
 * the first fetch. A pull to refresh starts another fetch. Each fetch enqueues a request whose
 * GameListCallback gets this activity and reaches it through setGameList and the static getters.
 * setGameList swaps in the new list, stops the refresh spinner, re-enables pulling and redraws the
 * adapter. A tapped row opens that game's URL in GameActivity.
 */
package com.norvenor.live.wallpapers.fourdwallpaper;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.living3d.effect.wallpapers.R;
import com.norvenor.live.wallpapers.network.RetrofitNetwork;
import com.norvenor.live.wallpapers.network.entity.GameListBean;

import java.util.ArrayList;
import java.util.List;

import app.ui.callback.GameListCallback;

/**
 * Game list from the server; pull to refresh, a fail view, a tapped game opens in GameActivity.
 */
public class GameListActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    public SwipeRefreshLayout refreshLayout;
    public LinearLayout loadingLayout;
    public LinearLayout loadFailLayout;
    /**
     * Replaced as a whole by setGameList rather than filled in place. The adapter always reads
     * this field, so it shows the new list after notifyDataSetChanged.
     */
    public List<GameListBean> gameList = new ArrayList<>();
    public final RecyclerView.Adapter<GameHolder> adapter = new RecyclerView.Adapter<GameHolder>() {
        @NonNull
        @Override
        public GameHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new GameHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_game, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull GameHolder holder, int position) {
            // The click lambda captures this game, so each row opens its own URL.
            GameListBean game = gameList.get(position);
            holder.title.setText(game.getName());
            Glide.with(holder.icon).load(game.getIcon()).into(holder.icon);
            holder.itemView.setOnClickListener(v -> GameActivity.launch(GameListActivity.this, game.getUrl()));
        }

        @Override
        public int getItemCount() {
            return gameList.size();
        }
    };

    /**
     * The list must not be null, since isEmpty is called on it. An empty answer still replaces the
     * rows with none, but leaves the loading and fail layouts as they were.
     */
    public static void setGameList(GameListActivity activity, List<GameListBean> list) {
        activity.gameList = list;
        activity.refreshLayout.setRefreshing(false);
        activity.refreshLayout.setEnabled(true);
        // the first load shows until there is a game to show
        if (!list.isEmpty()) {
            activity.loadingLayout.setVisibility(View.GONE);
            activity.loadFailLayout.setVisibility(View.GONE);
        }
        activity.adapter.notifyDataSetChanged();
    }

    public static List<GameListBean> getGameList(GameListActivity activity) {
        return activity.gameList;
    }

    public static SwipeRefreshLayout getRefreshLayout(GameListActivity activity) {
        return activity.refreshLayout;
    }

    public static LinearLayout getLoadingLayout(GameListActivity activity) {
        return activity.loadingLayout;
    }

    public static LinearLayout getLoadFailLayout(GameListActivity activity) {
        return activity.loadFailLayout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_list);
        refreshLayout = findViewById(R.id.refresh_layout);
        loadingLayout = findViewById(R.id.layout_loading);
        loadFailLayout = findViewById(R.id.layout_load_fail);
        RecyclerView recyclerView = findViewById(R.id.rv_game);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(this);
        fetchData();
    }

    @Override
    public void onRefresh() {
        // Pulling stays disabled until setGameList turns it back on, so a second pull cannot
        // enqueue another request meanwhile.
        refreshLayout.setEnabled(false);
        fetchData();
    }

    public void fetchData() {
        // RetrofitNetwork posts answers to the main looper, so the callback may touch views
        // directly.
        RetrofitNetwork.INSTANCE.getRequest().getGameList().enqueue(new GameListCallback(this));
    }

    /**
     * Holds the icon and title views, looked up once per inflated row, so binding does not search
     * the layout again.
     */
    static class GameHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;

        GameHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_icon);
            title = itemView.findViewById(R.id.tv_title);
        }
    }
}
