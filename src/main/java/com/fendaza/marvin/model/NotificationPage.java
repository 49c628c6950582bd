package com.fendaza.marvin.model;

import com.vellaza.baselib.model.notification_logger_model.LastEvaluatedKey;
import com.vellaza.baselib.model.notification_logger_model.NotificationItems;

import java.util.List;

/**
 * Holds one page of notification items plus its status code and page size. lastEvaluatedKey is the only
 * field that is not final.
 */
public class NotificationPage {
    private final List<NotificationItems> notifications;
    private final int statusCode;
    private final int pageSize;
    private LastEvaluatedKey lastEvaluatedKey;

    public NotificationPage(List<NotificationItems> notifications, int statusCode, int pageSize, LastEvaluatedKey lastEvaluatedKey) {
        this.notifications = notifications;
        this.statusCode = statusCode;
        this.pageSize = pageSize;
        this.lastEvaluatedKey = lastEvaluatedKey;
    }

    public List<NotificationItems> getNotifications() {
        return notifications;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
