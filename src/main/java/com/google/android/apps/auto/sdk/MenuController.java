package com.google.android.apps.auto.sdk;

import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.apps.auto.sdk.ui.PagedListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The car activity's menu: a menu button, and a drawer listing the root adapter's entries while
 * it is open (items is empty while it is closed). The drawer opens and closes through its
 * DrawerCallback, from the menu button or from the head unit.
 */
public class MenuController {
    private static final String TAG = "CSL.MenuController";

    final List<MenuItem> items = new ArrayList<>();
    CarMenuAdapter root;
    Adapter adapter;
    private final View menuButton;

    MenuController(View menuButton) {
        this.menuButton = menuButton;
    }

    public void setRootMenuAdapter(CarMenuAdapter root) {
        this.root = root;
        root.controller = this;
    }

    public void showMenuButton() {
        menuButton.setVisibility(View.VISIBLE);
    }

    public void hideMenuButton() {
        menuButton.setVisibility(View.GONE);
    }

    /**
     * Reads the root adapter's entries into the drawer and shows it.
     */
    void refresh() {
        Log.d(TAG, "refresh");
        items.clear();
        if (root != null) {
            for (int i = 0; i < root.getMenuItemCount(); i++) {
                items.add(root.getMenuItem(i));
            }
        }
        if (adapter != null) {
            adapter.notifyOpened();
        }
    }

    /**
     * The drawer's list: one row a menu entry. A tapped row closes the drawer and goes to the
     * root adapter with its index.
     */
    static final class Adapter extends RecyclerView.Adapter<Adapter.Row> {
        private final MenuController menu;
        private final PagedListView drawer;
        private final DrawerCallback drawerCallback;

        Adapter(MenuController menu, PagedListView drawer, DrawerCallback drawerCallback) {
            this.menu = menu;
            this.drawer = drawer;
            this.drawerCallback = drawerCallback;
        }

        void notifyOpened() {
            drawer.setVisibility(View.VISIBLE);
            notifyDataSetChanged();
        }

        void notifyClosed(CarMenuAdapter root) {
            drawer.setVisibility(View.GONE);
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return menu.items.size();
        }

        @Override
        public Row onCreateViewHolder(ViewGroup parent, int viewType) {
            LinearLayout row = new LinearLayout(parent.getContext());
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            int padding = Math.round(16 * parent.getResources().getDisplayMetrics().density);
            row.setPadding(padding, padding, padding, padding);
            row.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            ImageView icon = new ImageView(parent.getContext());
            int size = Math.round(32 * parent.getResources().getDisplayMetrics().density);
            row.addView(icon, new LinearLayout.LayoutParams(size, size));
            TextView title = new TextView(parent.getContext());
            title.setTextColor(Color.WHITE);
            title.setTextSize(20);
            title.setPadding(padding, 0, 0, 0);
            row.addView(title);
            return new Row(row, icon, title);
        }

        @Override
        public void onBindViewHolder(Row row, int position) {
            MenuItem item = menu.items.get(position);
            row.title.setText(item.getTitle());
            if (item.getIconResId() != 0) {
                row.icon.setImageResource(item.getIconResId());
            } else {
                row.icon.setImageDrawable(null);
            }
            row.itemView.setOnClickListener(v -> {
                int index = row.getAdapterPosition();
                if (index == RecyclerView.NO_POSITION) {
                    return;
                }
                CarMenuAdapter root = menu.root;
                drawerCallback.onDrawerClosed();
                root.onMenuItemClicked(index);
            });
        }

        static final class Row extends RecyclerView.ViewHolder {
            final ImageView icon;
            final TextView title;

            Row(View itemView, ImageView icon, TextView title) {
                super(itemView);
                this.icon = icon;
                this.title = title;
            }
        }
    }
}
