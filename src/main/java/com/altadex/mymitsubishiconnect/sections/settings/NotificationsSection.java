/*
 * Shows the signed-in account's stored notifications as a scrolling list, with a delete button on
 * each row, a clear-all button, and a message when nothing is stored. The constructor builds the
 * views in a fixed order and loads notifications from AppData into one list that the section and
 * its adapter both hold, so updateVisibility sees the adapter's removals. Deleting and clearing
 * first ask AppData to change storage and change the list only when that succeeds. The back button
 * stays disabled until the appear transition ends, and layout callbacks place the list and empty
 * text below the clear button.
 */
package com.altadex.mymitsubishiconnect.sections.settings;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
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

import com.valrira.atsp.service.AtspService2;
import com.valrira.atsp.service.model.UserAccount;
import com.altadex.mymitsubishiconnect.MainActivity2;
import com.altadex.mymitsubishiconnect.R;
import com.altadex.mymitsubishiconnect.ev.ui.utils.MMCSimpleDateFormat;
import com.altadex.mymitsubishiconnect.extras.AppData;
import com.altadex.mymitsubishiconnect.extras.extensions.LocaleExtensionsKt;
import com.altadex.mymitsubishiconnect.models.Notification;
import com.altadex.mymitsubishiconnect.sections.Section;
import com.altadex.mymitsubishiconnect.views.MMCTextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class NotificationsSection extends Section implements Runnable {

    /**
     * The adapter holds this same list object, so its clear and removeItem change it too; it stays
     * null until setupRecyclerView fills it.
     */
    private ArrayList notifications;
    private NotificationsAdapter adapter;
    private RecyclerView notificationList;
    private MMCTextView emptyText;
    private View clearButton;


    /**
     * Changes only its in-memory list and the RecyclerView's change notices; it never touches
     * stored notifications itself.
     */
    static class NotificationsAdapter extends RecyclerView.Adapter {

        interface OnItemClickListener {
            void onItemClick(int position);
        }

        /**
         * Non-static inner class, so it reads the adapter's context field, which the adapter
         * constructor sets before any holder can be created.
         */
        class NotificationViewHolder extends RecyclerView.ViewHolder {

            private TextView titleView;
            private TextView bodyView;
            private ImageButton deleteButton;
            private SimpleDateFormat dateFormat;

            NotificationViewHolder(View itemView, final OnItemClickListener listener) {
                super(itemView);

                // Each holder builds its own formatter, using the locale from the adapter's
                // context: abbreviated month, day, year and 24-hour time.
                dateFormat =
                        MMCSimpleDateFormat.init("MMM dd, yyyy HH:mm", LocaleExtensionsKt.getLocale(context));

                titleView = itemView.findViewById(R.id.title);
                bodyView = itemView.findViewById(R.id.body);
                deleteButton = itemView.findViewById(R.id.delete);


                // Passes the holder's current adapter position, which is RecyclerView.NO_POSITION
                // (-1) while the row is being removed; the section's listener ignores out-of-range
                // positions.
                deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onItemClick(getAdapterPosition());
                    }
                });
            }

            void bind(Notification notification, NotificationsAdapter adapter) {
                titleView.setText(notification.getTitle());
                // When there is an id, it is read as epoch milliseconds, formatted, and put in
                // place of every "$timeDate" in the message; without an id the message is shown as
                // is.
                if (notification.hasId()) {
                    String convertedDate = dateFormat.format(new Date(notification.getId()));
                    String bodyMsg = notification.getMessage().replace("$timeDate", convertedDate);
                    bodyView.setText(bodyMsg);
                }
                else {
                    bodyView.setText(notification.getMessage());
                }
            }
        }

        private OnItemClickListener listener;
        /**
         * Assigned by reference in the constructor, so this is the section's own notifications
         * list.
         */
        private ArrayList items;
        private Context context;
        private LayoutInflater inflater;


        public NotificationsAdapter(Context context, ArrayList<Notification> items, OnItemClickListener clickListener) {
            this.context = context;
            this.items = items;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.listener = clickListener;
        }


        /**
         * Casts each item to Notification, so the list must hold only Notification objects.
         */
        public void bindViewHolder(NotificationViewHolder viewHolder, int position) {
            viewHolder.bind((Notification) items.get(position), this);
        }


        @Override
        public NotificationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.notifications_item, parent, false);
            return new NotificationViewHolder(view, listener);
        }


        public void clear() {
            // The size is read before clearing so the removal notice covers the old rows; for
            // example, 4 items give a removed range from 0 with a count of 4.
            int size = items.size();
            items.clear();
            notifyItemRangeRemoved(0, size);
        }


        /**
         * Removes the item from the shared list before notifying, so RecyclerView sees the new
         * count and animates only that row.
         */
        public void removeItem(int position) {
            items.remove(position);
            notifyItemRemoved(position);
        }


        @Override
        public int getItemCount() {
            return items.size();
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder view, int position) {
            bindViewHolder((NotificationViewHolder) view, position);
        }
    }

    public NotificationsSection(MainActivity2 ma) {
        super(ma);

        createNavigationTitle(50);
        createNavigationBack();
        // Keep this order: the list and empty text are positioned below clearButton, and
        // updateVisibility needs the list loaded by setupRecyclerView and all three views created.
        setupClearButton();
        setupRecyclerView();
        setupEmptyText();
        updateVisibility();



        // Resets the stored notification count for the signed-in account when the section opens;
        // this is skipped when there is no user.
        UserAccount account = AtspService2.sharedInstance().user();
        if (account != null) {
            AppData.getInstance().resetNotificationCount(mainActivity(), account.accountDN());
        }
    }


    @Override
    protected void createNavigationBack() {
        super.createNavigationBack();

        // Stays disabled until onDidAppear, so the back button cannot be used during the appear
        // animation.
        mBtnNavBack.setEnabled(false);
        mBtnNavBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled again on click so repeated taps cannot reselect the tab twice.
                mBtnNavBack.setEnabled(false);

                mainActivity().reselectCurrentTab();
            }
        });
    }


    @Override
    protected void createNavigationTitle(int top) {
        super.createNavigationTitle(top);
        mNavTitle.setText(getString(R.string.notif_text));
        // The size is in scaled pixels (22sp), so it follows the user's font-size setting.
        mNavTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);

    }


    @Override
    public String getClassName() {
        return "NotificationsSection";
    }


    @Override
    public void onAnimateAppear() {
        int finalY = 50;
        slide(mNavTitle, Section.SlideDir.U, finalY, false, false, 500, 0);
        // Brings the back button to full size and opacity over 500 ms.
        mBtnNavBack.
                animate().
                setStartDelay(0).setDuration(500).
                scaleX(1.0f).
                scaleY(1.0f).
                alpha(1f).
                withLayer();
        // Delays grow by 50 for each later view: the empty text starts at 50, the clear button at
        // 100 and the list at 150, after the title and back button at 0.
        int delay = 0;
        delay += 50;
        slide(emptyText, Section.SlideDir.U, finalY, false, false, 500, delay);
        delay += 50;
        slide(clearButton, Section.SlideDir.U, finalY, false, false, 500, delay);
        delay += 50;
        slide(notificationList, Section.SlideDir.U, finalY, false, false, 500, delay);
    }


    @Override
    public void onAnimateDisappear() {
        int finalY = 50;
        int delay = 0;
        slide(mNavTitle, Section.SlideDir.U, finalY, true, true, 500, delay);
        delay += 50;
        slide(emptyText, Section.SlideDir.U, finalY, true, true, 500, delay);

        // The back button shrinks to half size and fades out over 500 ms, then is taken off its
        // parent when the animation ends.
        mBtnNavBack.
                animate().
                setStartDelay(0).setDuration(500).
                scaleX(0.5f).
                scaleY(0.5f).
                alpha(0f).
                withLayer().
                withEndAction(new Runnable() {

                    @Override
                    public void run() {
                        removeViewFromParent(mBtnNavBack);
                    }
                });
        // Disappear delays run 0, 50, 100 and 150 for the title, empty text, clear button and
        // list.
        delay += 50;
        slide(clearButton, Section.SlideDir.U, finalY, true, true, 500, delay);
        delay += 50;
        slide(notificationList, Section.SlideDir.U, finalY, true, true, 500, delay);
    }


    @Override
    public void onDidAppear() {
        // Pairs with the disable in createNavigationBack, so back navigation works only once the
        // section has fully appeared.
        mBtnNavBack.setEnabled(true);
    }


    @Override
    public void onDidDisappear() {

    }


    @Override
    public void onWillAppear() {
        mainActivity().getBackgroundView().prepareForSection();
        mainActivity().hideNavigationButtons();
        mainActivity().getVehicleView().resetForSection();

    }


    @Override
    public void onWillDisappear() {

    }


    @Override
    public void run() {
        // Runs as the section's Runnable body and rebinds every row from the shared list, with no
        // per-row change animation.
        adapter.notifyDataSetChanged();
    }


//
// PRIVATE
//

    private void clearAllNotifications() {
        // The click handler disabled the button, so each exit path enables it again; with nothing
        // to clear, storage is left alone.
        if (notifications.isEmpty()) {
            clearButton.setEnabled(true);
            return;
        }


        UserAccount account = AtspService2.sharedInstance().user();
        AppData data = AppData.getInstance();
        // The list is emptied only when AppData reports the stored notifications cleared, so if
        // that fails the list still matches storage.
        boolean cleared = data.clearNotifications(mainActivity(), account.accountDN());
        if (cleared) {
            adapter.clear();
        }

        clearButton.setEnabled(true);

    }


    private void deleteNotification(long timestamp, int position) {
        MainActivity2 mainActivity = mainActivity();
        UserAccount account = AtspService2.sharedInstance().user();
        AppData data = AppData.getInstance();
        // Stored notifications are matched by timestamp, and the row is removed only when storage
        // confirms the deletion, so list positions stay in line with stored data.
        boolean deleted = data.removeNotification(mainActivity, account.accountDN(), timestamp);
        if (deleted) {
            adapter.removeItem(position);
        }

    }


    private void updateVisibility() {
        // Reads the shared list, which already reflects the adapter's removals when this runs
        // after a delete or clear.
        if (notifications.isEmpty()) {
            // The clear button is hidden but keeps its layout space (INVISIBLE), while the list is
            // taken out of the layout (GONE).
            clearButton.setVisibility(View.INVISIBLE);
            emptyText.setVisibility(View.VISIBLE);
            notificationList.setVisibility(View.GONE);
        } else {
            emptyText.setVisibility(View.INVISIBLE);
            notificationList.setVisibility(View.VISIBLE);
            clearButton.setVisibility(View.VISIBLE);
        }
    }


    private void setupClearButton() {
        // CLEAR BUTTON
        LayoutInflater inflater = LayoutInflater.from(mainActivity());
        final View clearButton = inflater.inflate(R.layout.section_item_clear_notifs, null);
        clearButton.setAlpha(0);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((View) v).setEnabled(false);

                // The button was disabled just above, so repeated taps are blocked;
                // clearAllNotifications enables it again, and updateVisibility then shows the
                // empty message if nothing is left.
                clearAllNotifications();
                updateVisibility();
            }
        });
        contentView().addView(clearButton);
        this.clearButton = clearButton;

        onLayout(clearButton, new ILayoutHandler() {
            @Override
            public void onLayoutReady() {
                // Runs once the button has a measured width: x = mSW - width puts it against the
                // right edge, for example 1080 - 200 = 880.
                int x = mSW - clearButton.getWidth();
                int y = dpToPx(mMainItemMarginTop);
                clearButton.setX(x);
                clearButton.setY(y);
            }
        });
    }


    private void setupRecyclerView() {
        // NOTIFICATIONS LIST
        final RecyclerView recyclerView = new RecyclerView(mainActivity());
        // Fills the screen width and the height left below the top margin; for example, mSH 1920
        // with a 100 px margin gives 1820.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mSW, mSH - dpToPx(mMainItemMarginTop));
        recyclerView.setLayoutParams(params);

        // With no signed-in user the list starts empty, so updateVisibility shows the empty
        // message.
        UserAccount account = AtspService2.sharedInstance().user();
        if (account != null) {
            AppData data = AppData.getInstance();
            Map<Long, Notification> map = data.loadNotifications(mainActivity(), account.accountDN());
            // The map values are copied into a new list and sorted by Notification's natural
            // ordering, so the map's own iteration order is not used.
            ArrayList<Notification> sortedNotifications = new ArrayList<>(map.values());
            Collections.sort(sortedNotifications);
            notifications = sortedNotifications;
        } else {
            notifications = new ArrayList<>();
        }

        adapter = new NotificationsAdapter(mainActivity(), notifications, new NotificationsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Ignores NO_POSITION (-1) and positions past the end, such as a second tap on a
                // row that is already being removed.
                if (null == notifications || position < 0 || position >= notifications.size()) {
                    return;
                }

                Notification notification = (Notification) notifications.get(position);
                deleteNotification(notification.getTimestamp(), position);
                updateVisibility();
            }
        });

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(mainActivity()));
        DividerItemDecoration itemDecoration = new DividerItemDecoration(mainActivity(), DividerItemDecoration.VERTICAL);
        Drawable horizontalDivider = ContextCompat.getDrawable(mainActivity(), R.drawable.divider_notifications);
        itemDecoration.setDrawable(horizontalDivider);
        recyclerView.addItemDecoration(itemDecoration);


        recyclerView.setAlpha(0);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        contentView().addView(recyclerView);

        // Placed right below the clear button, so setupClearButton must run before this.
        onLayout(recyclerView, new ILayoutHandler() {
            @Override
            public void onLayoutReady() {
                recyclerView.setX(0);
                recyclerView.setY(clearButton.getY() + clearButton.getHeight());
            }
        });

        notificationList = recyclerView;
    }


    protected void setupEmptyText() {
        // EMPTY TEXT
        emptyText = new MMCTextView(mainActivity());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Leaves room for three 35dp gaps and two 30dp gaps; where dpToPx(35) is 70 and dpToPx(30)
        // is 60, mSW 1080 gives 1080 - 210 - 120 = 750.
        params.width = mSW - (dpToPx(35) * 3) - (dpToPx(30) * 2);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        emptyText.setLayoutParams(params);
        emptyText.setMaxLines(3);
        emptyText.setGravity(Gravity.CENTER_HORIZONTAL);
        emptyText.setTextColor(Color.BLACK);
        emptyText.setTypeface(null, Typeface.NORMAL);
        emptyText.setAlpha(0);
        emptyText.setTextSize(20);
        emptyText.setText(getString(R.string.notif_empty));
        contentView().addView(emptyText);

        onLayout(emptyText, new ILayoutHandler() {
            @Override
            public void onLayoutReady() {
                // Centred on its own width; integer division drops any odd pixel.
                emptyText.setX((mSW - emptyText.getWidth()) / 2);
                // Placed 50 pixels below the clear button's bottom edge.
                emptyText.setY(clearButton.getY() + clearButton.getHeight() + 50);
            }
        });
    }
}
