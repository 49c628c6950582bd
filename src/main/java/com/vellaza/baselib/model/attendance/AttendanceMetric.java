/*
 * Holds the summary counts of one attendance period, filled by Gson from snake_case JSON keys into
 * nine boxed Integer fields. Boxed types let a missing key stay null instead of becoming zero, so
 * readers must check before unboxing. The full constructor takes its arguments in a different
 * order from the field declarations, so positional calls must follow the parameter list, not the
 * field list.
 */
package com.vellaza.baselib.model.attendance;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AttendanceMetric {

  /**
   * Hour values are whole numbers only; Gson rejects a fractional JSON number for an Integer field
   * with a syntax exception.
   */
  @Expose
  @SerializedName("actual_work_hours")
  private Integer actualWorkHours;
  @Expose
  @SerializedName("expected_working_days")
  private Integer expectedWorkingDays;
  @Expose
  @SerializedName("expected_work_hours")
  private Integer expectedWorkHours;
  @Expose
  @SerializedName("no_of_absent_days")
  private Integer noOfAbsentDays;
  @Expose
  @SerializedName("no_of_full_days")
  private Integer noOfFullDays;
  @Expose
  @SerializedName("no_of_half_days")
  private Integer noOfHalfDays;
  @Expose
  @SerializedName("total_early_punch_out")
  private Integer totalEarlyPunchOut;
  @Expose
  @SerializedName("total_extra_hours_worked")
  private Integer totalExtraHoursWorked;
  @Expose
  @SerializedName("total_late_punch_in")
  private Integer totalLatePunchIn;

  public AttendanceMetric() {
  }

  /**
   * Parameter order is days first (expected, full, half, absent), then hours (expected, actual,
   * extra), then late punch-ins and early punch-outs; all nine are stored as given, nulls
   * included.
   */
  public AttendanceMetric(Integer expectedWorkingDays, Integer noOfFullDays, Integer noOfHalfDays,
                          Integer noOfAbsentDays, Integer expectedWorkHours, Integer actualWorkHours,
                          Integer totalExtraHoursWorked, Integer totalLatePunchIn, Integer totalEarlyPunchOut) {
    super();
    this.expectedWorkingDays = expectedWorkingDays;
    this.noOfFullDays = noOfFullDays;
    this.noOfHalfDays = noOfHalfDays;
    this.noOfAbsentDays = noOfAbsentDays;
    this.expectedWorkHours = expectedWorkHours;
    this.actualWorkHours = actualWorkHours;
    this.totalExtraHoursWorked = totalExtraHoursWorked;
    this.totalLatePunchIn = totalLatePunchIn;
    this.totalEarlyPunchOut = totalEarlyPunchOut;
  }

  /**
   * Any getter here may return null when the JSON lacked the key, and unboxing such a value into
   * an int throws NullPointerException.
   */
  public Integer getActualWorkHours() {
    return actualWorkHours;
  }

  public Integer getExpectedWorkHours() {
    return expectedWorkHours;
  }

  public Integer getExpectedWorkingDays() {
    return expectedWorkingDays;
  }

  public Integer getNoOfAbsentDays() {
    return noOfAbsentDays;
  }

  public Integer getNoOfFullDays() {
    return noOfFullDays;
  }

  public Integer getNoOfHalfDays() {
    return noOfHalfDays;
  }

  public Integer getTotalEarlyPunchOut() {
    return totalEarlyPunchOut;
  }

  public Integer getTotalExtraHoursWorked() {
    return totalExtraHoursWorked;
  }

  public Integer getTotalLatePunchIn() {
    return totalLatePunchIn;
  }

  /**
   * Setters replace one count without range checks, so null or negative values are accepted as
   * given.
   */
  public void setActualWorkHours(Integer actualWorkHours) {
    this.actualWorkHours = actualWorkHours;
  }

  public void setExpectedWorkHours(Integer expectedWorkHours) {
    this.expectedWorkHours = expectedWorkHours;
  }

  public void setExpectedWorkingDays(Integer expectedWorkingDays) {
    this.expectedWorkingDays = expectedWorkingDays;
  }

  public void setNoOfAbsentDays(Integer noOfAbsentDays) {
    this.noOfAbsentDays = noOfAbsentDays;
  }

  public void setNoOfFullDays(Integer noOfFullDays) {
    this.noOfFullDays = noOfFullDays;
  }

  public void setNoOfHalfDays(Integer noOfHalfDays) {
    this.noOfHalfDays = noOfHalfDays;
  }

  public void setTotalEarlyPunchOut(Integer totalEarlyPunchOut) {
    this.totalEarlyPunchOut = totalEarlyPunchOut;
  }

  public void setTotalExtraHoursWorked(Integer totalExtraHoursWorked) {
    this.totalExtraHoursWorked = totalExtraHoursWorked;
  }

  public void setTotalLatePunchIn(Integer totalLatePunchIn) {
    this.totalLatePunchIn = totalLatePunchIn;
  }

}
