/*
 * Stand-in for the app's backend API (the server behind com.vellaza.baselib.ApiService), which
 * no registry serves. It runs in-process on 127.0.0.1 with the JDK's HTTP server and answers every
 * call ApiService declares from data it holds and changes: users and the OTP codes it issues (the
 * SMS that would carry them is kept here for tests and runs to read), profiles with custom fields
 * and preferences, the home layout document, banners, notifications paged by a LastEvaluatedKey,
 * buckets paged by page number, search by text, access requests and device registrations. The
 * image, document and web links it hands out name its own files/ paths, which it answers with a
 * small file of the named type made in code (PNG, PDF or HTML).
 */
package com.vellaza.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Usage: {@code StubApiServer server = StubApiServer.start();} then
 * {@code ApiClient.setBaseUrl(server.url())}; {@code server.lastOtp(StubApiServer.KNOWN_MOBILE)}
 * reads the code it sent; {@code server.stop()} ends it. {@code main} runs it on a fixed port
 * (8080 unless given) for the start command.
 */
public class StubApiServer {

  /** The seeded user's mobile number, as the country code picker gives it. */
  public static final String KNOWN_MOBILE = "+919876543210";
  public static final String KNOWN_NAME = "Asha Rao";
  /** The subdomain whose notification log the server holds. */
  private static final String SUBDOMAIN = "marvin";
  private static final String API = "/api/v1/";
  private static final int NOTIFICATION_PAGE_SIZE = 10;

  private final Gson gson = new Gson();
  private final SecureRandom random = new SecureRandom();
  private final HttpServer server;
  private final ExecutorService executor;

  private final Map<String, JsonObject> users = new LinkedHashMap<>();
  private final Map<String, String> tokens = new HashMap<>();
  private final Map<String, Otp> otps = new HashMap<>();
  private final Map<String, List<String>> smsSent = new HashMap<>();
  private final List<JsonObject> accessRequests = new ArrayList<>();
  private final List<JsonObject> devices = new ArrayList<>();
  private final List<JsonObject> notifications = new ArrayList<>();
  private final List<JsonObject> buckets = new ArrayList<>();
  private final List<JsonObject> pages = new ArrayList<>();
  private final List<JsonObject> banners = new ArrayList<>();
  private JsonObject homeLayout;
  private final long otpLifetimeMillis = 5 * 60 * 1000L;
  private boolean notificationLogEnabled = true;
  private boolean infoCenterEnabled = true;

  private static class Otp {
    final String code;
    final long expiresAt;

    Otp(String code, long expiresAt) {
      this.code = code;
      this.expiresAt = expiresAt;
    }
  }

  private StubApiServer(int port) throws IOException {
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    seed();
    server.createContext("/", this::handle);
    executor = Executors.newSingleThreadExecutor(r -> {
      Thread t = new Thread(r, "stub-api-server");
      t.setDaemon(true);
      return t;
    });
    server.setExecutor(executor);
    server.start();
  }

  /** Starts a server on a free port of 127.0.0.1. */
  public static StubApiServer start() {
    return start(0);
  }

  /** Starts a server on the given port of 127.0.0.1 (0 for a free one). */
  public static StubApiServer start(int port) {
    try {
      return new StubApiServer(port);
    } catch (IOException e) {
      throw new IllegalStateException("stub API server could not start on port " + port, e);
    }
  }

  /** Runs the server until the process ends: {@code StubApiServer [port]} (8080 by default). */
  public static void main(String[] args) throws InterruptedException {
    StubApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
    System.out.println("Stub API server at " + server.url() + " (known mobile " + KNOWN_MOBILE + ")");
    Thread.currentThread().join();
  }

  /** The base URL to hand to ApiClient.setBaseUrl, ending with "/". */
  public String url() {
    return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
  }

  /** The URL of a file this server answers: "files/" + path under url(). */
  public String file(String path) {
    return url() + "files/" + path;
  }

  public void stop() {
    server.stop(0);
    executor.shutdownNow();
  }

  // region what tests and runs read and change

  /** The last OTP code sent by "SMS" to this number, or null. */
  public synchronized String lastOtp(String mobile) {
    Otp otp = otps.get(mobile);
    return otp == null ? null : otp.code;
  }

  /** The SMS texts sent to this number, oldest first ("Your OTP is 4821. ..."). */
  public synchronized List<String> smsSentTo(String mobile) {
    return new ArrayList<>(smsSent.getOrDefault(mobile, new ArrayList<String>()));
  }

  /** Lets the code last sent to this number expire now. */
  public synchronized void expireOtp(String mobile) {
    Otp otp = otps.get(mobile);
    if (otp != null) {
      otps.put(mobile, new Otp(otp.code, 0));
    }
  }

  /** Adds a user that may log in, with no custom fields nor preferences; returns its profile. */
  public synchronized JsonObject addUser(String mobile, String name) {
    JsonObject user = new JsonObject();
    user.addProperty("mobile_number", mobile);
    user.addProperty("name", name);
    user.addProperty("is_owner", false);
    user.addProperty("is_first_time", true);
    user.addProperty("is_private", false);
    user.addProperty("is_name_editable", true);
    user.addProperty("is_name_mandatory", true);
    user.add("custom_fields", new JsonArray());
    user.add("preferences", new JsonArray());
    users.put(mobile, user);
    tokens.put(mobile, "token-" + UUID.randomUUID());
    return user;
  }

  /** The profile the server holds for this number (the live object: changes show), or null. */
  public synchronized JsonObject profile(String mobile) {
    return users.get(mobile);
  }

  /** The home layout document the server answers with (the live object: changes show). */
  public synchronized JsonObject homeLayout() {
    return homeLayout;
  }

  /** The auth token that a right OTP for this number answers with. */
  public synchronized String tokenOf(String mobile) {
    return tokens.get(mobile);
  }

  /** The device registrations held, each {mobile_number, token, platform}. */
  public synchronized List<JsonObject> devices() {
    return new ArrayList<>(devices);
  }

  /** The access requests held, each {name, mobile_number, email, comment}. */
  public synchronized List<JsonObject> accessRequests() {
    return new ArrayList<>(accessRequests);
  }

  /** The notification log (live list, newest first): clear it for an empty log. */
  public synchronized List<JsonObject> notifications() {
    return notifications;
  }

  /** The buckets (live list): clear it for an empty info center. */
  public synchronized List<JsonObject> buckets() {
    return buckets;
  }

  /** The pages of all buckets (live list). */
  public synchronized List<JsonObject> pages() {
    return pages;
  }

  /** Whether this app has a notification log; without one the log answers 404. */
  public synchronized void setNotificationLogEnabled(boolean enabled) {
    notificationLogEnabled = enabled;
  }

  /** Whether this app has an info center; without one buckets and search answer 404. */
  public synchronized void setInfoCenterEnabled(boolean enabled) {
    infoCenterEnabled = enabled;
  }

  // endregion

  // region seed data

  private void seed() {
    JsonObject user = addUser(KNOWN_MOBILE, KNOWN_NAME);
    JsonArray fields = user.getAsJsonArray("custom_fields");
    fields.add(customField(1, "City", "input", "Pune", true, true, null));
    fields.add(customField(2, "Company", "input", null, true, false, null));
    fields.add(customField(3, "Role", "select", null, true, true, new String[]{"Sales", "Support", "Engineering"}));
    fields.add(customField(4, "Team size", "select", "1-10", true, false, new String[]{"1-10", "11-50", "51+"}));
    JsonArray preferences = user.getAsJsonArray("preferences");
    String[] names = {"Announcements", "Product updates", "Training", "Offers"};
    for (int i = 0; i < names.length; i++) {
      JsonObject preference = new JsonObject();
      preference.addProperty("id", i + 1);
      preference.addProperty("name", names[i]);
      preference.addProperty("flag", i % 2 == 0);
      preferences.add(preference);
    }

    String[] types = {"broadcast", "prapatra", "report", "buckets", "pages", "task", "booking", "products"};
    for (int i = 0; i < 25; i++) {
      JsonObject notification = new JsonObject();
      notification.addProperty("title", "Notification " + (25 - i));
      notification.addProperty("body", "Message number " + (25 - i) + " for the team");
      notification.addProperty("type", types[i % types.length]);
      notification.addProperty("created_at", String.format(Locale.US, "2026-12-%02dT09:%02d:00Z", 17 - i / 10, 59 - i));
      notification.addProperty("subdomain", SUBDOMAIN);
      notifications.add(notification);
    }

    String[] bucketNames = {"Product catalogue", "Training videos", "Price lists", "Brochures", "Policies",
        "Contacts", "Forms", "Reports", "Events", "Offers", "Guides", "Photos", "Manuals", "News", "Partners",
        "Safety", "Support", "Templates", "Tutorials", "Updates", "Warehouse", "Zones"};
    String[] categories = {"detail_template", "list_template", "gallery_template", "url_template"};
    int pageId = 1;
    for (int i = 0; i < bucketNames.length; i++) {
      JsonObject bucket = new JsonObject();
      bucket.addProperty("id", i + 1);
      bucket.addProperty("name", bucketNames[i]);
      bucket.addProperty("icon_image", "");
      bucket.addProperty("is_custom_image", false);
      buckets.add(bucket);
      for (int k = 0; k < 2; k++) {
        JsonObject page = new JsonObject();
        page.addProperty("id", pageId++);
        page.addProperty("bucket_id", i + 1);
        page.addProperty("bucket_name", bucketNames[i]);
        String category = categories[(i + k) % categories.length];
        page.addProperty("category", category);
        page.addProperty("is_custom_image", false);
        page.addProperty("icon_image", "");
        page.addProperty("header_image", "");
        JsonObject data = new JsonObject();
        data.addProperty("title", bucketNames[i] + (k == 0 ? " overview" : " details"));
        if (category.equals("url_template")) {
          data.addProperty("url", file("web/page" + (i + 1) + ".html"));
        }
        addPageContent(data, category, bucketNames[i]);
        page.add("data", data);
        pages.add(page);
      }
    }

    for (int i = 1; i <= 3; i++) {
      JsonObject document = new JsonObject();
      document.addProperty("id", i);
      document.addProperty("direct_upload_url", file("banners/banner" + i + ".png"));
      document.addProperty("upload_file_name", "banner" + i + ".png");
      document.addProperty("upload_file_size", 20480);
      document.addProperty("upload_content_type", "image/png");
      JsonObject banner = new JsonObject();
      banner.add("document", document);
      banners.add(banner);
    }

    // The home screen: every custom view type of the app, the banner slider, a grid of tiles whose
    // clicks open a web view, a browser tab (with the user's number as a header) and the dialler,
    // views that metadata and interlinks bind to screens, and the video player's slot.
    homeLayout = JsonParser.parseString("""
        {"layout": {"type": "ScrollView", "layout_width": "match_parent", "layout_height": "match_parent",
          "custom_background_type": "color", "custom_background": "#FFFAFAFA", "children": [
          {"type": "SliderLayout", "id": "slider", "layout_width": "match_parent", "layout_height": "180dp"},
          {"type": "CustomTextView", "id": "welcome", "text": "$welcome", "textSize": "20sp", "textStyle": "bold",
            "layout_margin": "16dp"},
          {"type": "HorizontalScrollView", "id": "grid", "isHorizontalGrid": true, "children": [
            {"type": "CardView", "id": "tile_help", "cardCornerRadius": "8dp", "layout_margin": "4dp",
              "onClick": {"type": "webview", "title": "Help", "url": "@files/web/help.html"},
              "children": [{"type": "OvalImageView", "src": "@files/icons/help.png",
                "background": "#FFE3F2FD", "scaleType": "centerCrop"}]},
            {"type": "CardView", "id": "tile_portal", "cardCornerRadius": "8dp", "layout_margin": "4dp",
              "onClick": {"type": "browser", "title": "Portal", "url": "@files/web/portal.html",
                "header": [{"key": "X-Forbinary-UserMobile", "value": ""}, {"key": "X-Forbinary-App", "value": "marvin"}]},
              "children": [{"type": "OvalImageView", "src": "@files/icons/portal.png", "background": "#FFFFF3E0"}]},
            {"type": "CardView", "id": "tile_call", "cardCornerRadius": "8dp", "layout_margin": "4dp",
              "onClick": {"type": "phone", "phone_number": "18001020304"},
              "children": [{"type": "OvalImageView", "src": "@files/icons/call.png", "background": "#FFE8F5E9"}]},
            {"type": "CardView", "id": "tile_profile", "cardCornerRadius": "8dp", "layout_margin": "4dp",
              "children": [{"type": "RoundedRectangleImageView", "src": "@files/icons/profile.png"}]}]},
          {"type": "RoundShapeLinearLayout", "id": "notifications", "background": "#FF1565C0", "alpha": 0.9,
            "orientation": "horizontal", "gravity": "center", "padding": "12dp", "layout_margin": "8dp",
            "children": [{"type": "CustomTextView", "text": "$notifications", "style": "label"}]},
          {"type": "OvalImageBgLinearLayout", "id": "guides", "background": "#FF43A047", "gravity": "center",
            "layout_width": "96dp", "layout_height": "96dp", "layout_margin": "8dp",
            "children": [{"type": "CustomTextView", "text": "$guides", "style": "label"}]},
          {"type": "RectangleImageBgLinearLayout", "id": "attendance", "background": "#FFFB8C00", "padding": "12dp",
            "layout_margin": "8dp", "children": [{"type": "CustomTextView", "text": "$attendance", "style": "label"}]},
          {"type": "RoundShapeRelativeLayout", "id": "reports", "background": "#FF8E24AA", "padding": "12dp",
            "layout_margin": "8dp", "children": [{"type": "CustomTextView", "text": "$reports", "style": "label"}]},
          {"type": "RoundRectangleImageBgLinearLayout", "id": "gallery", "background": "#FF00897B",
            "orientation": "vertical", "gravity": "center", "padding": "12dp", "layout_margin": "8dp",
            "children": [{"type": "CustomTextView", "text": "$gallery", "style": "label"}]},
          {"type": "CustomVideoView", "id": "YoutubeView", "tag": "M7lc1UVf-VE"}]},
        "data": {"welcome": "Welcome", "notifications": "Notifications", "guides": "Guides",
          "attendance": "Attendance", "reports": "Reports", "gallery": "Gallery"},
        "styles": {"label": {"textColor": "#FFFFFFFF", "textSize": "14sp"}},
        "layouts": {},
        "metadata": {"notifications": "com.fendaza.marvin.activity.NotificationLoggerActivity",
          "tile_profile": "com.fendaza.marvin.activity.ProfileActivity",
          "reports": "com.fendaza.marvin.activity.ReportsActivity"},
        "interlink_data": {
          "guides": {"host": "infocenter", "is_live": true, "data": [{"key": "bucket_id", "type": "integer", "value": "3"},
            {"key": "title", "type": "string", "value": "Guides"}]},
          "attendance": {"host": "attendance", "is_live": false, "data": []}},
        "youtube_api_key": ""}
        """.replace("@files/", file(""))).getAsJsonObject();
  }

  private static JsonObject customField(int id, String name, String type, String value, boolean editable,
                                        boolean mandatory, String[] options) {
    JsonObject field = new JsonObject();
    field.addProperty("id", id);
    field.addProperty("name", name);
    field.addProperty("type", type);
    if (value != null) {
      field.addProperty("value", value);
    }
    field.addProperty("is_editable", editable);
    field.addProperty("is_mandatory", mandatory);
    if (options != null) {
      JsonArray data = new JsonArray();
      for (String option : options) {
        data.add(option);
      }
      field.add("data", data);
    }
    return field;
  }

  // endregion

  // region HTTP

  private static class Answer {
    final int status;
    final JsonElement body;

    Answer(int status, JsonElement body) {
      this.status = status;
      this.body = body;
    }
  }

  private static Answer ok(JsonElement body) {
    return new Answer(200, body);
  }

  private static Answer error(int status, String message) {
    JsonObject body = new JsonObject();
    body.addProperty("error", message);
    return new Answer(status, body);
  }

  private void handle(HttpExchange exchange) throws IOException {
    if (exchange.getRequestURI().getPath().startsWith("/files/")) {
      serveFile(exchange, exchange.getRequestURI().getPath().substring("/files/".length()));
      return;
    }
    Answer answer;
    try {
      String method = exchange.getRequestMethod();
      String path = exchange.getRequestURI().getPath();
      Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
      JsonObject body = readBody(exchange.getRequestBody());
      String auth = exchange.getRequestHeaders().getFirst("Authorization");
      synchronized (this) {
        answer = route(method, path, query, body, auth);
      }
    } catch (RuntimeException e) {
      answer = error(400, "bad request: " + e.getMessage());
    }
    byte[] bytes = answer.body == null ? new byte[0] : gson.toJson(answer.body).getBytes(StandardCharsets.UTF_8);
    exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
    exchange.sendResponseHeaders(answer.status, bytes.length == 0 ? -1 : bytes.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(bytes);
    }
  }

  /** A file of the type its name ends with: a PNG of one colour, a one-page PDF or an HTML page. */
  private static void serveFile(HttpExchange exchange, String name) throws IOException {
    int status = 200;
    String type;
    byte[] bytes;
    if (name.endsWith(".png")) {
      BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
      Graphics2D graphics = image.createGraphics();
      graphics.setColor(new Color(name.hashCode() & 0xFFFFFF));
      graphics.fillRect(0, 0, 64, 64);
      graphics.dispose();
      ByteArrayOutputStream png = new ByteArrayOutputStream();
      ImageIO.write(image, "png", png);
      type = "image/png";
      bytes = png.toByteArray();
    } else if (name.endsWith(".pdf")) {
      type = "application/pdf";
      bytes = pdf(name);
    } else if (name.endsWith(".html")) {
      type = "text/html; charset=utf-8";
      bytes = ("<!DOCTYPE html><html><head><title>" + name + "</title></head><body><h1>" + name
          + "</h1></body></html>").getBytes(StandardCharsets.UTF_8);
    } else {
      status = 404;
      type = "text/plain; charset=utf-8";
      bytes = ("no such file: " + name).getBytes(StandardCharsets.UTF_8);
    }
    exchange.getResponseHeaders().set("Content-Type", type);
    exchange.sendResponseHeaders(status, bytes.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(bytes);
    }
  }

  /** A one-page PDF that shows the given text. */
  private static byte[] pdf(String text) {
    String content = "BT /F1 18 Tf 72 720 Td (" + text.replaceAll("[()\\\\]", "") + ") Tj ET";
    String[] objects = {
        "<< /Type /Catalog /Pages 2 0 R >>",
        "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
        "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
        "<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream",
        "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
    StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
    StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
    for (int i = 0; i < objects.length; i++) {
      xref.append(String.format(Locale.ROOT, "%010d 00000 n \n", pdf.length()));
      pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
    }
    int start = pdf.length();
    pdf.append(xref).append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
        .append(start).append("\n%%EOF\n");
    return pdf.toString().getBytes(StandardCharsets.US_ASCII);
  }

  private Answer route(String method, String path, Map<String, String> query, JsonObject body, String auth) {
    if (!path.startsWith(API)) {
      return error(404, "no such path");
    }
    String call = method + " " + path.substring(API.length());
    switch (call) {
      case "POST appusers/login":
        return login(body);
      case "POST appusers/send_otp":
        return sendOtp(body);
      case "POST appusers/verify":
        return verify(body);
      case "POST access_requests":
        return requestAccess(body);
      default:
        break;
    }
    String mobile = authorisedMobile(auth);
    if (mobile == null) {
      return error(401, "unauthorised");
    }
    switch (call) {
      case "GET appusers/profile":
        return ok(envelope(profileOf(mobile)));
      case "PUT appusers/profile":
        return updateProfile(mobile, body);
      case "GET home_layout":
        return homeLayout(mobile);
      case "GET banners": {
        JsonObject answer = new JsonObject();
        answer.add("banner", toArray(banners));
        return ok(answer);
      }
      case "GET app_update_status": {
        JsonObject answer = new JsonObject();
        answer.addProperty("update_available", false);
        return ok(answer);
      }
      case "POST notifications":
        return notifications(body);
      case "POST devices":
        return registerDevice(mobile, body);
      case "GET buckets":
        return buckets(query);
      case "GET search":
        return search(query);
      default:
        return pageCall(call);
    }
  }

  private static Map<String, String> parseQuery(String raw) {
    Map<String, String> query = new HashMap<>();
    if (raw == null || raw.isEmpty()) {
      return query;
    }
    for (String pair : raw.split("&")) {
      int eq = pair.indexOf('=');
      String key = eq < 0 ? pair : pair.substring(0, eq);
      String value = eq < 0 ? "" : pair.substring(eq + 1);
      try {
        query.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
      } catch (java.io.UnsupportedEncodingException e) {
        throw new IllegalStateException(e);
      }
    }
    return query;
  }

  private static JsonObject readBody(InputStream in) throws IOException {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    byte[] buffer = new byte[4096];
    int n;
    while ((n = in.read(buffer)) != -1) {
      bytes.write(buffer, 0, n);
    }
    String text = new String(bytes.toByteArray(), StandardCharsets.UTF_8).trim();
    if (text.isEmpty()) {
      return new JsonObject();
    }
    JsonElement element = JsonParser.parseString(text);
    return element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
  }

  /** The mobile number of a header "Token token=<token>,mobile_number=<number>" that matches. */
  private String authorisedMobile(String auth) {
    if (auth == null || !auth.startsWith("Token ")) {
      return null;
    }
    String token = null;
    String mobile = null;
    for (String part : auth.substring("Token ".length()).split(",")) {
      String[] kv = part.trim().split("=", 2);
      if (kv.length != 2) {
        continue;
      }
      if (kv[0].equals("token")) {
        token = kv[1];
      } else if (kv[0].equals("mobile_number")) {
        mobile = kv[1];
      }
    }
    if (token == null || mobile == null || !users.containsKey(mobile) || !token.equals(tokens.get(mobile))) {
      return null;
    }
    return mobile;
  }

  // endregion

  // region calls

  private static String mobileOf(JsonObject body) {
    JsonObject appuser = body.has("appuser") && body.get("appuser").isJsonObject()
        ? body.getAsJsonObject("appuser") : new JsonObject();
    JsonElement mobile = appuser.get("mobile_number");
    return mobile == null || mobile.isJsonNull() ? null : mobile.getAsString();
  }

  private static JsonObject envelope(JsonObject appuser) {
    JsonObject answer = new JsonObject();
    answer.add("appuser", appuser);
    return answer;
  }

  private JsonObject profileOf(String mobile) {
    return users.get(mobile).deepCopy();
  }

  private void issueOtp(String mobile) {
    String code = String.valueOf(1000 + random.nextInt(9000));
    otps.put(mobile, new Otp(code, System.currentTimeMillis() + otpLifetimeMillis));
    smsSent.computeIfAbsent(mobile, k -> new ArrayList<String>())
        .add("Your OTP is " + code + ". It is valid for " + (otpLifetimeMillis / 60000) + " minutes.");
  }

  private JsonObject loginAnswer(String mobile) {
    JsonObject user = users.get(mobile);
    JsonObject appuser = new JsonObject();
    appuser.addProperty("mobile_number", mobile);
    appuser.add("is_owner", user.get("is_owner"));
    appuser.add("is_first_time", user.get("is_first_time"));
    return envelope(appuser);
  }

  private Answer login(JsonObject body) {
    String mobile = mobileOf(body);
    if (mobile == null || !users.containsKey(mobile)) {
      return error(401, "unauthorised access on this number");
    }
    issueOtp(mobile);
    return ok(loginAnswer(mobile));
  }

  private Answer sendOtp(JsonObject body) {
    return login(body);
  }

  private Answer verify(JsonObject body) {
    String mobile = mobileOf(body);
    JsonObject appuser = body.has("appuser") ? body.getAsJsonObject("appuser") : new JsonObject();
    Otp otp = mobile == null ? null : otps.get(mobile);
    if (otp == null || !users.containsKey(mobile)) {
      return error(401, "no code was sent to this number");
    }
    if (System.currentTimeMillis() > otp.expiresAt) {
      return error(412, "code expired");
    }
    JsonElement code = appuser.get("code");
    if (code == null || code.isJsonNull() || !otp.code.equals(code.getAsString())) {
      return error(401, "wrong code");
    }
    otps.remove(mobile);
    JsonObject answer = profileOf(mobile);
    answer.addProperty("auth_token", tokens.get(mobile));
    return ok(envelope(answer));
  }

  private Answer requestAccess(JsonObject body) {
    JsonElement mobile = body.get("mobile_number");
    JsonElement email = body.get("email");
    if (mobile == null || mobile.isJsonNull() || mobile.getAsString().isEmpty()
        || email == null || email.isJsonNull() || email.getAsString().isEmpty()) {
      return error(422, "mobile number and email are required");
    }
    for (JsonObject request : accessRequests) {
      if (request.get("mobile_number").getAsString().equals(mobile.getAsString())) {
        return error(422, "requested already");
      }
    }
    accessRequests.add(body.deepCopy());
    return new Answer(201, body);
  }

  /**
   * Takes the name (when editable), the custom field values (matched by id) and the preference
   * flags (matched by name) from the body; the profile then no longer counts as first time.
   */
  private Answer updateProfile(String mobile, JsonObject body) {
    JsonObject user = users.get(mobile);
    JsonObject appuser = body.has("appuser") && body.get("appuser").isJsonObject()
        ? body.getAsJsonObject("appuser") : null;
    if (appuser == null) {
      return error(422, "appuser is required");
    }
    if (appuser.has("name") && !appuser.get("name").isJsonNull() && user.get("is_name_editable").getAsBoolean()) {
      user.addProperty("name", appuser.get("name").getAsString());
    }
    if (appuser.has("custom_fields") && appuser.get("custom_fields").isJsonArray()) {
      for (JsonElement sent : appuser.getAsJsonArray("custom_fields")) {
        JsonObject sentField = sent.getAsJsonObject();
        if (!sentField.has("id")) {
          continue;
        }
        for (JsonElement held : user.getAsJsonArray("custom_fields")) {
          JsonObject heldField = held.getAsJsonObject();
          if (heldField.get("id").getAsInt() == sentField.get("id").getAsInt()) {
            if (sentField.has("value") && !sentField.get("value").isJsonNull()) {
              heldField.addProperty("value", sentField.get("value").getAsString());
            } else {
              heldField.remove("value");
            }
          }
        }
      }
    }
    if (appuser.has("preferences") && appuser.get("preferences").isJsonArray()) {
      for (JsonElement sent : appuser.getAsJsonArray("preferences")) {
        JsonObject sentPreference = sent.getAsJsonObject();
        for (JsonElement held : user.getAsJsonArray("preferences")) {
          JsonObject heldPreference = held.getAsJsonObject();
          if (sentPreference.has("name")
              && heldPreference.get("name").getAsString().equals(sentPreference.get("name").getAsString())) {
            heldPreference.addProperty("flag", sentPreference.has("flag") && sentPreference.get("flag").getAsBoolean());
          }
        }
      }
    }
    user.addProperty("is_first_time", false);
    return ok(envelope(profileOf(mobile)));
  }

  /** Complete when the user has a name and every mandatory custom field has a value. */
  private boolean isProfileComplete(JsonObject user) {
    if (!user.has("name") || user.get("name").isJsonNull() || user.get("name").getAsString().trim().isEmpty()) {
      return false;
    }
    for (JsonElement element : user.getAsJsonArray("custom_fields")) {
      JsonObject field = element.getAsJsonObject();
      if (field.get("is_mandatory").getAsBoolean()
          && (!field.has("value") || field.get("value").isJsonNull() || field.get("value").getAsString().isEmpty())) {
        return false;
      }
    }
    return true;
  }

  private Answer homeLayout(String mobile) {
    JsonObject answer = homeLayout.deepCopy();
    answer.addProperty("is_profile_complete", isProfileComplete(users.get(mobile)));
    return ok(answer);
  }

  /**
   * Newest first, NOTIFICATION_PAGE_SIZE to a page, starting after the body's LastEvaluatedKey
   * (blank for the first page); the answer carries the key of its last item while more remain.
   */
  private Answer notifications(JsonObject body) {
    if (!notificationLogEnabled) {
      return error(404, "no notification log");
    }
    String after = null;
    if (body.has("LastEvaluatedKey") && body.get("LastEvaluatedKey").isJsonObject()) {
      JsonElement createdAt = body.getAsJsonObject("LastEvaluatedKey").get("created_at");
      if (createdAt != null && !createdAt.isJsonNull() && !createdAt.getAsString().isEmpty()) {
        after = createdAt.getAsString();
      }
    }
    List<JsonObject> sorted = new ArrayList<>(notifications);
    sorted.sort((a, b) -> b.get("created_at").getAsString().compareTo(a.get("created_at").getAsString()));
    JsonArray items = new JsonArray();
    int index = 0;
    if (after != null) {
      while (index < sorted.size() && sorted.get(index).get("created_at").getAsString().compareTo(after) >= 0) {
        index++;
      }
    }
    int end = Math.min(sorted.size(), index + NOTIFICATION_PAGE_SIZE);
    for (int i = index; i < end; i++) {
      items.add(sorted.get(i).deepCopy());
    }
    JsonObject answer = new JsonObject();
    answer.add("Items", items);
    answer.addProperty("Count", items.size());
    if (end < sorted.size()) {
      JsonObject key = new JsonObject();
      key.addProperty("subdomain", SUBDOMAIN);
      key.addProperty("created_at", sorted.get(end - 1).get("created_at").getAsString());
      answer.add("LastEvaluatedKey", key);
    }
    return ok(answer);
  }

  /** 201 for a new token, 422 when this token is registered already. */
  private Answer registerDevice(String mobile, JsonObject body) {
    JsonElement token = body.get("token");
    if (token == null || token.isJsonNull() || token.getAsString().isEmpty()) {
      return error(422, "token is required");
    }
    for (JsonObject device : devices) {
      if (device.get("token").getAsString().equals(token.getAsString())) {
        return error(422, "already registered");
      }
    }
    JsonObject device = new JsonObject();
    device.addProperty("mobile_number", mobile);
    device.addProperty("token", token.getAsString());
    JsonElement platform = body.get("platform");
    device.addProperty("platform", platform == null || platform.isJsonNull() ? null : platform.getAsString());
    devices.add(device);
    return new Answer(201, device.deepCopy());
  }

  /** Page "page" (from 1) of "per_page" buckets (10 when absent), with the total count. */
  private Answer buckets(Map<String, String> query) {
    if (!infoCenterEnabled) {
      return error(404, "no info center");
    }
    int perPage = parseInt(query.get("per_page"), 10);
    int page = parseInt(query.get("page"), 1);
    if (perPage <= 0) {
      perPage = 10;
    }
    if (page <= 0) {
      page = 1;
    }
    JsonArray items = new JsonArray();
    for (int i = (page - 1) * perPage; i < Math.min(buckets.size(), page * perPage); i++) {
      items.add(buckets.get(i).deepCopy());
    }
    JsonObject pagination = new JsonObject();
    pagination.addProperty("current_page", page);
    pagination.addProperty("per_page", perPage);
    pagination.addProperty("total_count", buckets.size());
    pagination.addProperty("total_pages", (buckets.size() + perPage - 1) / perPage);
    JsonObject answer = new JsonObject();
    answer.add("buckets", items);
    answer.add("pagination", pagination);
    return ok(answer);
  }

  /** Buckets whose name and pages whose title contain "q", ignoring case. */
  private Answer search(Map<String, String> query) {
    if (!infoCenterEnabled) {
      return error(404, "no info center");
    }
    String q = query.getOrDefault("q", "").trim().toLowerCase(Locale.ROOT);
    JsonArray foundBuckets = new JsonArray();
    JsonArray foundPages = new JsonArray();
    if (!q.isEmpty()) {
      for (JsonObject bucket : buckets) {
        if (bucket.get("name").getAsString().toLowerCase(Locale.ROOT).contains(q)) {
          foundBuckets.add(bucket.deepCopy());
        }
      }
      for (JsonObject page : pages) {
        if (page.getAsJsonObject("data").get("title").getAsString().toLowerCase(Locale.ROOT).contains(q)) {
          foundPages.add(page.deepCopy());
        }
      }
    }
    JsonObject answer = new JsonObject();
    answer.add("buckets", foundBuckets);
    answer.add("pages", foundPages);
    return ok(answer);
  }

  /** What a page shows: text for a detail page, phone and regular items for a list, photos for a gallery. */
  private void addPageContent(JsonObject data, String category, String bucketName) {
    if (category.equals("detail_template")) {
      data.addProperty("description", "All about " + bucketName + ", in one place.");
    } else if (category.equals("list_template")) {
      JsonArray items = new JsonArray();
      JsonObject phone = new JsonObject();
      phone.addProperty("type", "phone");
      phone.add("title", text("Office"));
      phone.addProperty("phone_number", "18001020304");
      items.add(phone);
      JsonObject regular = new JsonObject();
      regular.addProperty("type", "regular");
      regular.add("title", text(bucketName + " sheet"));
      regular.add("description", text("The " + bucketName + " sheet with its documents."));
      regular.addProperty("cover_photo", file("covers/sheet.png"));
      JsonArray documents = new JsonArray();
      String[][] files = {{"sheet.pdf", "application/pdf"}, {"photo.png", "image/png"}};
      for (int d = 0; d < files.length; d++) {
        JsonObject document = new JsonObject();
        document.addProperty("id", d + 1);
        document.addProperty("direct_upload_url", file("docs/" + files[d][0]));
        document.addProperty("upload_file_name", files[d][0]);
        document.addProperty("upload_file_size", 10240);
        document.addProperty("upload_content_type", files[d][1]);
        documents.add(document);
      }
      regular.add("document_list", documents);
      items.add(regular);
      data.add("items", items);
    } else if (category.equals("gallery_template")) {
      JsonArray photos = new JsonArray();
      for (int p = 1; p <= 3; p++) {
        JsonObject photo = new JsonObject();
        photo.addProperty("url", file("gallery/photo" + p + ".png"));
        photo.addProperty("text", bucketName + " photo " + p);
        photos.add(photo);
      }
      data.add("photos", photos);
    }
  }

  private static JsonObject text(String value) {
    JsonObject text = new JsonObject();
    text.addProperty("text", value);
    return text;
  }

  /** "GET buckets/{id}/pages": the bucket's pages (404 for no such bucket); "GET pages/{id}": one page. */
  private Answer pageCall(String call) {
    Matcher bucketPages = Pattern.compile("GET buckets/(\\d+)/pages").matcher(call);
    Matcher onePage = Pattern.compile("GET pages/(\\d+)").matcher(call);
    if (bucketPages.matches() || onePage.matches()) {
      if (!infoCenterEnabled) {
        return error(404, "no info center");
      }
    }
    if (bucketPages.matches()) {
      int bucketId = Integer.parseInt(bucketPages.group(1));
      boolean known = false;
      for (JsonObject bucket : buckets) {
        known |= bucket.get("id").getAsInt() == bucketId;
      }
      if (!known) {
        return error(404, "no such bucket");
      }
      JsonArray found = new JsonArray();
      for (JsonObject page : pages) {
        if (page.get("bucket_id").getAsInt() == bucketId) {
          found.add(page.deepCopy());
        }
      }
      return new Answer(200, found);
    }
    if (onePage.matches()) {
      int id = Integer.parseInt(onePage.group(1));
      for (JsonObject page : pages) {
        if (page.get("id").getAsInt() == id) {
          return ok(page.deepCopy());
        }
      }
      return error(404, "no such page");
    }
    return error(404, "no such path");
  }

  private static int parseInt(String value, int fallback) {
    try {
      return value == null ? fallback : Integer.parseInt(value);
    } catch (NumberFormatException e) {
      return fallback;
    }
  }

  private static JsonArray toArray(List<JsonObject> list) {
    JsonArray array = new JsonArray();
    for (JsonObject item : list) {
      array.add(item.deepCopy());
    }
    return array;
  }

  // endregion
}
