/*
 * Wraps one attendance-details reply: Gson fills the activity log list, the Attendance record and
 * the comment list from their JSON keys, and each getter returns the stored object itself. The
 * lists stay null when their keys are absent, so callers must check before iterating.
 */
package com.vellaza.baselib.model.attendance;

import com.vellaza.baselib.model.ActivityLog;
import com.vellaza.baselib.model.Comments;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AttendanceDetailsResponseModel {

    @Expose
    @SerializedName("activity_log")
    private ArrayList<ActivityLog> activityLogs;
    @Expose
    @SerializedName("attendance")
    private Attendance attendance;
    @Expose
    @SerializedName("comments")
    private ArrayList<Comments> comments = null;

    /**
     * @return The activityLogs
     */
    public ArrayList<ActivityLog> getActivityLogs() {
        return activityLogs;
    }

    /**
     * @return The attendance
     */
    public Attendance getAttendance() {
        return attendance;
    }

    /**
     * @return The comments
     */
    public ArrayList<Comments> getComments() {
        return comments;
    }


}
