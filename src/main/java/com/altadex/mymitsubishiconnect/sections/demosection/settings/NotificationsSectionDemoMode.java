/*
 * Shows a fixed list of three sample alerts in demo mode, with a clear-all row placed above a
 * RecyclerView. The constructor builds the title and back button first, then the clear row, then
 * the list. The list's layout callback places it just below the clear row. The section and its
 * NotificationAdapter hold the same ArrayList object, so removals made through the adapter also
 * shrink the section's own list, and updateClearViewVisibility reads that list to hide or show the
 * clear row. Each row's delete button reports its adapter position back to the section, which
 * removes that item.
 */
package com.altadex.mymitsubishiconnect.sections.demosection.settings;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.altadex.mymitsubishiconnect.MainActivity2;
import com.altadex.mymitsubishiconnect.R;
import com.altadex.mymitsubishiconnect.models.Notification;
import com.altadex.mymitsubishiconnect.sections.Section;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class NotificationsSectionDemoMode extends Section {

    private RecyclerView notificationList;
    private NotificationAdapter adapter;
    /**
     * This is the same list object handed to the adapter and is never replaced after setupList, so
     * isEmpty here reflects every removal the adapter makes.
     */
    private ArrayList notifications;
    /**
     * The list's layout callback reads this view's y and height, so it must be assigned before the
     * list is laid out.
     */
    private View clearView;

    public NotificationsSectionDemoMode(MainActivity2 activity) {
        super(activity);

        createNavigationTitle(50);
        createNavigationBack();
        // The clear row must come before setupList because the list's layout callback reads
        // clearView. The visibility update must come after setupList because it reads
        // notifications, which setupList fills.
        setupClearView();
        setupList();
        updateClearViewVisibility();
    }

    private void setupClearView() {
        LayoutInflater inflater = LayoutInflater.from(mainActivity());

        // Inflated with no parent, so no root layout params are applied from the XML here.
        View v = inflater.inflate(R.layout.list_header, null);
        // Starts fully transparent until the appear animation runs.
        v.setAlpha(0);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The row is disabled before clearing so repeated taps cannot start a second
                // clear; both paths of clearNotifications enable it again.
                view.setEnabled(false);
                clearNotifications();
                updateClearViewVisibility();
            }
        });
        contentView().addView(v);

        clearView = v;

        // Layout
        onLayout(v, new ILayoutHandler() {

            @Override
            public void onLayoutReady() {
                // Right-aligns the row using its measured width, which is only known once layout
                // has run; for example, mSW of 1080 and a width of 300 put the row at x 780.
                int x = mSW - v.getWidth();
                int y = dpToPx(mMainItemMarginTop);

                v.setX(x);
                v.setY(y);
            }

        });
    }

    /**
     * Returns three alerts that share one current timestamp. The list is raw-typed, so readers
     * cast each item back to Notification.
     */
    private ArrayList createSampleNotifications() {
        ArrayList list = new ArrayList<Notification>();
        long currentTime = System.currentTimeMillis();
        list.add(new Notification(currentTime, "Curfew Alert", "Curfew alert is violated."));
        list.add(new Notification(currentTime, "Geofence Alert", "Geofence alert is violated."));
        list.add(new Notification(currentTime, "Speed Alert", "Speed alert is violated."));

        return list;
    }

    private void setupList() {
        RecyclerView v = new RecyclerView(mainActivity());
        // The list is mSW wide and mSH minus the top margin (converted to pixels) tall.
        v.setLayoutParams(new RelativeLayout.LayoutParams(mSW, mSH - dpToPx(mMainItemMarginTop)));

        // Sample data
        this.notifications = createSampleNotifications();
        this.adapter = new NotificationAdapter(mainActivity(), this.notifications, new NotificationAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Positions come from getAdapterPosition, which can be RecyclerView.NO_POSITION
                // (-1) while a row is being removed, so any position outside the list is ignored.
                if (null == NotificationsSectionDemoMode.this.notifications || position < 0 || position >= NotificationsSectionDemoMode.this.notifications.size()) {
                    return;
                }

                final Notification n = (Notification) NotificationsSectionDemoMode.this.notifications.get(position);
                // The row is removed by position from the shared list, so the visibility check
                // that follows sees the new size.
                NotificationsSectionDemoMode.this.removeNotification(n.getTimestamp(), position);
                NotificationsSectionDemoMode.this.updateClearViewVisibility();
            }
        });
        v.setAdapter(this.adapter);
        v.setLayoutManager(new LinearLayoutManager(mainActivity()));

        DividerItemDecoration divider = new DividerItemDecoration(mainActivity(), DividerItemDecoration.VERTICAL);
        // Replaces the divider's default drawable with line_divider.
        Drawable dk = ContextCompat.getDrawable(mainActivity(), R.drawable.line_divider);
        divider.setDrawable(dk);
        v.addItemDecoration(divider);

        // Hidden until the appear animation runs, matching the clear row.
        v.setAlpha(0);

        v.setOverScrollMode(View.OVER_SCROLL_ALWAYS);

        contentView().addView(v);

        // Layout handler
        onLayout(v, new ILayoutHandler() {
            @Override
            public void onLayoutReady() {
                v.setX(0);
                // Sits directly under the clear row; for example, a clear row at y 40 with height
                // 120 puts the list at y 160.
                v.setY(clearView.getY() + clearView.getHeight());
            }
        });

        NotificationsSectionDemoMode.this.notificationList = v;
    }

    private void clearNotifications() {
        // With nothing to clear, this only re-enables the row that its click handler disabled.
        if (this.notifications.isEmpty()) {
            clearView.setEnabled(true);
            return;
        }

        // clearAll empties the list shared with this section, so notifications is empty
        // afterwards.
        this.adapter.clearAll();
        clearView.setEnabled(true);
    }

    private void removeNotification(long id, int position) {
        // Goes through the adapter so the RecyclerView is told which row left.
        this.adapter.removeItem(position);
    }

    private void updateClearViewVisibility() {
        // INVISIBLE rather than GONE keeps the row's layout size, from which the list's position
        // was computed.
        if (this.notifications.isEmpty()) {
            clearView.setVisibility(View.INVISIBLE);
        } else {
            clearView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void createNavigationBack() {
        super.createNavigationBack();

        // Inherited
        mBtnNavBack.setEnabled(false);
        // The button is disabled from creation until onDidAppear, and each tap disables it again
        // before reselecting the current tab, so one tap causes one tab change.
        mBtnNavBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                mBtnNavBack.setEnabled(false);

                mainActivity().reselectCurrentTab();
            }

        });

    }

    @Override
    protected void createNavigationTitle(int pbtnrnd_count) {

        // Inherited
        super.createNavigationTitle(pbtnrnd_count);

        // These are set after the inherited call, so they are the values left on mNavTitle.
        mNavTitle.setText(getString(R.string.nav_title_notifications));
        mNavTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);

    }

    @Override
    public String getClassName() {
        // A fixed name string, not derived from the runtime class.
        return "NotificationsSectionDemoMode";
    }

    @Override
    public void onAnimateAppear() {

        // Title
        slide(mNavTitle, SlideDir.U, 50, false, false, 500, 0);

        // Back button
        mBtnNavBack
                .animate()
                .setStartDelay(0)
                .setDuration(500)
                .scaleX(1)
                .scaleY(1)
                .alpha(1)
                .withLayer();

        // Same slide as the title, applied to the clear row and then the list; only the final
        // argument changes, from the title's 0 to 50 and then 100.
        slide(clearView, SlideDir.U, 50, false, false, 500, 50);
        slide(this.notificationList, SlideDir.U, 50, false, false, 500, 100);
    }

    @Override
    public void onAnimateDisappear() {
        // Title
        slide(mNavTitle, SlideDir.U, 50, true, true, 500, 0);

        // Back button
        mBtnNavBack
                .animate()
                .setStartDelay(0)
                .setDuration(500)
                .scaleX(0.5f)
                .scaleY(0.5f)
                .alpha(0)
                .withLayer()
                .withEndAction(new Runnable() {

                    @Override
                    public void run() {
                        // Detaches the back button only after its shrink-and-fade ends, so it
                        // stays visible for the whole animation.
                        removeViewFromParent(mBtnNavBack);
                    }

                });

        slide(clearView, SlideDir.U, 50, true, true, 500, 50);
        slide(this.notificationList, SlideDir.U, 50, true, true, 500, 100);
    }

    /**
     * The back button, disabled since creation, becomes tappable here.
     */
    @Override
    public void onDidAppear() {

        // Inherited
        mBtnNavBack.setEnabled(true);

    }

    @Override
    public void onDidDisappear() {
    }

    @Override
    public void onWillAppear() {

        // Resets activity-wide views (background, navigation buttons, vehicle view) before this
        // section shows.
        mainActivity().getBackgroundView().resetAppearance();
        mainActivity().hideNavigationButtons();
        mainActivity().getVehicleView().resetPosition();
    }

    @Override
    public void onWillDisappear() {
    }

    /**
     * Keeps the caller's list by reference. clearAll and removeItem change that list in place and
     * notify the RecyclerView of exactly which rows went.
     */
    static class NotificationAdapter extends RecyclerView.Adapter {
        private Context context;
        private ArrayList items;
        private LayoutInflater inflater;
        private OnItemClickListener listener;

        public NotificationAdapter(Context ctx, ArrayList<Notification> list, OnItemClickListener listener) {
            this.context = ctx;
            this.items = list;
            // Gets the inflater from the context's system service; onCreateViewHolder uses it to
            // inflate each row.
            this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.listener = listener;
        }

        @Override
        public int getItemCount() {
            return this.items.size();
        }

        @Override
        public NotificationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = this.inflater.inflate(R.layout.list_item, parent, false);
            return new NotificationViewHolder(v, this.listener);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            this.bindItem((NotificationViewHolder) holder, position);
        }

        public void bindItem(NotificationViewHolder holder, int position) {
            holder.bind((Notification) this.items.get(position));
        }

        public void clearAll() {
            // The size is read before clear() because afterwards it is 0; with 3 items this
            // reports rows 0 to 2 as removed.
            int len = this.items.size();
            this.items.clear();
            this.notifyItemRangeRemoved(0, len);
        }

        public void removeItem(int index) {
            // Removing shifts later items down by one. An index outside 0 to size minus 1 throws
            // IndexOutOfBoundsException, which the section's listener guards against.
            this.items.remove(index);
            this.notifyItemRemoved(index);
        }

        interface OnItemClickListener {
            void onItemClick(int position);
        }

        class NotificationViewHolder extends RecyclerView.ViewHolder {
            private TextView titleView, messageView;
            private ImageButton deleteButton;
            /**
             * Each holder has its own formatter using the device's default locale.
             */
            private SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd, yyyy HH:mm", Locale.getDefault());

            NotificationViewHolder(View v, final OnItemClickListener listener) {
                super(v);

                this.titleView = (TextView) v.findViewById(R.id.list_view_item_title_textview);
                this.messageView = (TextView) v.findViewById(R.id.list_view_item_message_text_view);
                this.deleteButton = (ImageButton) v.findViewById(R.id.list_item_delete_button);
                this.deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // getAdapterPosition gives the row's current place after earlier removals,
                        // not the position it had when it was bound.
                        listener.onItemClick(NotificationViewHolder.this.getAdapterPosition());
                    }
                });
            }

            void bind(Notification notification) {
                this.titleView.setText(notification.getTitle());

                // Messages without an id are shown unchanged. For those with an id, every
                // $timeDate in the message is replaced by the id, read as epoch milliseconds and
                // formatted as MMM dd, yyyy HH:mm.
                if (!notification.hasId()) {
                    this.messageView.setText(notification.getMessage());
                } else {
                    String dt = this.dateFormat.format(new Date(notification.getId()));
                    String message = notification.getMessage();
                    message = message.replace("$timeDate", dt);
                    this.messageView.setText(message);
                }
            }
        }
    }
}
