/*
 * Carries one attendance record with the same JSON keys as Attendance plus action and start_date,
 * filled either by Gson or by the constructor that takes every field. Unlike Attendance, the
 * geofence and prapatra ids are primitive ints, so a missing key reads as 0 rather than null. It
 * has no id, duration, workProfileId or workProfileName field. No method changes a field after
 * construction, but the lists, maps and Interlink objects the getters return are the stored ones,
 * so callers can still change their contents.
 */
package com.vellaza.baselib.model.attendance;

import com.vellaza.baselib.model.TaskPrapatra;
import com.vellaza.baselib.model.interlink_model.Interlink;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AttendanceDataModel {

    /**
     * Primitive int, so 0 stands for a missing absent_prapatra_id and there is no null case to
     * check.
     */
    public int getAbsentPrapatraId() {
        return absentPrapatraId;
    }

    /**
     * The action key has no counterpart in Attendance, and its value is not checked here.
     */
    public String getAction() {
        return action;
    }

    public Interlink getAttendanceAbsentInterlink() {
        return attendanceAbsentInterlink;
    }

    /**
     * Returns the stored map itself, so a caller that changes it changes this object.
     */
    public Map<String, List<TaskPrapatra>> getAttendanceAbsentSubmissions() {
        return attendanceAbsentSubmissions;
    }

    public Interlink getAttendancePunchInInterlink() {
        return attendancePunchInInterlink;
    }

    public Map<String, List<TaskPrapatra>> getAttendancePunchInSubmissions() {
        return attendancePunchInSubmissions;
    }

    public Interlink getAttendancePunchOutInterlink() {
        return attendancePunchOutInterlink;
    }

    public Map<String, List<TaskPrapatra>> getAttendancePunchOutSubmissions() {
        return attendancePunchOutSubmissions;
    }

    public Integer getAutoPunchOutDuration() {
        return autoPunchOutDuration;
    }

    public String getAutoPunchOutTime() {
        return autoPunchOutTime;
    }

    public String getAutoPunchOutType() {
        return autoPunchOutType;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getEndTime() {
        return endTime;
    }

    public Integer getFullDayDuration() {
        return fullDayDuration;
    }

    public Integer getHalfDayDuration() {
        return halfDayDuration;
    }

    public String getName() {
        return name;
    }

    /**
     * Both geofence lists are ArrayList here; the punch-out getter spells Geofence with a
     * lower-case f, matching its field.
     */
    public ArrayList<String> getPunchInGeoFenceData() {
        return punchInGeoFenceData;
    }

    /**
     * Returns 0 when the key was absent or the constructor was given 0, since the field is an int.
     */
    public int getPunchInGeoFenceId() {
        return punchInGeoFenceId;
    }

    public String getPunchInGeoFenceName() {
        return punchInGeoFenceName;
    }

    public int getPunchInPrapatraId() {
        return punchInPrapatraId;
    }

    public ArrayList<String> getPunchOutGeofenceData() {
        return punchOutGeofenceData;
    }

    public int getPunchOutGeoFenceId() {
        return punchOutGeoFenceId;
    }

    public String getPunchOutGeoFenceName() {
        return punchOutGeoFenceName;
    }

    public int getPunchOutPrapatraId() {
        return punchOutPrapatraId;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getWorkProfileDate() {
        return workProfileDate;
    }

    public String getWorkProfileEndTime() {
        return workProfileEndTime;
    }

    public String getWorkProfileStartTime() {
        return workProfileStartTime;
    }

    public String getWorkingDayType() {
        return workingDayType;
    }

    public String getPunchInLocation() {
        return punchInLocation;
    }

    public String getPunchOutLocation() {
        return punchOutLocation;
    }

    /**
     * Boolean getters here use has and is names rather than get prefixes, so code moving between
     * this class and Attendance must change the call, e.g. getHasAppliedLeave() becomes
     * hasAppliedLeave().
     */
    public boolean hasAppliedLeave() {
        return hasAppliedLeave;
    }

    public boolean hasMissedAttendance() {
        return hasMissedAttendance;
    }

    /**
     * The field is named autoPunchedOut but maps to the is_auto_punched_out key, the same key
     * Attendance stores in isAutoPunchedOut.
     */
    public boolean isAutoPunchedOut() {
        return autoPunchedOut;
    }
    /**
     * Free text; nothing here restricts which status strings are accepted.
     */
    public String getWorkStatus(){
        return workStatus;
    }

    @Expose
    @SerializedName("action")
    private String action;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("work_profile_date")
    private String workProfileDate;
    @Expose
    @SerializedName("work_profile_end_time")
    private String workProfileEndTime;
    @Expose
    @SerializedName("work_profile_start_time")
    private String workProfileStartTime;
    @Expose
    @SerializedName("working_day_type")
    private String workingDayType;
    /**
     * start_date has no matching field in Attendance, which carries end_date only.
     */
    @Expose
    @SerializedName("start_date")
    private String startDate;
    @Expose
    @SerializedName("start_time")
    private String startTime;
    @Expose
    @SerializedName("punch_in_location")
    private String punchInLocation;
    @Expose
    @SerializedName("punch_in_geofence_id")
    private int punchInGeoFenceId;
    @Expose
    @SerializedName("punch_in_geofence_name")
    private String punchInGeoFenceName;
    @Expose
    @SerializedName("punch_in_geofence_data")
    private ArrayList<String> punchInGeoFenceData;
    @Expose
    @SerializedName("punch_in_prapatra_id")
    private int punchInPrapatraId;
    @Expose
    @SerializedName("attendance_punch_in_interlink")
    private Interlink attendancePunchInInterlink;
    @Expose
    @SerializedName("attendance_punch_in_submissions")
    private Map<String, List<TaskPrapatra>> attendancePunchInSubmissions;
    @Expose
    @SerializedName("end_date")
    private String endDate;
    @Expose
    @SerializedName("end_time")
    private String endTime;
    /**
     * Like the other booleans, false when the key is missing.
     */
    @Expose
    @SerializedName("is_auto_punched_out")
    private boolean autoPunchedOut;
    @Expose
    @SerializedName("punch_out_location")
    private String punchOutLocation;
    @Expose
    @SerializedName("punch_out_geofence_id")
    private int punchOutGeoFenceId;
    @Expose
    @SerializedName("punch_out_geofence_name")
    private String punchOutGeoFenceName;
    @Expose
    @SerializedName("punch_out_geofence_data")
    private ArrayList<String> punchOutGeofenceData;
    @Expose
    @SerializedName("punch_out_prapatra_id")
    private int punchOutPrapatraId;
    @Expose
    @SerializedName("attendance_punch_out_interlink")
    private Interlink attendancePunchOutInterlink;
    @Expose
    @SerializedName("attendance_punch_out_submissions")
    private Map<String, List<TaskPrapatra>> attendancePunchOutSubmissions;
    @Expose
    @SerializedName("has_applied_leave")
    private boolean hasAppliedLeave;
    @Expose
    @SerializedName("has_missed_attendance")
    private boolean hasMissedAttendance;
    @Expose
    @SerializedName("absent_prapatra_id")
    private int absentPrapatraId;
    @Expose
    @SerializedName("attendance_absent_interlink")
    private Interlink attendanceAbsentInterlink;
    @Expose
    @SerializedName("attendance_absent_submissions")
    private Map<String, List<TaskPrapatra>> attendanceAbsentSubmissions;
    @Expose
    @SerializedName("work_status")
    private String workStatus;
    @Expose
    @SerializedName("auto_punch_out_type")
    private String autoPunchOutType;
    @Expose
    @SerializedName("auto_punch_out_time")
    private String autoPunchOutTime;
    /**
     * These three Integer fields can be null, unlike the int ids above them.
     */
    @Expose
    @SerializedName("auto_punch_out_duration")
    private Integer autoPunchOutDuration;
    @Expose
    @SerializedName("full_day_duration")
    private Integer fullDayDuration;
    @Expose
    @SerializedName("half_day_duration")
    private Integer halfDayDuration;

    /**
     * Assigns each argument to the field of the same name, in field declaration order; lists, maps
     * and Interlink objects are stored by reference, not copied. Many neighbouring parameters
     * share a type, so swapped arguments still compile: workProfileEndTime comes before
     * workProfileStartTime, and passing start then end would store them the wrong way round.
     */
    public AttendanceDataModel(String action, String name, String workProfileDate, String workProfileEndTime,
                               String workProfileStartTime, String workingDayType, String startDate, String startTime,
                               String punchInLocation, int punchInGeoFenceId, String punchInGeoFenceName,
                               ArrayList<String> punchInGeoFenceData, int punchInPrapatraId,
                               Interlink attendancePunchInInterlink, Map<String, List<TaskPrapatra>> attendancePunchInSubmissions,
                               String endDate, String endTime, boolean autoPunchedOut, String punchOutLocation,
                               int punchOutGeoFenceId, String punchOutGeoFenceName, ArrayList<String> punchOutGeofenceData,
                               int punchOutPrapatraId, Interlink attendancePunchOutInterlink,
                               Map<String, List<TaskPrapatra>> attendancePunchOutSubmissions,
                               boolean hasAppliedLeave, boolean hasMissedAttendance, int absentPrapatraId,
                               Interlink attendanceAbsentInterlink, Map<String, List<TaskPrapatra>> attendanceAbsentSubmissions,
                               String workStatus, String autoPunchOutType, String autoPunchOutTime,
                               Integer autoPunchOutDuration, Integer fullDayDuration, Integer halfDayDuration) {
        this.action = action;
        this.name = name;
        this.workProfileDate = workProfileDate;
        this.workProfileEndTime = workProfileEndTime;
        this.workProfileStartTime = workProfileStartTime;
        this.workingDayType = workingDayType;
        this.startDate = startDate;
        this.startTime = startTime;
        this.punchInLocation = punchInLocation;
        this.punchInGeoFenceId = punchInGeoFenceId;
        this.punchInGeoFenceName = punchInGeoFenceName;
        this.punchInGeoFenceData = punchInGeoFenceData;
        // An id given as 0 cannot be told apart from one that was never set.
        this.punchInPrapatraId=punchInPrapatraId;
        this.attendancePunchInInterlink=attendancePunchInInterlink;
        this.attendancePunchInSubmissions=attendancePunchInSubmissions;
        this.endDate=endDate;
        this.endTime=endTime;
        this.autoPunchedOut=autoPunchedOut;
        this.punchOutLocation=punchOutLocation;
        this.punchOutGeoFenceId=punchOutGeoFenceId;
        this.punchOutGeoFenceName=punchOutGeoFenceName;
        this.punchOutGeofenceData=punchOutGeofenceData;
        this.punchOutPrapatraId=punchOutPrapatraId;
        this.attendancePunchOutInterlink=attendancePunchOutInterlink;
        this.attendancePunchOutSubmissions=attendancePunchOutSubmissions;
        this.hasAppliedLeave=hasAppliedLeave;
        this.hasMissedAttendance=hasMissedAttendance;
        this.absentPrapatraId=absentPrapatraId;
        this.attendanceAbsentInterlink=attendanceAbsentInterlink;
        this.attendanceAbsentSubmissions=attendanceAbsentSubmissions;
        this.workStatus=workStatus;
        this.autoPunchOutType = autoPunchOutType;
        this.autoPunchOutTime = autoPunchOutTime;
        // The duration arguments are boxed and may be null, while the int parameters cannot take
        // null at all.
        this.autoPunchOutDuration = autoPunchOutDuration;
        this.fullDayDuration = fullDayDuration;
        this.halfDayDuration = halfDayDuration;
    }

}
