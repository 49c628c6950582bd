/*
 * Parses fixed JSON samples with a default Gson instance into the attendance response models. The
 * tests check that snake_case keys reach the models' getters, nested objects, lists and maps
 * included, and how keys left out of the JSON come back.
 */
package com.vellaza.baselib.model.attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import org.junit.Test;

public class AttendanceParsingTest {

  /**
   * No custom adapters are registered, so each key-to-getter mapping rests only on the models' own
   * fields and their annotations.
   */
  private final Gson gson = new Gson();

  @Test
  public void detailsResponseParsesAttendanceWithLogAndComments() {
    // Covers the nested kinds at once: a boolean, a list of strings, an interlink object with its
    // own data list, and submissions as an object whose keys hold lists.
    String json = "{\"attendance\": {\"id\": 7, \"name\": \"Asha\", \"duration\": 480,"
        + " \"work_profile_id\": 3, \"work_profile_name\": \"Day shift\", \"start_time\": \"09:00\","
        + " \"is_auto_punched_out\": true, \"punch_in_geofence_data\": [\"Office\"],"
        + " \"attendance_punch_in_interlink\": {\"host\": \"form\", \"is_live\": true,"
        + "   \"data\": [{\"key\": \"id\", \"type\": \"integer\", \"value\": 12}]},"
        + " \"attendance_punch_in_submissions\": {\"12\": [{\"prapatra_id\": 12, \"name\": \"Check-in\"}]}},"
        + " \"activity_log\": [{\"action\": \"punch_in\", \"created_at\": \"2026-12-17T09:00:00Z\"}],"
        + " \"comments\": [{\"comment\": \"On time\"}, {\"comment\": \"Left early\"}]}";

    // The top-level keys attendance, activity_log and comments feed getAttendance, getActivityLogs
    // and getComments.
    AttendanceDetailsResponseModel model = gson.fromJson(json, AttendanceDetailsResponseModel.class);

    Attendance attendance = model.getAttendance();
    assertEquals(Integer.valueOf(7), attendance.getId());
    assertEquals(Integer.valueOf(480), attendance.getDuration());
    assertEquals(Integer.valueOf(3), attendance.getWorkProfileId());
    assertEquals("Day shift", attendance.getWorkProfileName());
    assertEquals("09:00", attendance.getStartTime());
    // The JSON key is is_auto_punched_out; the getter drops the "is".
    assertTrue(attendance.getAutoPunchedOut());
    assertEquals("Office", attendance.getPunchInGeoFenceData().get(0));
    assertEquals("form", attendance.getAttendancePunchInInterlink().getHost());
    assertTrue(attendance.getAttendancePunchInInterlink().isLive());
    // The JSON holds the number 12, yet the getter returns the string "12", because Gson reads a
    // JSON number into a String field as its text.
    assertEquals("12", attendance.getAttendancePunchInInterlink().getData().get(0).getValue());
    // Submissions come back as a map keyed by the JSON object's key, the string "12", and each
    // value is a list of entries.
    assertEquals("Check-in", attendance.getAttendancePunchInSubmissions().get("12").get(0).getName());
    // Entries keep their JSON array order, so index 1 below is the second comment.
    assertEquals("punch_in", model.getActivityLogs().get(0).getAction());
    assertEquals(2, model.getComments().size());
    assertEquals("Left early", model.getComments().get(1).getComment());

    // Absent keys stay null (boxed) or false (primitive), not empty values.
    AttendanceDetailsResponseModel bare = gson.fromJson("{\"attendance\": {\"id\": 8}}",
        AttendanceDetailsResponseModel.class);
    assertNull(bare.getComments());
    assertNull(bare.getActivityLogs());
    assertNull(bare.getAttendance().getDuration());
    assertFalse(bare.getAttendance().getAutoPunchedOut());
  }

  @Test
  public void historyParsesMetricAttendancesAndDateRange() {
    // The sample leaves out no_of_absent_days, so that getter is expected to return null rather
    // than 0.
    String json = "{\"attendance_metric\": {\"expected_working_days\": 22, \"no_of_full_days\": 18,"
        + " \"no_of_half_days\": 2, \"total_late_punch_in\": 1},"
        + " \"attendances\": [{\"id\": 1, \"work_status\": \"full_day\"}, {\"id\": 2, \"work_status\": \"half_day\"}],"
        + " \"date_range\": {\"start_date\": \"2026-12-01\", \"end_date\": \"2026-12-31\"}}";

    AttendanceHistoryListModel history = gson.fromJson(json, AttendanceHistoryListModel.class);

    assertEquals(Integer.valueOf(22), history.getAttendanceMetric().getExpectedWorkingDays());
    assertEquals(Integer.valueOf(18), history.getAttendanceMetric().getNoOfFullDays());
    assertEquals(Integer.valueOf(1), history.getAttendanceMetric().getTotalLatePunchIn());
    assertNull(history.getAttendanceMetric().getNoOfAbsentDays());
    assertEquals(2, history.getAttendances().size());
    // The attendances list keeps array order, so index 1 is the entry with id 2.
    assertEquals("half_day", history.getAttendances().get(1).getWorkStatus());
    assertEquals("2026-12-01", history.getDateRange().getStartDate());
    assertEquals("2026-12-31", history.getDateRange().getEndDate());
  }
}
