/*
 * Gson data holder for an attendance history response: a metric summary, a list of attendance
 * records and a date range, each read from its JSON key. When Gson is built to require the Expose
 * annotation, only these annotated fields are read and written; the class itself only stores and
 * returns references, with no checks.
 */
package com.vellaza.baselib.model.attendance;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AttendanceHistoryListModel {

  @Expose
  @SerializedName("attendance_metric")
  private AttendanceMetric attendanceMetric;

  @Expose
  @SerializedName("attendances")
  private ArrayList<Attendance> attendances = null;
  @Expose
  @SerializedName("date_range")
  private DateRange dateRange;

  public AttendanceHistoryListModel() {
  }

  public AttendanceHistoryListModel(AttendanceMetric attendanceMetric, ArrayList<Attendance> attendances,
                                    DateRange dateRange) {
    super();
    this.attendanceMetric = attendanceMetric;
    this.attendances = attendances;
    this.dateRange = dateRange;
  }

  public AttendanceMetric getAttendanceMetric() {
    return attendanceMetric;
  }

  /**
   * Returns the stored list itself, so changes made by the caller show up in this model.
   */
  public ArrayList<Attendance> getAttendances() {
    return attendances;
  }

  public DateRange getDateRange() {
    return dateRange;
  }

  public void setAttendanceMetric(AttendanceMetric attendanceMetric) {
    this.attendanceMetric = attendanceMetric;
  }

  public void setAttendances(ArrayList<Attendance> attendances) {
    this.attendances = attendances;
  }

  public void setDateRange(DateRange dateRange) {
    this.dateRange = dateRange;
  }

}
