/*
 * Shows notifications that arrive one page at a time, plus a trailing loading row that is counted
 * as long as loaded is false. getItemViewType tells the two apart by position: any position past
 * the end of the list is the loading row. Each item row gets its icon from the hosting activity
 * and reports its laid-out height back to it, so the context passed in must be a
 * NotificationLoggerActivity, because both casts depend on it.
 */
package com.fendaza.marvin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fendaza.marvin.R;
import com.fendaza.marvin.activity.NotificationLoggerActivity;
import com.vellaza.baselib.model.notification_logger_model.NotificationItems;

import java.util.List;

/**
 * One row per notification, with the icon that NotificationLoggerActivity gives for its type, and
 * one loading row at the end while a page is being fetched (setLoaded(false)).
 */
public class NotificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  private static final int VIEW_TYPE_ITEM = 0;
  private static final int VIEW_TYPE_LOADING = 1;

  private final Context context;
  private final List<NotificationItems> notificationItems;
  /**
   * Starts as false, so a new adapter shows the loading row until setLoaded(true) is called.
   */
  private boolean loaded = false;

  public NotificationAdapter(Context context, List<NotificationItems> notificationItems) {
    this.context = context;
    this.notificationItems = notificationItems;
  }

  /**
   * This only changes the count. The caller must notify the adapter for the loading row to appear
   * or disappear on screen.
   */
  public void setLoaded(boolean loaded) {
    this.loaded = loaded;
  }

  @Override
  public int getItemCount() {
    // With 10 notifications and loaded false, the count is 11, and position 10 is the loading row.
    // Once loaded is true, the count is 10.
    return notificationItems.size() + (loaded ? 0 : 1);
  }

  @Override
  public int getItemViewType(int position) {
    return position < notificationItems.size() ? VIEW_TYPE_ITEM : VIEW_TYPE_LOADING;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    LayoutInflater inflater = LayoutInflater.from(context);
    if (viewType == VIEW_TYPE_LOADING) {
      // The loading row has nothing to fill in, so an empty anonymous holder is enough.
      return new RecyclerView.ViewHolder(inflater.inflate(R.layout.item_notification_loading, parent, false)) {
      };
    }
    return new ItemHolder(inflater.inflate(R.layout.item_notification, parent, false));
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // Loading rows have nothing to bind.
    if (!(holder instanceof ItemHolder)) {
      return;
    }
    ItemHolder itemHolder = (ItemHolder) holder;
    // Only positions below the list size reach this line, so get() stays in range.
    NotificationItems item = notificationItems.get(position);
    itemHolder.title.setText(item.getTitle());
    itemHolder.body.setText(item.getBody());
    itemHolder.time.setText(item.getCreated_at());
    itemHolder.icon.setImageResource(((NotificationLoggerActivity) context).getIconResource(item.getType()));
    // Once laid out, the row's height goes to the activity, which loads pages until they fill the screen.
    itemHolder.itemView.post(() -> ((NotificationLoggerActivity) context).setItemHeight(itemHolder.itemView.getHeight()));
  }

  static class ItemHolder extends RecyclerView.ViewHolder {
    final ImageView icon;
    final TextView title;
    final TextView body;
    final TextView time;

    ItemHolder(View view) {
      super(view);
      icon = view.findViewById(R.id.imgNotificationIcon);
      title = view.findViewById(R.id.txtNotificationTitle);
      body = view.findViewById(R.id.txtNotificationBody);
      time = view.findViewById(R.id.txtNotificationTime);
    }
  }
}
