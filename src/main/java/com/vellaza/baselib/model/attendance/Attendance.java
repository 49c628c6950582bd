/*
 * Holds one attendance record as Gson reads it from JSON: each field names its JSON key, and every
 * field carries @Expose so it is still read and written when the Gson instance skips fields
 * without that annotation. Punch-in, punch-out and absence each get their own prapatra id,
 * Interlink and map of submissions, next to the work-profile timing, geofence details and auto
 * punch-out settings. Getters and setters only read or replace fields; nothing is parsed or
 * validated, so dates and times stay the strings the JSON carried.
 */
package com.vellaza.baselib.model.attendance;

import com.vellaza.baselib.model.TaskPrapatra;
import com.vellaza.baselib.model.interlink_model.Interlink;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Boxed Integer fields stay null when their key is missing from the JSON, while the boolean fields
 * fall back to false, so callers must check the Integer getters for null before unboxing.
 */
public class Attendance {

    @Expose
    @SerializedName("absent_prapatra_id")
    private Integer absentPrapatraId;
    /**
     * Each of the absent, punch-in and punch-out events has its own Interlink field, and any of
     * them is null when its key is missing.
     */
    @Expose
    @SerializedName("attendance_absent_interlink")
    private Interlink attendanceAbsentInterlink;
    /**
     * Keyed by the JSON object's own keys, each mapping to a list of TaskPrapatra entries; the
     * absent, punch-in and punch-out submission maps all share this shape.
     */
    @Expose
    @SerializedName("attendance_absent_submissions")
    private Map<String, List<TaskPrapatra>> attendanceAbsentSubmissions;
    @Expose
    @SerializedName("attendance_punch_in_interlink")
    private Interlink attendancePunchInInterlink;
    @Expose
    @SerializedName("attendance_punch_in_submissions")
    private Map<String, List<TaskPrapatra>> attendancePunchInSubmissions;
    @Expose
    @SerializedName("attendance_punch_out_interlink")
    private Interlink attendancePunchOutInterlink;
    @Expose
    @SerializedName("attendance_punch_out_submissions")
    private Map<String, List<TaskPrapatra>> attendancePunchOutSubmissions;
    /**
     * Read by both getAutoPunchedOut and getIsAutoPunchedOut, and false when the key is absent.
     */
    @Expose
    @SerializedName("is_auto_punched_out")
    private boolean isAutoPunchedOut;

    /**
     * Integer rather than int, so an absent duration reads as null; setDuration boxes the int it
     * receives.
     */
    @Expose
    @SerializedName("duration")
    private Integer duration;
    @Expose
    @SerializedName("end_date")
    private String endDate;
    @Expose
    @SerializedName("end_time")
    private String endTime;
    @Expose
    @SerializedName("has_applied_leave")
    private boolean hasAppliedLeave;
    @Expose
    @SerializedName("has_missed_attendance")
    private boolean hasMissedAttendance;
    @Expose
    @SerializedName("id")
    private Integer id;

    @Expose
    @SerializedName("name")
    private String name;
    /**
     * Declared as List here but as ArrayList for the punch-out data; Gson fills each from a JSON
     * array of strings.
     */
    @Expose
    @SerializedName("punch_in_geofence_data")
    private List<String> punchInGeoFenceData;
    @Expose
    @SerializedName("punch_in_prapatra_id")
    private Integer punchInPrapatraId;
    @Expose
    @SerializedName("punch_out_geofence_data")
    private ArrayList<String> punchOutGeoFenceData;
    @Expose
    @SerializedName("punch_out_prapatra_id")
    private Integer punchOutPrapatraId;
    /**
     * The three auto punch-out fields are independent values; no code here derives the time from
     * the duration or from the type.
     */
    @Expose
    @SerializedName("auto_punch_out_type")
    private String autoPunchOutType;
    @Expose
    @SerializedName("auto_punch_out_duration")
    private Integer autoPunchOutDuration;
    @Expose
    @SerializedName("auto_punch_out_time")
    private String autoPunchOutTime;
    /**
     * Both durations are stored exactly as delivered; no code here compares them with duration or
     * with each other.
     */
    @Expose
    @SerializedName("full_day_duration")
    private Integer fullDayDuration;
    @Expose
    @SerializedName("half_day_duration")
    private Integer halfDayDuration;
    @Expose
    @SerializedName("start_time")
    private String startTime;
    @Expose
    @SerializedName("work_profile_date")
    private String workProfileDate;
    @Expose
    @SerializedName("work_profile_end_time")
    private String workProfileEndTime;
    @Expose
    @SerializedName("work_profile_id")
    private Integer workProfileId;
    @Expose
    @SerializedName("work_profile_name")
    private String workProfileName;
    @Expose
    @SerializedName("work_profile_start_time")
    private String workProfileStartTime;
    @Expose
    @SerializedName("work_status")
    private String workStatus;
    @Expose
    @SerializedName("working_day_type")
    private String workingDayType;
    @Expose
    @SerializedName("punch_in_location")
    private String punchInLocation;
    @Expose
    @SerializedName("punch_out_location")
    private String punchOutLocation;
    /**
     * The geofence id and name arrive under separate keys from the geofence data list, and nothing
     * here keeps them consistent.
     */
    @Expose
    @SerializedName("punch_in_geofence_id")
    private Integer punchInGeoFenceId;
    @Expose
    @SerializedName("punch_in_geofence_name")
    private String punchInGeoFenceName;
    @Expose
    @SerializedName("punch_out_geofence_id")
    private Integer punchOutGeoFenceId;
    @Expose
    @SerializedName("punch_out_geofence_name")
    private String punchOutGeoFenceName;

    /**
     * @return The absentPrapatraId
     */
    public Integer getAbsentPrapatraId() {
        return absentPrapatraId;
    }

    /**
     * @param absentPrapatraId The absent_prapatra_id
     */
    public void setAbsentPrapatraId(Integer absentPrapatraId) {
        // Accepts null, which leaves the id unset just as a missing key would.
        this.absentPrapatraId = absentPrapatraId;
    }

    /**
     * @return The attendanceAbsentInterlink
     */
    public Interlink getAttendanceAbsentInterlink() {
        return attendanceAbsentInterlink;
    }

    /**
     * @return The attendanceAbsentSubmissions
     */
    public Map<String, List<TaskPrapatra>> getAttendanceAbsentSubmissions() {
        // Returns the stored map itself, not a copy, so changes the caller makes show up in this
        // record.
        return attendanceAbsentSubmissions;
    }

    /**
     * @return The attendancePunchInInterlink
     */
    public Interlink getAttendancePunchInInterlink() {
        return attendancePunchInInterlink;
    }

    /**
     * @return The attendancePunchInSubmissions
     */
    public Map<String, List<TaskPrapatra>> getAttendancePunchInSubmissions() {
        return attendancePunchInSubmissions;
    }

    /**
     * @return The attendancePunchOutInterlink
     */
    public Interlink getAttendancePunchOutInterlink() {
        return attendancePunchOutInterlink;
    }

    /**
     * @return The attendancePunchOutSubmissions
     */
    public Map<String, List<TaskPrapatra>> getAttendancePunchOutSubmissions() {
        return attendancePunchOutSubmissions;
    }

    /**
     * @return The autoPunchOutDuration
     */
    public Integer getAutoPunchOutDuration() {
        return autoPunchOutDuration;
    }

    /**
     * @return The autoPunchOutTime
     */
    public String getAutoPunchOutTime() {
        return autoPunchOutTime;
    }

    /**
     * @return The autoPunchOutType
     */
    public String getAutoPunchOutType() {
        return autoPunchOutType;
    }

    /**
     * @return The autoPunchedOut
     */
    public boolean getAutoPunchedOut() {
        // Primitive form of the flag; unlike getIsAutoPunchedOut it involves no boxing.
        return isAutoPunchedOut;
    }

    /**
     * Boxes the primitive field, so this never returns null even though its return type allows it.
     */
    public Boolean getIsAutoPunchedOut() {
        return isAutoPunchedOut;
    }

    /**
     * The argument is unboxed on assignment: passing null throws NullPointerException instead of
     * clearing the flag.
     */
    public void setIsAutoPunchedOut(Boolean isAutoPunchedOut) {
        this.isAutoPunchedOut = isAutoPunchedOut;
    }


    /**
     * @return The duration
     */
    public Integer getDuration() {
        // Null when duration was absent from the JSON and setDuration was never called.
        return duration;
    }

    /**
     * @param duration The duration
     */
    public void setDuration(int duration) {
        // Autoboxing makes the stored value non-null from here on, e.g. setDuration(0) stores
        // Integer 0, not null.
        this.duration = duration;
    }

    /**
     * @return The endDate
     */
    public String getEndDate() {
        return endDate;
    }

    /**
     * @return The endTime
     */
    public String getEndTime() {
        return endTime;
    }

    /**
     * @param endTime The end_time
     */
    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    /**
     * @return The fullDayDuration
     */
    public Integer getFullDayDuration() {
        return fullDayDuration;
    }

    /**
     * @return The halfDayDuration
     */
    public Integer getHalfDayDuration() {
        return halfDayDuration;
    }

    /**
     * @return The hasAppliedLeave
     */
    public boolean getHasAppliedLeave() {
        return hasAppliedLeave;
    }

    /**
     * @return The hasMissedAttendance
     */
    public boolean getHasMissedAttendance() {
        return hasMissedAttendance;
    }

    /**
     * @return The id
     */
    public Integer getId() {
        return id;
    }

    /**
     * @return The name
     */
    public String getName() {
        return name;
    }

    /**
     * @return The punchInGeofenceData
     */
    public List<String> getPunchInGeoFenceData() {
        // Returns the stored list itself, so edits by the caller change this record.
        return punchInGeoFenceData;
    }

    /**
     * Returns the string read from punch_in_location, or the last value passed to
     * setPunchInLocation.
     */
    public String getPunchInLocation() {
        return punchInLocation;
    }

    /**
     * @return The punchInGeofenceId
     */
    public Integer getPunchInGeoFenceId() {
        return punchInGeoFenceId;
    }

    /**
     * @return The punchInGeofenceName
     */
    public String getPunchInGeoFenceName() {
        return punchInGeoFenceName;
    }

    /**
     * @return The punch_in_prapatra_id
     */
    public Integer getPunchInPrapatraId() {
        // Null when the key is missing, since the field is an Integer.
        return punchInPrapatraId;
    }

    /**
     * @param punchInPrapatraId The punch_in_prapatra_id
     */
    public void setPunchInPrapatraId(Integer punchInPrapatraId) {
        this.punchInPrapatraId = punchInPrapatraId;
    }

    /**
     * @return The punchOutLocation
     */
    public String getPunchOutLocation() {
        return punchOutLocation;
    }

    /**
     * @return The punchOutGeofenceData
     */
    public ArrayList<String> getPunchOutGeoFenceData() {
        // Returns the stored ArrayList itself, not a copy.
        return punchOutGeoFenceData;
    }

    /**
     * @return The punchOutGeofenceId
     */
    public Integer getPunchOutGeoFenceId() {
        return punchOutGeoFenceId;
    }

    /**
     * @return The punchOutGeofenceName
     */
    public String getPunchOutGeoFenceName() {
        return punchOutGeoFenceName;
    }

    /**
     * @return The punch_out_prapatra_id
     */
    public Integer getPunchOutPrapatraId() {
        return punchOutPrapatraId;
    }

    /**
     * @param punchOutPrapatraId The punch_out_prapatra_id
     */
    public void setPunchOutPrapatraId(Integer punchOutPrapatraId) {
        this.punchOutPrapatraId = punchOutPrapatraId;
    }

    /**
     * @return The startTime
     */
    public String getStartTime() {
        return startTime;
    }

    /**
     * @param startTime The start_time
     */
    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    /**
     * @return The workProfileDate
     */
    public String getWorkProfileDate() {
        return workProfileDate;
    }

    /**
     * @param workProfileDate The work_profile_date
     */
    public void setWorkProfileDate(String workProfileDate) {
        this.workProfileDate = workProfileDate;
    }

    /**
     * Comes from work_profile_end_time or from setWorkProfileEndTime and is kept as an unparsed
     * string.
     */
    public String getWorkProfileEndTime() {
        return workProfileEndTime;
    }

    public void setWorkProfileEndTime(String workProfileEndTime) {
        this.workProfileEndTime = workProfileEndTime;
    }

    /**
     * @return The workProfileId
     */
    public Integer getWorkProfileId() {
        return workProfileId;
    }

    /**
     * The parameter name differs from the field, but it sets workProfileId and accepts null.
     */
    public void setWorkProfileId(Integer profileId) {
        this.workProfileId = profileId;
    }

    /**
     * @return The workProfileName
     */
    public String getWorkProfileName() {
        return workProfileName;
    }

    /**
     * @param workProfileName The work_profile_name
     */
    public void setWorkProfileName(String workProfileName) {
        this.workProfileName = workProfileName;
    }

    /**
     * @return The workProfileStartTime
     */
    public String getWorkProfileStartTime() {
        return workProfileStartTime;
    }

    /**
     * @param workProfileStartTime The work_profile_start_time
     */
    public void setWorkProfileStartTime(String workProfileStartTime) {
        this.workProfileStartTime = workProfileStartTime;
    }

    /**
     * @return The workStatus
     */
    public String getWorkStatus() {
        return workStatus;
    }

    /**
     * @param workStatus The work_status
     */
    public void setWorkStatus(String workStatus) {
        this.workStatus = workStatus;
    }

    /**
     * @return The workingDayType
     */
    public String getWorkingDayType() {
        return workingDayType;
    }

    /**
     * @param workingDayType The working_day_type
     */
    public void setWorkingDayType(String workingDayType) {
        this.workingDayType = workingDayType;
    }


    /**
     * Replaces the stored location text; passing null clears it.
     */
    public void setPunchInLocation(String punchInLocation) {
        this.punchInLocation = punchInLocation;
    }

    /**
     * Replaces the stored location text; passing null clears it.
     */
    public void setPunchOutLocation(String punchOutLocation) {
        this.punchOutLocation = punchOutLocation;
    }


}
