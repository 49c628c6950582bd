package com.vellaza.baselib.model.attendance;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The first and last day that an attendance history covers.
 */
public class DateRange {

  @Expose
  @SerializedName("start_date")
  private String startDate;
  @Expose
  @SerializedName("end_date")
  private String endDate;

  public String getStartDate() {
    return startDate;
  }

  public String getEndDate() {
    return endDate;
  }
}
