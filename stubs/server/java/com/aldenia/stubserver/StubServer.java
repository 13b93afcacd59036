/*
 * Stand-in for the app's backend (the https host in WebServiceURL, reached through ServiceClass and
 * the multipart uploaders). A small in-memory server on 127.0.0.1 built on the JDK HttpServer and
 * org.json, seeded from stubs/server/seed.json. Paths, parameters and reply keys follow the app's
 * callers (WebServiceClass and the screens' parsers). OTPs are random and only written to the log,
 * as an SMS gateway would send them; the billing stand-in never marks an order paid.
 */
package com.aldenia.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Answers the app's HTTP calls from in-memory state. exchange turns each request's query string,
 * form, JSON or multipart body, and its GIGATOKEN or Authorization token, into a Req; paths under
 * files/ skip this and return stored upload bytes. Then, holding the server's lock, it looks up
 * the user and routes on "METHOD path", first exactly and then with the last path segment taken as
 * r.id. Handlers read the seed JSON and change the shared maps; need throws Unauthorised, which
 * becomes a 401 reply, and other exceptions become a 500. Users, appointments, members, vitals,
 * records and uploads share one id counter, which starts above the seeded clinic and link ids.
 */
public class StubServer {

    private static final int PAGE_SIZE = 10;
    private static final double RADIUS_KM = 50;
    private static final String[] VITAL_KEYS = {"height", "weight", "bmi", "temparature", "bp", "pulse",
            "blood_sugar", "date", "time", "notes", "smoker", "alcoholic"};

    private final HttpServer http;
    private final SecureRandom random = new SecureRandom();
    private final JSONObject seed;
    private final Map<String, JSONObject> users = new LinkedHashMap<>(), members = new LinkedHashMap<>(),
            appointments = new LinkedHashMap<>(), vitals = new LinkedHashMap<>(), records = new LinkedHashMap<>(),
            orders = new HashMap<>(), accessRequests = new LinkedHashMap<>();
    private final Map<String, Upload> files = new HashMap<>();
    private final Map<String, String> otps = new HashMap<>();
    private final Set<String> verified = new HashSet<>();
    private final Map<String, Set<String>> booked = new HashMap<>();
    private final List<JSONObject> supportRequests = new ArrayList<>(), reminders = new ArrayList<>();
    private String guestNotifications = "1";
    private int nextId = 100;

    record Upload(String field, String name, byte[] data) { }

    static final class Unauthorised extends RuntimeException { }

    static final class Req {
        String method, path, id, token;
        JSONObject user, json = new JSONObject();
        final Map<String, String> q = new HashMap<>(), f = new HashMap<>();
        final List<Upload> uploads = new ArrayList<>();
        int http = 200;

        String q(String k) { return clean(q.get(k)); }

        String f(String k) { return clean(f.get(k)); }

        static String clean(String v) { return v == null || v.equals("null") ? "" : v.trim(); }
    }

    private StubServer(int port, JSONObject seed) throws IOException {
        this.seed = seed;
        for (String key : new String[]{"clinics", "links"}) {
            JSONArray list = seed.optJSONArray(key);
            for (int i = 0; i < list.length(); i++) nextId = Math.max(nextId, list.optJSONObject(i).optInt("id") + 1);
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::exchange);
        http.start();
    }

    public static StubServer start(int port) {
        try {
            String file = System.getProperty("stubserver.seed", "stubs/server/seed.json");
            Path path = Paths.get(file);
            if (!Files.exists(path)) path = Paths.get("seed.json");
            return new StubServer(port, new JSONObject(new String(Files.readAllBytes(path), StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException("stub server could not start: " + e, e);
        }
    }

    public int port() { return http.getAddress().getPort(); }

    public String baseUrl() { return "http://127.0.0.1:" + port(); }

    public void stop() { http.stop(0); }

    public synchronized String lastOtp(String mobile) { return otps.get(mobile); }

    /** The app version record that user/appversion answers with (version, logout, mandatory). */
    public synchronized JSONObject appVersion() { return seed.optJSONObject("appVersion"); }

    /** The last call status the app reported for an appointment (PUT user/appointments/{id}/). */
    public synchronized String callStatus(String appointmentId) { return appointments.get(appointmentId).optString("callStatus"); }

    /** The doctor's side: a doctor asks to see a patient's health records. Returns the request id. */
    public synchronized String requestRecordAccess(String patientId, String doctorId) throws Exception {
        String id = id();
        accessRequests.put(id, new JSONObject().put("id", id).put("patientId", patientId).put("doctorId", doctorId).put("response", "pending"));
        return id;
    }

    public static void main(String[] args) {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stub server listening on " + server.baseUrl());
    }

    // ---------------------------------------------------------------- transport

    private void exchange(HttpExchange ex) throws IOException {
        JSONObject out;
        Req r = new Req();
        try {
            r.method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
            r.path = ex.getRequestURI().getRawPath().replaceAll("^/+|/+$", "");
            parsePairs(ex.getRequestURI().getRawQuery(), r.q);
            byte[] body = readAll(ex.getRequestBody());
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).toLowerCase(Locale.ROOT);
            if (r.path.startsWith("files/")) {
                serveFile(ex, r.path.split("/")[1]);
                return;
            }
            if (type.contains("multipart/form-data")) {
                // the boundary keeps its case and may be followed by "; charset=..."
                parseMultipart(body, ex.getRequestHeaders().getFirst("Content-Type").replaceAll("(?i)^.*boundary=\"?([^\";]*).*$", "$1"), r);
            } else if (type.contains("json") && body.length > 0) {
                r.json = new JSONObject(new String(body, StandardCharsets.UTF_8));
                for (Iterator<String> it = r.json.keys(); it.hasNext(); ) {
                    String k = it.next();
                    r.f.put(k, r.json.optString(k));
                }
            } else {
                parsePairs(new String(body, StandardCharsets.UTF_8), r.f);
            }
            String token = ex.getRequestHeaders().getFirst("GIGATOKEN");
            if (token == null) token = ex.getRequestHeaders().getFirst("Authorization");
            if (token != null) r.token = token.replaceFirst("^(Bearer|Token) ", "").trim();
            synchronized (this) {
                r.user = userByToken(r.token);
                out = route(r);
            }
        } catch (Unauthorised e) {
            r.http = 401;
            out = reply(401, "Please log in again");
        } catch (Exception e) {
            e.printStackTrace();
            r.http = 500;
            out = reply(500, "Server error: " + e);
        }
        byte[] bytes = String.valueOf(out).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(r.http, bytes.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(bytes); }
    }

    private void serveFile(HttpExchange ex, String id) throws IOException {
        Upload file;
        synchronized (this) { file = files.get(id); }
        byte[] data = file == null ? new byte[0] : file.data();
        ex.sendResponseHeaders(file == null ? 404 : 200, data.length == 0 ? -1 : data.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(data); }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        in.transferTo(bytes);
        return bytes.toByteArray();
    }

    private static void parsePairs(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            into.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    /** Splits a multipart body into text fields (into r.f) and files (into r.uploads). */
    private static void parseMultipart(byte[] body, String boundary, Req r) {
        byte[] mark = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, mark, 0);
        while (pos >= 0) {
            int start = pos + mark.length;
            if (start + 2 > body.length || (body[start] == '-' && body[start + 1] == '-')) break;
            int next = indexOf(body, mark, start);
            if (next < 0) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd > 0 && headEnd < next) {
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                byte[] data = java.util.Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
                String name = attribute(head, "name"), fileName = attribute(head, "filename");
                if (fileName != null) r.uploads.add(new Upload(name, fileName, data));
                else if (name != null) r.f.put(name, new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String attribute(String head, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = from; i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) if (data[i + j] != part[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------- routing

    private JSONObject route(Req r) throws Exception {
        JSONObject out = exact(r, r.method + " " + r.path);
        int slash = r.path.lastIndexOf('/');
        if (out == null && slash > 0) {
            r.id = decode(r.path.substring(slash + 1));
            out = withId(r, r.method + " " + r.path.substring(0, slash) + "/*");
        }
        if (out == null) {
            r.http = 404;
            out = reply(404, "No such endpoint: " + r.method + " /" + r.path);
        }
        return out;
    }

    private JSONObject exact(Req r, String key) throws Exception {
        switch (key) {
            case "GET user/appversion": return ok().put("details", new JSONObject(seed.optJSONObject("appVersion").toString()));
            case "POST login/otp": return loginOtp(r);
            case "POST login/otp/verification": return loginOtpVerify(r);
            case "POST login": return login(r);
            case "POST user/notifications": case "PUT user/notifications": return deviceId(r);
            case "POST signup/mobileverification": return signupMobile(r);
            case "POST user/mobileverification": return verifyOtp(r);
            case "POST register": return register(r);
            case "POST user/resetpassword": return resetPassword(r);
            case "POST user/createpassword": return createPassword(r);
            case "PUT user/updatepassword": return updatePassword(r);
            case "GET user/updatemobile": return updateMobileOtp(r);
            case "PUT user/updatemobile": return updateMobile(r);
            case "PUT user/updateprofile": return updateProfile(r);
            case "POST user/sendotp": newOtp(r.f("mobile")); return ok().put("details", status("1", "OTP sent"));
            case "GET patient/dashboard": return dashboard(r);
            case "GET search/suggestions": return ok().put("details", named(seed.optJSONArray("specialities")));
            case "GET user/recentsearch": return recentSearch(r);
            case "GET search/suggestionsarea": return areas(r);
            case "GET search/cities": return cities();
            case "GET search/autosuggestions": return autoSuggestions(r);
            case "GET searchdoctor": return searchDoctors(r);
            case "GET vc/searchdoctor": return vcDoctors(r);
            case "GET doctor/timeslots": return timeSlots(r);
            case "POST user/appointments": return book(r);
            case "GET user/appointments": return appointmentList(r);
            case "POST user/appointments/oncall": return onCall(r);
            case "POST payment/orderid": return orderId(r);
            case "POST payment/appointment/isfree": return ok().put("details", new JSONObject().put("status", isFree(r) ? "1" : "0"));
            case "POST support/appointment/process": return support(r);
            case "GET user/feedback/reasons": return feedbackReasons(r);
            case "POST user/feedback": return feedback(r);
            case "GET user/appointments/clinicalnotes": return clinicalNotes(r);
            case "GET user/appointments/prescription": return ok().put("details", ownAppointment(r, r.q("appointmentId")).optJSONArray("prescriptions") == null
                    ? new JSONArray() : ownAppointment(r, r.q("appointmentId")).getJSONArray("prescriptions"));
            case "GET user/appointments/billing": return billing(r, false);
            case "GET user/appointments/billing/estimation": return billing(r, true);
            case "POST user/appointments/virtual/reminder": return reminder(r);
            case "GET user/vitals": return vitalsList(r);
            case "POST user/vitals": return saveVital(r, null);
            case "GET user/familymembers": return familyList(r);
            case "POST user/familymembers": return saveMember(r, null);
            case "GET user/mydoctors": return myDoctorsReply(r);
            case "GET user/healthrecords": return recordsReply(r, "appointmentId", r.q("appointmentId"), 204);
            case "POST user/healthrecords": return addRecord(r, true);
            case "POST user/healthrecord/upload": return addFile(r);
            case "GET patient/healthrecords": return recordsReply(r, "patientId", r.q("patientId"), 200);
            case "POST patient/healthrecords": return addRecord(r, false);
            case "GET user/recordaccess": return recordAccess(r);
            case "POST firebase/uid": return firebaseUids(r);
            case "POST chat/healthrecords": return chatFile(r);
            case "GET user/settings": return ok().put("details", new JSONObject().put("notifications",
                    r.user == null ? guestNotifications : r.user.optString("notificationsFlag")));
            case "PUT user/settings": return settings(r);
            case "GET user/notifications/app": return ok().put("details", need(r).optJSONArray("notifications"));
            case "GET user/points": return points(r);
            case "GET user/points/history": return ok().put("details", seed.optJSONArray("pointsRules"));
            case "GET healthtips": return ok().put("details", seed.optJSONArray("healthTips"));
            default: return null;
        }
    }

    private JSONObject withId(Req r, String key) throws Exception {
        switch (key) {
            case "GET user/familymembers/*": return memberReply(r);
            case "PUT user/familymembers/*": return saveMember(r, ownMember(r, r.id));
            case "DELETE user/familymembers/*": return deleteMember(r);
            case "GET user/appointments/*": return appointmentDetail(r);
            case "PUT user/appointments/*": return updateAppointment(r);
            case "GET user/doctordetails/*": return doctorDetails(r);
            case "GET search/clinic/*": return clinicDetails(r);
            case "GET user/vitals/*": return vitalsReply(r, List.of(ownVital(r)), true);
            case "PUT user/vitals/*": return saveVital(r, ownVital(r));
            case "DELETE user/vitals/*": vitals.remove(ownVital(r).optString("id")); return ok();
            case "DELETE user/mydoctors/*": return hideDoctors(r);
            case "GET user/healthrecords/*": case "GET patient/healthrecords/*": return recordReply(r);
            case "DELETE user/healthrecords/*": records.remove(ownRecord(r, r.id).optString("healthrecordId")); return ok();
            case "DELETE patient/healthrecords/*": return deleteRecordFile(r);
            case "PUT user/recordaccess/*": return answerAccess(r);
            default: return null;
        }
    }

    // ---------------------------------------------------------------- helpers

    private static JSONObject ok() throws Exception { return new JSONObject().put("responseCode", 200); }

    private static JSONObject reply(int code, String message) {
        try {
            return new JSONObject().put("responseCode", code).put("status", "0").put("message", message);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject status(String status, String message) throws Exception {
        return new JSONObject().put("status", status).put("message", message);
    }

    private String id() { return String.valueOf(nextId++); }

    private static String today() { return LocalDate.now().toString(); }

    private static boolean blank(String s) { return s == null || s.isEmpty(); }

    private JSONObject need(Req r) {
        if (r.user == null) throw new Unauthorised();
        return r.user;
    }

    private JSONObject userByToken(String token) {
        if (blank(token)) return null;
        for (JSONObject u : users.values()) if (token.equals(u.optString("token"))) return u;
        return null;
    }

    private JSONObject userBy(String key, String value) {
        if (blank(value)) return null;
        for (JSONObject u : users.values()) if (value.equalsIgnoreCase(u.optString(key))) return u;
        return null;
    }

    private static JSONObject pick(JSONObject src, String... keys) throws Exception {
        JSONObject out = new JSONObject();
        for (String k : keys) out.put(k, src.has(k) ? src.get(k) : "");
        return out;
    }

    private static JSONArray named(JSONArray names) throws Exception {
        JSONArray out = new JSONArray();
        for (int i = 0; i < names.length(); i++) out.put(new JSONObject().put("name", names.optString(i)));
        return out;
    }

    private static List<JSONObject> list(JSONArray array) {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) out.add(array.optJSONObject(i));
        return out;
    }

    private static List<String> strings(JSONArray array) {
        List<String> out = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) out.add(array.optString(i));
        return out;
    }

    private static void push(JSONObject holder, String key, Object value) throws Exception {
        if (!holder.has(key)) holder.put(key, new JSONArray());
        holder.getJSONArray(key).put(value);
    }

    private static JSONArray remove(JSONArray array, int index) {
        JSONArray out = new JSONArray();
        for (int i = 0; i < array.length(); i++) if (i != index) out.put(array.opt(i));
        return out;
    }

    private String newOtp(String mobile) {
        String otp = String.format("%06d", random.nextInt(1_000_000));
        otps.put(mobile, otp);
        System.out.println("OTP for " + mobile + ": " + otp);
        return otp;
    }

    private boolean checkOtp(String mobile, String otp) {
        if (blank(mobile) || blank(otp) || !otp.equals(otps.get(mobile))) return false;
        otps.remove(mobile);
        verified.add(mobile);
        return true;
    }

    /** Adds the points of a seed rule to the user's ledger and returns the text the app shows. */
    private String award(JSONObject user, String action) throws Exception {
        for (JSONObject rule : list(seed.optJSONArray("pointsRules"))) {
            if (!rule.optString("action").equals(action)) continue;
            user.put("points", user.optInt("points") + rule.optInt("points"));
            push(user, "ledger", pick(rule, "name", "description", "condition", "points").put("date", today()));
            return rule.optInt("points") + " points earned";
        }
        return "";
    }

    private void notify(JSONObject user, String title, String description) throws Exception {
        push(user, "notifications", new JSONObject().put("id", id()).put("title", title)
                .put("description", description).put("date", today()));
    }

    private JSONObject newUser(String name, String email, String mobile) throws Exception {
        JSONObject u = new JSONObject().put("id", id()).put("name", name).put("email", email).put("mobile", mobile)
                .put("password", "").put("gender", "").put("image", "").put("points", 0).put("fcm", "")
                .put("notificationsFlag", "1").put("token", Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong()));
        u.put("referralCode", "REF" + u.optString("id"));
        for (String k : new String[]{"ledger", "redeems", "notifications", "recent", "recentDoctors", "recentClinics", "hiddenDoctors"})
            u.put(k, new JSONArray());
        users.put(u.optString("id"), u);
        JSONObject self = new JSONObject().put("id", id()).put("userId", u.optString("id")).put("name", name)
                .put("gender", "").put("relationship", "Self").put("dob", "0000-00-00").put("bloodgroup", "").put("image", "");
        members.put(self.optString("id"), self);
        return u;
    }

    private JSONObject profile(JSONObject u) throws Exception {
        return pick(u, "email", "name", "mobile", "gender", "image", "referralCode").put("userId", u.optString("token"))
                .put("userTypeId", u.optString("id")).put("role", "1").put("points", u.optInt("points"));
    }

    private String storeFile(Upload upload) {
        String fileId = id();
        files.put(fileId, upload);
        return fileId;
    }

    private String fileUrl(String fileId) {
        return "http://127.0.0.1:" + port() + "/files/" + fileId + "/" + files.get(fileId).name().replaceAll("[^A-Za-z0-9._-]", "_");
    }

    // ---------------------------------------------------------------- accounts

    private JSONObject loginOtp(Req r) throws Exception {
        if (userBy("mobile", r.f("mobile")) == null) return reply(204, "You don't have an account, please sign up");
        newOtp(r.f("mobile"));
        return ok().put("status", "1").put("message", "OTP sent to " + r.f("mobile"));
    }

    private JSONObject loginOtpVerify(Req r) throws Exception {
        JSONObject u = userBy("mobile", r.f("mobile"));
        if (u == null) return reply(204, "You don't have an account, please sign up");
        if (!checkOtp(r.f("mobile"), r.f("otp"))) return ok().put("status", "0").put("message", "Invalid OTP");
        verified.remove(r.f("mobile"));
        return ok().put("status", "1").put("message", "Logged in").put("details", profile(u));
    }

    private JSONObject login(Req r) throws Exception {
        String id = r.f("email");
        JSONObject u = userBy(id.contains("@") ? "email" : "mobile", id);
        if (u == null) return reply(204, "You don't have an account, please sign up");
        if (blank(u.optString("password")) || !u.optString("password").equals(r.f("password")))
            return ok().put("status", "0").put("message", "Wrong email or password");
        return ok().put("status", "1").put("message", "Logged in").put("details", profile(u));
    }

    private JSONObject deviceId(Req r) throws Exception {
        if ("POST".equals(r.method)) need(r);
        if (r.user != null) r.user.put("fcm", r.f("firebaseId"));
        return ok().put("details", new JSONObject().put("response", "Device " + ("POST".equals(r.method) ? "registered" : "updated")));
    }

    private JSONObject signupMobile(Req r) throws Exception {
        String mobile = r.f("mobile");
        if (!mobile.matches("\\d{10}")) return ok().put("details", status("0", "Enter a valid 10 digit mobile number"));
        JSONObject u = userBy("mobile", mobile);
        if (u != null && !blank(u.optString("password")))
            return ok().put("details", status("0", "This mobile is already registered, please log in"));
        newOtp(mobile);
        return ok().put("details", status("1", "OTP sent"));
    }

    private JSONObject verifyOtp(Req r) throws Exception {
        if (!checkOtp(r.f("mobile"), r.f("otp"))) return reply(204, "OTP Invalid").put("details", status("0", "OTP Invalid"));
        return ok().put("details", status("1", "Verified"));
    }

    private JSONObject register(Req r) throws Exception {
        String mobile = r.f("mobile"), email = r.f("email");
        JSONObject u = userBy("mobile", mobile), byEmail = userBy("email", email);
        String problem = !verified.contains(mobile) ? "Please verify your mobile number first"
                : blank(r.f("name")) || blank(r.f("password")) ? "Name and password are required"
                : u != null && !blank(u.optString("password")) ? "This mobile is already registered"
                : byEmail != null && byEmail != u ? "This email is already registered" : null;
        if (problem != null) return ok().put("status", "0").put("message", problem).put("details", status("0", problem));
        verified.remove(mobile);
        if (u == null) u = newUser(r.f("name"), email, mobile);
        u.put("name", r.f("name")).put("email", email).put("password", r.f("password"));
        for (JSONObject m : members.values())
            if (m.optString("userId").equals(u.optString("id")) && m.optString("relationship").equals("Self")) m.put("name", r.f("name"));
        String points = award(u, "register");
        JSONObject referrer = userBy("referralCode", r.f("referralCode"));
        if (referrer != null && referrer != u) award(referrer, "referral");
        notify(u, "Welcome", "Your account is ready.");
        return ok().put("status", "1").put("message", "Registered").put("points", points)
                .put("details", status("1", "Registered").put("userId", u.optString("id")));
    }

    private JSONObject resetPassword(Req r) throws Exception {
        String text = r.f("mobile");
        boolean email = text.contains("@");
        JSONObject u = userBy(email ? "email" : "mobile", text);
        if (u == null) return reply(204, "You don't have an account, please sign up");
        if (email) System.out.println("Password reset mail for " + text);
        else newOtp(text);
        return ok().put("details", new JSONObject().put("userId", u.optString("id")).put("label", email ? "email" : "mobile")
                .put("message", email ? "A reset link was sent to your email" : "OTP sent"));
    }

    private JSONObject createPassword(Req r) throws Exception {
        JSONObject u = users.get(r.f("userId"));
        if (u == null || !verified.remove(u.optString("mobile")) || blank(r.f("password")))
            return reply(204, "Verify the OTP first").put("details", status("0", "Verify the OTP first"));
        u.put("password", r.f("password"));
        return ok().put("details", status("1", "Password created"));
    }

    private JSONObject updatePassword(Req r) throws Exception {
        JSONObject u = need(r);
        if (!u.optString("password").equals(r.f("oldPassword")) || blank(r.f("newPassword")))
            return ok().put("details", new JSONObject().put("response", "0").put("message", "Old password is wrong"));
        u.put("password", r.f("newPassword"));
        return ok().put("details", new JSONObject().put("response", "1").put("message", "Password updated"));
    }

    private JSONObject updateMobileOtp(Req r) throws Exception {
        need(r);
        if (userBy("mobile", r.q("mobile")) != null) return reply(409, "This mobile is already in use");
        newOtp(r.q("mobile"));
        return ok().put("message", "OTP sent").put("details", status("1", "OTP sent"));
    }

    private JSONObject updateMobile(Req r) throws Exception {
        JSONObject u = need(r);
        if (!checkOtp(r.f("mobile"), r.f("otp")))
            return ok().put("details", new JSONObject().put("response", "0").put("message", "Invalid OTP"));
        verified.remove(r.f("mobile"));
        u.put("mobile", r.f("mobile"));
        return ok().put("details", new JSONObject().put("response", "1").put("message", "Mobile updated"));
    }

    private JSONObject updateProfile(Req r) throws Exception {
        JSONObject u = need(r);
        for (String k : new String[]{"name", "email", "gender"}) if (r.f.containsKey(k)) u.put(k, r.f(k));
        if (!blank(r.f("image"))) u.put("image", fileUrl(storeFile(new Upload("image", "profile.jpg", base64(r.f("image"))))));
        return ok().put("status", "1").put("message", "Profile updated").put("details", profile(u));
    }

    private JSONObject settings(Req r) throws Exception {
        String flag = "1".equals(r.f("notifications")) ? "1" : "0";
        if (r.user == null) guestNotifications = flag;
        else r.user.put("notificationsFlag", flag);
        return ok().put("status", "1").put("message", "Updated");
    }

    private JSONObject points(Req r) throws Exception {
        if (r.user == null) return ok().put("details", new JSONArray()).put("redeemHistory", new JSONArray());
        return ok().put("details", r.user.optJSONArray("ledger")).put("redeemHistory", r.user.optJSONArray("redeems"));
    }

    private static byte[] base64(String text) {
        try {
            return Base64.getMimeDecoder().decode(text.replaceFirst("^data:[^,]*,", ""));
        } catch (IllegalArgumentException e) {
            return text.getBytes(StandardCharsets.UTF_8);
        }
    }

    // ---------------------------------------------------------------- doctors, clinics and search

    private JSONObject clinic(String id) {
        for (JSONObject c : list(seed.optJSONArray("clinics"))) if (c.optString("id").equals(id)) return c;
        return null;
    }

    private JSONObject doctor(String id) {
        for (JSONObject d : list(seed.optJSONArray("doctors"))) if (d.optString("id").equals(id)) return d;
        return null;
    }

    private List<JSONObject> links(String key, String value) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject l : list(seed.optJSONArray("links"))) if (blank(value) || l.optString(key).equals(value)) out.add(l);
        return out;
    }

    private JSONObject link(String clinicId, String doctorId) {
        for (JSONObject l : links("clinicId", clinicId)) if (l.optString("doctorId").equals(doctorId)) return l;
        return null;
    }

    /** A clinic is online / in-clinic when any of its doctors is. */
    private String clinicFlag(String clinicId, String flag) {
        for (JSONObject l : links("clinicId", clinicId)) if ("1".equals(l.optString(flag))) return "1";
        return "0";
    }

    private String words(JSONObject d, JSONObject c) {
        StringBuilder text = new StringBuilder();
        for (String k : new String[]{"specializations", "services", "symptoms"}) text.append(' ').append(strings(d.optJSONArray(k)));
        return (d.optString("name") + text + ' ' + c.optString("name") + ' ' + c.optString("area") + ' ' + c.optString("city"))
                .toLowerCase(Locale.ROOT);
    }

    private static boolean matches(String text, String keyword) {
        if (blank(keyword)) return true;
        for (String word : keyword.toLowerCase(Locale.ROOT).split("[\\s,]+")) if (!text.contains(word)) return false;
        return true;
    }

    /** Place filter: when the caller sent coordinates, only clinics within RADIUS_KM of them. */
    private static boolean near(JSONObject clinic, Req r) {
        double lat, lng;
        try {
            lat = Double.parseDouble(r.q("latitude"));
            lng = Double.parseDouble(r.q("longitude"));
        } catch (NumberFormatException e) {
            return true;
        }
        double dLat = Math.toRadians(clinic.optDouble("latitude") - lat), dLng = Math.toRadians(clinic.optDouble("longitude") - lng);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(clinic.optDouble("latitude"))) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)) <= RADIUS_KM;
    }

    /** Doctor-clinic links that match the keyword and place of the request. */
    private List<JSONObject> found(Req r, boolean onlineOnly) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject l : links("", null)) {
            JSONObject c = clinic(l.optString("clinicId")), d = doctor(l.optString("doctorId"));
            if (matches(words(d, c), r.q("keyword")) && near(c, r) && (!onlineOnly || "1".equals(l.optString("isOnline")))) out.add(l);
        }
        return out;
    }

    private static <T> List<T> page(List<T> all, Req r) {
        int page = 0;
        try { page = Integer.parseInt(r.q("page")); } catch (NumberFormatException ignored) { }
        int from = Math.min(all.size(), page * PAGE_SIZE);
        return all.subList(from, Math.min(all.size(), from + PAGE_SIZE));
    }

    private void remember(Req r, String keyword) throws Exception {
        if (r.user == null || blank(keyword)) return;
        JSONArray recent = r.user.optJSONArray("recent");
        for (int i = 0; i < recent.length(); i++) if (recent.optString(i).equalsIgnoreCase(keyword)) return;
        recent.put(keyword);
    }

    private JSONObject clinicOfDoctor(JSONObject l) throws Exception {
        JSONObject c = clinic(l.optString("clinicId"));
        return pick(c, "id", "name", "address", "area", "city", "is_subscribed", "mobile")
                .put("fee", l.optString("fee")).put("onCall", l.optString("onCall")).put("isInClinic", l.optString("isInClinic"))
                .put("isOnline", l.optString("isOnline")).put("clinicDoctorId", l.optString("id"));
    }

    private JSONObject doctorCard(JSONObject d, JSONObject l) throws Exception {
        JSONObject c = clinic(l.optString("clinicId"));
        JSONArray languages = new JSONArray();
        for (String name : strings(d.optJSONArray("languages"))) languages.put(new JSONObject().put("name", name));
        return new JSONObject().put("doctorId", d.optString("id")).put("doctorName", d.optString("name"))
                .put("doctorImage", d.optString("image")).put("doctorUrl", d.optString("url")).put("doctorLicense", d.optString("license"))
                .put("doctorEducation", d.optString("education")).put("doctorExperience", d.optString("experience"))
                .put("doctorGender", d.optString("gender")).put("doctorSpecialization", d.optJSONArray("specializations"))
                .put("doctorService", d.optJSONArray("services")).put("doctorLanguage", languages)
                .put("doctorMobile", d.optString("mobile")).put("doctorEmail", d.optString("email"))
                .put("doctorDescription", d.optString("description")).put("doctorFee", l.optString("fee"))
                .put("doctorSlot", "").put("doctorOnCall", l.optString("onCall"))
                .put("clinicSubscription", c.optString("is_subscribed")).put("clinicId", c.optString("id"))
                .put("clinicName", c.optString("name")).put("clinicArea", c.optString("area")).put("clinicCity", c.optString("city"))
                .put("clinicAddress", c.optString("address")).put("clinicContactNumber", c.optString("contact"))
                .put("isOnline", l.optString("isOnline")).put("isInClinic", l.optString("isInClinic"));
    }

    private JSONObject clinicCard(JSONObject c, List<JSONObject> withLinks) throws Exception {
        JSONArray doctors = new JSONArray();
        for (JSONObject l : withLinks) {
            JSONObject d = doctor(l.optString("doctorId"));
            doctors.put(pick(d, "id", "name", "mobile", "email", "url", "gender", "image", "education", "description", "experience")
                    .put("clinicDoctorId", l.optString("id")).put("fee", l.optString("fee")).put("slot", "")
                    .put("onCall", l.optString("onCall")).put("isOnline", l.optString("isOnline"))
                    .put("isInClinic", l.optString("isInClinic")).put("license", d.optString("license"))
                    .put("specialization", d.optJSONArray("specializations")).put("service", d.optJSONArray("services"))
                    .put("language", doctorCard(d, l).optJSONArray("doctorLanguage")));
        }
        String contact = c.optString("contact");
        return new JSONObject().put("clinicId", c.optString("id")).put("clinicName", c.optString("name"))
                .put("clinicMap", "https://maps.google.com/?q=" + c.optDouble("latitude") + "," + c.optDouble("longitude"))
                .put("clinicAddress", c.optString("address")).put("clinicImage", c.optString("image"))
                .put("clinicMobile", c.optString("mobile")).put("clinicEmail", c.optString("email"))
                .put("clinicSubscription", c.optString("is_subscribed")).put("clinicArea", c.optString("area"))
                .put("clinicCity", c.optString("city")).put("clinicContactNumber", contact).put("clinicContactCall", contact)
                .put("clinicContactSms", c.optString("mobile")).put("clinicContactWhatsapp", c.optString("mobile"))
                .put("clinicCode", c.optString("code")).put("isOnline", clinicFlag(c.optString("id"), "isOnline"))
                .put("isInClinic", clinicFlag(c.optString("id"), "isInClinic"))
                .put("clinicDoctorId", withLinks.isEmpty() ? "" : withLinks.get(0).optString("id")).put("doctors", doctors);
    }

    private JSONObject areas(Req r) throws Exception {
        JSONArray out = new JSONArray();
        for (JSONObject a : list(seed.optJSONArray("areas")))
            if (matches((a.optString("name") + " " + a.optString("city")).toLowerCase(Locale.ROOT), r.q("keyword")))
                out.put(pick(a, "id", "name", "city", "latitude", "longitude"));
        return out.length() == 0 ? reply(204, "No areas found") : ok().put("details", out);
    }

    private JSONObject cities() throws Exception {
        Set<String> names = new java.util.LinkedHashSet<>();
        for (JSONObject a : list(seed.optJSONArray("areas"))) names.add(a.optString("city"));
        return ok().put("details", named(new JSONArray(names)));
    }

    private JSONObject recentSearch(Req r) throws Exception {
        JSONObject u = need(r);
        return ok().put("details", u.optJSONArray("recent"))
                .put("data", new JSONObject().put("clinic", u.optJSONArray("recentClinics")).put("doctor", u.optJSONArray("recentDoctors")));
    }

    private JSONObject autoSuggestions(Req r) throws Exception {
        String keyword = r.q("keyword");
        JSONObject details = new JSONObject();
        int total = 0;
        String[][] kinds = {{"speciality", "specialities"}, {"service", "services"}, {"symptom", "symptoms"}};
        for (String[] kind : kinds) {
            JSONArray hits = new JSONArray();
            List<String> names = strings(seed.optJSONArray(kind[1]));
            for (int i = 0; i < names.size(); i++)
                if (matches(names.get(i).toLowerCase(Locale.ROOT), keyword))
                    hits.put(new JSONObject().put("id", String.valueOf(i + 1)).put("name", names.get(i)).put("type", kind[0]));
            details.put(kind[0], hits);
            total += hits.length();
        }
        JSONArray clinics = new JSONArray(), doctors = new JSONArray();
        for (JSONObject c : list(seed.optJSONArray("clinics")))
            if (near(c, r) && matches((c.optString("name") + " " + c.optString("area")).toLowerCase(Locale.ROOT), keyword))
                clinics.put(pick(c, "id", "name", "area", "city").put("type", "clinic"));
        for (JSONObject d : list(seed.optJSONArray("doctors"))) {
            List<JSONObject> at = links("doctorId", d.optString("id"));
            JSONObject c = clinic(at.get(0).optString("clinicId"));
            if (matches(d.optString("name").toLowerCase(Locale.ROOT), keyword) && near(c, r))
                doctors.put(pick(d, "id", "name", "url").put("area", c.optString("area")).put("city", c.optString("city")).put("type", "doctor"));
        }
        details.put("clinic", clinics).put("doctor", doctors);
        remember(r, keyword);
        return total + clinics.length() + doctors.length() == 0 ? reply(204, "No result found") : ok().put("details", details);
    }

    private JSONObject searchDoctors(Req r) throws Exception {
        remember(r, r.q("keyword"));
        List<JSONObject> hits = found(r, false);
        JSONArray out = new JSONArray();
        if (r.q("type").equals("clinic")) {
            Map<String, List<JSONObject>> byClinic = new LinkedHashMap<>();
            for (JSONObject l : hits) byClinic.computeIfAbsent(l.optString("clinicId"), k -> new ArrayList<>()).add(l);
            for (Map.Entry<String, List<JSONObject>> e : page(new ArrayList<>(byClinic.entrySet()), r))
                out.put(clinicCard(clinic(e.getKey()), e.getValue()));
        } else {
            Map<String, List<JSONObject>> byDoctor = new LinkedHashMap<>();
            for (JSONObject l : hits) byDoctor.computeIfAbsent(l.optString("doctorId"), k -> new ArrayList<>()).add(l);
            for (Map.Entry<String, List<JSONObject>> e : page(new ArrayList<>(byDoctor.entrySet()), r)) {
                JSONArray clinics = new JSONArray();
                for (JSONObject l : e.getValue()) clinics.put(clinicOfDoctor(l));
                out.put(doctorCard(doctor(e.getKey()), e.getValue().get(0)).put("clinics", clinics));
            }
        }
        return out.length() == 0 ? reply(204, "No more results") : ok().put("details", out);
    }

    private JSONObject vcDoctors(Req r) throws Exception {
        JSONArray out = new JSONArray();
        Set<String> seen = new HashSet<>();
        List<JSONObject> unique = new ArrayList<>();
        for (JSONObject l : found(r, true)) if (seen.add(l.optString("doctorId"))) unique.add(l);
        for (JSONObject l : page(unique, r)) out.put(doctorCard(doctor(l.optString("doctorId")), l));
        return out.length() == 0 ? reply(204, "No more doctors") : ok().put("details", out);
    }

    private JSONObject doctorDetails(Req r) throws Exception {
        JSONObject d = null;
        for (JSONObject each : list(seed.optJSONArray("doctors"))) if (each.optString("url").equals(r.id)) d = each;
        if (d == null) return reply(204, "Doctor not found");
        JSONArray clinics = new JSONArray();
        for (JSONObject l : links("doctorId", d.optString("id"))) if (near(clinic(l.optString("clinicId")), r)) clinics.put(clinicOfDoctor(l));
        if (r.user != null) {
            JSONArray recent = r.user.optJSONArray("recentDoctors");
            for (int i = recent.length() - 1; i >= 0; i--) if (recent.optJSONObject(i).optString("url").equals(r.id)) recent = remove(recent, i);
            r.user.put("recentDoctors", recent.put(new JSONObject().put("url", r.id).put("keyword", d.optString("name"))));
        }
        return ok().put("details", pick(d, "id", "name", "education", "description", "image", "gender")
                .put("practice_start_year", d.optString("experience")).put("specializations", d.optJSONArray("specializations"))
                .put("services", d.optJSONArray("services")).put("clinics", clinics));
    }

    private JSONObject clinicDetails(Req r) throws Exception {
        JSONObject c = clinic(r.id);
        if (c == null) return reply(204, "Clinic not found");
        if (r.user != null) {
            JSONArray recent = r.user.optJSONArray("recentClinics");
            for (int i = recent.length() - 1; i >= 0; i--) if (recent.optJSONObject(i).optString("id").equals(r.id)) recent = remove(recent, i);
            r.user.put("recentClinics", recent.put(new JSONObject().put("id", r.id).put("keyword", c.optString("name"))));
        }
        return ok().put("details", new JSONArray().put(clinicCard(c, links("clinicId", r.id))));
    }

    // ---------------------------------------------------------------- slots and appointments

    private Set<String> bookedAt(String linkId, String date) {
        return booked.computeIfAbsent(linkId + "|" + date, k -> new HashSet<>());
    }

    private JSONObject timeSlots(Req r) throws Exception {
        JSONObject l = link(r.q("clinic"), r.q("doctor"));
        LocalDate date;
        try { date = LocalDate.parse(r.q("date")); } catch (Exception e) { return reply(204, "Invalid date"); }
        if (l == null || date.isBefore(LocalDate.now())) return reply(204, "No slots");
        JSONObject all = l.optJSONObject(r.q("slotType").equals("vc") ? "vcSlots" : "slots"), free = new JSONObject();
        Set<String> taken = bookedAt(l.optString("id"), date.toString());
        int count = 0;
        for (String part : new String[]{"morning", "afternoon", "evening"}) {
            JSONArray open = new JSONArray();
            for (String time : strings(all.optJSONArray(part))) if (!taken.contains(time)) open.put(time);
            free.put(part, open);
            count += open.length();
        }
        return count == 0 ? reply(204, "No slots") : ok().put("details", new JSONArray().put(free));
    }

    /** Takes a slot of the link on that date; false when it is not one of the doctor's slots or already taken. */
    private boolean take(JSONObject l, String date, String time, boolean vc) {
        try {
            if (LocalDateTime.of(LocalDate.parse(date), LocalTime.parse(time)).isBefore(LocalDateTime.now())) return false;
        } catch (Exception e) {
            return false;
        }
        JSONObject all = l.optJSONObject(vc ? "vcSlots" : "slots");
        boolean known = false;
        for (String part : new String[]{"morning", "afternoon", "evening"}) known |= strings(all.optJSONArray(part)).contains(time);
        return known && bookedAt(l.optString("id"), date).add(time);
    }

    private void release(JSONObject a) {
        if (!blank(a.optString("date"))) bookedAt(a.optString("clinicDoctorId"), a.optString("date")).remove(a.optString("time"));
    }

    private JSONObject memberNamed(JSONObject user, String name) {
        JSONObject self = null;
        for (JSONObject m : members.values()) {
            if (!m.optString("userId").equals(user.optString("id"))) continue;
            if (m.optString("name").equalsIgnoreCase(name)) return m;
            if (m.optString("relationship").equals("Self")) self = m;
        }
        return self;
    }

    /** Booking user: the token's user, or for a guest the account of that mobile (made when new). */
    private JSONObject booker(Req r, boolean[] isNew) throws Exception {
        if (r.user != null) return r.user;
        JSONObject u = userBy("mobile", r.f("mobile"));
        isNew[0] = u == null;
        return u != null ? u : newUser(r.f("name"), r.f("email"), r.f("mobile"));
    }

    private JSONObject newAppointment(JSONObject u, JSONObject l, Req r) throws Exception {
        JSONObject patient = memberNamed(u, r.f("name"));
        JSONObject a = new JSONObject().put("id", id()).put("userId", u.optString("id")).put("clinicDoctorId", l.optString("id"))
                .put("doctorId", l.optString("doctorId")).put("clinicId", l.optString("clinicId")).put("patientId", patient.optString("id"))
                .put("patientName", r.f("name")).put("patientAge", r.f("age")).put("patientGender", r.f("gender"))
                .put("mobile", r.f("mobile")).put("email", r.f("email")).put("complaint", r.f("complaint"))
                .put("type", blank(r.f("type")) ? "New" : r.f("type")).put("isOnline", "1".equals(r.f("isOnline")) ? "1" : "0")
                .put("status", "New").put("callType", "null").put("prescriptions", new JSONArray()).put("procedures", new JSONArray())
                .put("paid", 0);
        a.put("channelName", "1".equals(a.optString("isOnline")) ? "apt" + a.optString("id") : "");
        appointments.put(a.optString("id"), a);
        JSONArray hidden = u.optJSONArray("hiddenDoctors");
        for (int i = hidden.length() - 1; i >= 0; i--) if (hidden.optString(i).equals(l.optString("id"))) u.put("hiddenDoctors", hidden = remove(hidden, i));
        return a;
    }

    private JSONObject book(Req r) throws Exception {
        JSONObject l = link(r.f("clinic"), r.f("doctor"));
        if (l == null) return ok().put("details", status("0", "Doctor is not available at this clinic"));
        boolean vc = "1".equals(r.f("isOnline"));
        String problem = null;
        if (vc && Integer.parseInt(l.optString("fee", "0")) > 0 && !isFree(r)) {
            JSONObject order = orders.get(r.f("razorpay_order_id"));
            if (order == null || !"paid".equals(order.optString("status"))) problem = "Payment not completed, booking failed";
        }
        if (problem == null && !take(l, r.f("date"), r.f("time"), vc)) problem = "This slot is no longer available";
        if (problem != null) return ok().put("details", status("0", problem));
        boolean[] isNew = {false};
        JSONObject u = booker(r, isNew), a = newAppointment(u, l, r).put("date", r.f("date")).put("time", r.f("time"));
        JSONObject details = status("1", "Appointment booked" + (vc ? ", join online at the booked time" : ""))
                .put("appointmentId", a.optString("id"));
        if ("1".equals(r.f("points"))) {
            int used = Math.min(u.optInt("points"), Integer.parseInt(l.optString("fee", "0")));
            u.put("points", u.optInt("points") - used);
            push(u, "redeems", new JSONObject().put("points", used).put("date", today()).put("appointmentId", a.optString("id")));
            details.put("wallet", used);
        }
        if (r.user == null) details.put("userId", u.optString("id")).put("isNew", isNew[0] ? "1" : "0");
        String points = award(u, "booking");
        notify(u, "Appointment booked", doctor(l.optString("doctorId")).optString("name") + " on " + r.f("date") + " at " + r.f("time"));
        return ok().put("points", points).put("details", details);
    }

    private JSONObject onCall(Req r) throws Exception {
        JSONObject l = link(r.f("clinic"), r.f("doctor"));
        if (l == null || !"1".equals(l.optString("onCall"))) return ok().put("points", "").put("details", status("0", "Doctor does not take requests"));
        JSONObject u = booker(r, new boolean[1]);
        JSONObject a = newAppointment(u, l, r).put("status", "waiting").put("date", r.f("date")).put("time", r.f("from_time"))
                .put("toTime", r.f("to_time")).put("type", "Request");
        notify(u, "Request sent", "The clinic will confirm your time " + r.f("from_time") + " - " + r.f("to_time"));
        return ok().put("points", "").put("details", status("1", "Request sent").put("appointmentId", a.optString("id")));
    }

    /** Free: no fee, or a follow-up within the free-follow-up days after an earlier-day visit. */
    private boolean isFree(Req r) {
        JSONObject l = link(r.f("clinic"), r.f("doctor"));
        if (l == null) return false;
        if (Integer.parseInt(l.optString("fee", "0")) == 0) return true;
        JSONObject u = r.user != null ? r.user : userBy("mobile", r.f("mobile"));
        LocalDate date;
        try { date = LocalDate.parse(r.f("date")); } catch (Exception e) { return false; }
        for (JSONObject a : appointments.values()) {
            if (u == null || !a.optString("userId").equals(u.optString("id")) || !a.optString("clinicDoctorId").equals(l.optString("id"))
                    || !a.optString("type").matches("New|Follow up") || a.optString("status").matches("(?i)cancelled|waiting")) continue;
            long days = ChronoUnit.DAYS.between(LocalDate.parse(a.optString("date")), date);
            if (days >= 1 && days <= l.optInt("freeFollowup")) return true;
        }
        return false;
    }

    private JSONObject orderId(Req r) throws Exception {
        if (link(r.f("clinic"), r.f("doctor")) == null || blank(r.f("amount"))) return reply(204, "Nothing to pay");
        String id = "order_" + Long.toHexString(random.nextLong());
        // Billing stand-in: the order is created but stays unpaid, so no paid booking completes.
        orders.put(id, pick(r.json.length() > 0 ? r.json : new JSONObject(r.f), "amount", "mobile", "clinic", "doctor", "date")
                .put("status", "created"));
        return ok().put("details", new JSONObject().put("status", "1").put("orderId", id));
    }

    private JSONObject support(Req r) throws Exception {
        supportRequests.add(new JSONObject().put("name", r.f("name")).put("mobile", r.f("mobile")).put("email", r.f("email")).put("date", today()));
        System.out.println("Support request from " + r.f("name") + " " + r.f("mobile"));
        return ok().put("status", "1").put("message", "Our team will call you shortly");
    }

    private JSONObject ownAppointment(Req r, String id) {
        JSONObject a = appointments.get(id);
        if (a == null || !a.optString("userId").equals(need(r).optString("id"))) return new JSONObject();
        return a;
    }

    private JSONObject appointmentItem(JSONObject a, boolean detail) throws Exception {
        JSONObject d = doctor(a.optString("doctorId")), c = clinic(a.optString("clinicId"));
        JSONObject l = link(a.optString("clinicId"), a.optString("doctorId"));
        JSONObject out = new JSONObject().put("id", a.optString("id")).put("appointmentId", a.optString("id"))
                .put("appointmentDate", a.optString("date")).put("appointmentTime", a.optString("time"))
                .put("appointmentStatus", a.optString("status")).put("appointmentWalkin", "0")
                .put("patientId", a.optString("patientId")).put("patientName", a.optString("patientName"))
                .put("patientAge", a.optString("patientAge")).put("patientGender", a.optString("patientGender"))
                .put("appointmentReasonForVisit", a.optString("complaint")).put("doctorId", d.optString("id"))
                .put("doctorName", d.optString("name")).put("doctorUrl", d.optString("url")).put("doctorImage", d.optString("image"))
                .put("doctorGender", d.optString("gender")).put("doctorStatus", "1")
                .put("doctorSpeciality", d.optJSONArray("specializations")).put("doctorService", d.optJSONArray("services"))
                .put("doctorFee", l.optString("fee")).put("doctorExperience", d.optString("experience"))
                .put("doctorFreeFollowup", l.optInt("freeFollowup")).put("clinicId", c.optString("id"))
                .put("clinicDoctorId", l.optString("id")).put("clinicName", c.optString("name"))
                .put("clinicAddress", c.optString("address")).put("isOnline", a.optString("isOnline"))
                .put("callType", a.optString("callType")).put("channelName", a.optString("channelName"));
        if (detail) {
            JSONObject u = users.get(a.optString("userId"));
            out.put("appointmentType", a.optString("type")).put("patientUID", "patient_" + a.optString("patientId"))
                    .put("patientQRCode", "").put("userEmail", u.optString("email")).put("userMobile", u.optString("mobile"))
                    .put("clinicCity", c.optString("city")).put("clinicArea", c.optString("area"))
                    .put("isClosed", a.optString("status").equalsIgnoreCase("Closed") ? "1" : "0").put("isNotify", "0");
        }
        return out;
    }

    private boolean upcoming(JSONObject a) {
        return a.optString("status").equalsIgnoreCase("New") && a.optString("date").compareTo(today()) >= 0;
    }

    private List<JSONObject> appointmentsOf(JSONObject u) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject a : appointments.values()) if (a.optString("userId").equals(u.optString("id"))) out.add(a);
        out.sort((x, y) -> (y.optString("date") + y.optString("time")).compareTo(x.optString("date") + x.optString("time")));
        return out;
    }

    private JSONObject appointmentList(Req r) throws Exception {
        JSONArray out = new JSONArray();
        JSONObject next = null;
        for (JSONObject a : appointmentsOf(need(r))) {
            out.put(appointmentItem(a, false));
            if (upcoming(a)) next = a;
        }
        if (out.length() == 0) return reply(204, "No appointments").put("nextAppointment", new JSONObject());
        return ok().put("details", out).put("nextAppointment", next == null ? new JSONObject() : appointmentItem(next, false));
    }

    private JSONObject appointmentDetail(Req r) throws Exception {
        JSONObject a = ownAppointment(r, r.id);
        return a.length() == 0 ? reply(204, "Appointment not found").put("details", new JSONArray())
                : ok().put("details", new JSONArray().put(appointmentItem(a, true)));
    }

    private JSONObject updateAppointment(Req r) throws Exception {
        JSONObject a = ownAppointment(r, r.id);
        if (a.length() == 0) return reply(204, "Appointment not found").put("details", status("0", "Appointment not found"));
        String status = r.f("status");
        if (status.equalsIgnoreCase("Cancelled")) {
            release(a);
            a.put("status", "Cancelled");
            notify(r.user, "Appointment cancelled", "Appointment on " + a.optString("date") + " at " + a.optString("time"));
        } else if (!blank(status)) {
            a.put("callType", status.toLowerCase(Locale.ROOT).contains("audio") ? "audio" : a.optString("callType")).put("callStatus", status);
        }
        if (!blank(r.f("date")) && !(r.f("date") + r.f("time")).equals(a.optString("date") + a.optString("time"))) {
            JSONObject l = link(a.optString("clinicId"), a.optString("doctorId"));
            if (!take(l, r.f("date"), r.f("time"), "1".equals(a.optString("isOnline"))))
                return ok().put("details", status("0", "This slot is no longer available"));
            release(a);
            a.put("date", r.f("date")).put("time", r.f("time"));
        }
        if (r.f.containsKey("name")) a.put("patientName", r.f("name"));
        if (r.f.containsKey("age")) a.put("patientAge", r.f("age"));
        if (r.f.containsKey("gender")) a.put("patientGender", r.f("gender"));
        if (r.f.containsKey("complaint")) a.put("complaint", r.f("complaint"));
        return ok().put("details", status("1", "Appointment updated"));
    }

    private JSONObject feedbackReasons(Req r) throws Exception {
        JSONArray out = new JSONArray();
        for (JSONObject reason : list(seed.optJSONArray("feedbackReasons")))
            if (reason.optString("type").equals(r.q("reasonType"))) out.put(pick(reason, "id", "reason"));
        return ok().put("details", out);
    }

    private JSONObject feedback(Req r) throws Exception {
        JSONObject a = appointments.get(r.f("appointmentId"));
        if (a == null || (r.user != null && !a.optString("userId").equals(r.user.optString("id"))))
            return ok().put("status", "0").put("message", "Appointment not found");
        if (a.has("feedback")) return ok().put("status", "0").put("message", "Feedback already given");
        a.put("feedback", new JSONObject().put("reason", r.f("reason")).put("rating", r.f("rating")));
        return ok().put("status", "1").put("message", "Thanks for your feedback");
    }

    private JSONObject clinicalNotes(Req r) throws Exception {
        JSONObject notes = ownAppointment(r, r.q("appointmentId")).optJSONObject("clinicalNotes");
        JSONObject out = new JSONObject().put("status", notes == null ? 0 : 1);
        for (String k : new String[]{"complaint", "observation", "investigation", "diagnosis", "notes", "advice", "createddate"})
            out.put(k, notes == null ? "" : notes.optString(k));
        return ok().put("details", out);
    }

    private JSONObject billing(Req r, boolean estimation) throws Exception {
        JSONObject a = ownAppointment(r, r.q("appointmentId"));
        JSONArray procedures = a.optJSONArray("procedures");
        double total = 0;
        for (JSONObject p : list(procedures)) if (estimation == "planned".equals(p.optString("status"))) total += p.optDouble("totalAmount", 0);
        int paid = a.optInt("paid");
        JSONObject details = new JSONObject().put("billingAmount", total).put("procedures", procedures == null ? new JSONArray() : procedures);
        if (estimation) return ok().put("status", 1).put("details", details);
        return ok().put("details", details.put("paidAmount", paid).put("pastDues", "0")
                .put("totalDues", String.valueOf(total - paid)).put("balanceAmount", String.valueOf(total - paid)));
    }

    private JSONObject reminder(Req r) throws Exception {
        JSONObject a = ownAppointment(r, r.f("appointmentId"));
        if (a.length() == 0) return reply(204, "Appointment not found");
        reminders.add(new JSONObject().put("appointmentId", a.optString("id")).put("date", today()));
        return ok().put("status", "1").put("message", "Reminder set");
    }

    private JSONObject firebaseUids(Req r) throws Exception {
        need(r);
        JSONObject a = appointments.get(r.f("appointmentId"));
        String doctorId = a == null ? r.f("doctorName").replaceAll("\\W+", "") : a.optString("doctorId");
        String patientId = a == null ? r.f("patientName").replaceAll("\\W+", "") : a.optString("patientId");
        return ok().put("details", new JSONObject().put("doctorUID", "doctor_" + doctorId).put("patientUID", "patient_" + patientId));
    }

    // ---------------------------------------------------------------- my doctors and dashboard

    private JSONArray myDoctors(JSONObject u) throws Exception {
        JSONArray out = new JSONArray();
        Set<String> seen = new HashSet<>(strings(u.optJSONArray("hiddenDoctors")));
        for (JSONObject a : appointmentsOf(u)) {
            if (!seen.add(a.optString("clinicDoctorId"))) continue;
            JSONObject d = doctor(a.optString("doctorId")), c = clinic(a.optString("clinicId"));
            out.put(new JSONObject().put("userDoctorId", a.optString("clinicDoctorId")).put("clinicDoctorId", a.optString("clinicDoctorId"))
                    .put("doctorName", d.optString("name")).put("doctorImage", d.optString("image")).put("nameUrl", d.optString("url"))
                    .put("clinicName", c.optString("name")).put("city", c.optString("city")).put("area", c.optString("area"))
                    .put("doctorStatus", "1").put("doctorGender", d.optString("gender")).put("doctorExperience", d.optString("experience"))
                    .put("doctorSpeciality", d.optJSONArray("specializations")));
        }
        return out;
    }

    private JSONObject myDoctorsReply(Req r) throws Exception {
        JSONArray out = myDoctors(need(r));
        return out.length() == 0 ? reply(204, "No doctors yet") : ok().put("details", out);
    }

    private JSONObject hideDoctors(Req r) throws Exception {
        JSONObject u = need(r);
        Set<String> mine = new HashSet<>();
        for (JSONObject a : appointmentsOf(u)) mine.add(a.optString("clinicDoctorId"));
        mine.removeAll(strings(u.optJSONArray("hiddenDoctors")));
        int hidden = 0;
        for (String id : r.id.split("-")) if (mine.contains(id)) { push(u, "hiddenDoctors", id); hidden++; }
        return hidden == 0 ? reply(204, "Doctor not found") : ok();
    }

    private JSONObject dashboard(Req r) throws Exception {
        JSONObject home = new JSONObject().put("appointments", new JSONArray()).put("doctors", new JSONArray())
                .put("bmi", new JSONArray()).put("points", "0");
        if (r.user != null) {
            List<JSONObject> mine = appointmentsOf(r.user);
            for (int i = mine.size() - 1; i >= 0; i--) if (upcoming(mine.get(i))) home.getJSONArray("appointments").put(appointmentItem(mine.get(i), false));
            home.put("doctors", myDoctors(r.user)).put("points", String.valueOf(r.user.optInt("points")))
                    .put("bmi", graph(vitalsOf(memberNamed(r.user, null).optString("id"), "patientId"), "bmi"));
        }
        return ok().put("details", new JSONArray().put(home));
    }

    // ---------------------------------------------------------------- family members

    private JSONObject ownMember(Req r, String id) {
        JSONObject m = members.get(id);
        return m != null && m.optString("userId").equals(need(r).optString("id")) ? m : null;
    }

    private static String age(String dob) {
        try {
            double years = ChronoUnit.DAYS.between(LocalDate.parse(dob), LocalDate.now()) / 365.25;
            return years < 1 ? String.format(Locale.ROOT, "%.2f", years) : years < 5 ? String.format(Locale.ROOT, "%.1f", years)
                    : String.valueOf((int) years);
        } catch (Exception e) {
            return "";
        }
    }

    private JSONObject familyList(Req r) throws Exception {
        JSONArray out = new JSONArray();
        for (JSONObject m : members.values())
            if (m.optString("userId").equals(need(r).optString("id")))
                out.put(pick(m, "id", "name", "gender", "relationship", "dob", "bloodgroup", "image").put("age", age(m.optString("dob"))));
        return ok().put("details", out);
    }

    private JSONObject memberReply(Req r) throws Exception {
        JSONObject m = ownMember(r, r.id);
        if (m == null) return reply(204, "Member not found").put("details", new JSONArray());
        return ok().put("details", new JSONArray().put(pick(m, "id", "name", "gender", "relationship", "dob", "bloodgroup", "image")
                .put("age", age(m.optString("dob"))).put("qrcode", "")));
    }

    private JSONObject saveMember(Req r, JSONObject m) throws Exception {
        JSONObject u = need(r);
        if ("PUT".equals(r.method) && m == null) return reply(204, "Member not found");
        if (blank(r.f("name"))) return ok().put("status", 0).put("message", "Name is required");
        if (m == null) members.put((m = new JSONObject().put("id", id()).put("userId", u.optString("id")).put("image", "")).optString("id"), m);
        for (String k : new String[]{"name", "gender", "dob", "relationship", "bloodgroup"}) m.put(k, r.f(k));
        if (blank(m.optString("dob"))) m.put("dob", "0000-00-00");
        if (!blank(r.f("image"))) m.put("image", fileUrl(storeFile(new Upload("image", "member.jpg", base64(r.f("image"))))));
        return ok().put("status", 1).put("message", "Saved").put("details", new JSONObject().put("id", m.optString("id")));
    }

    private JSONObject deleteMember(Req r) throws Exception {
        JSONObject m = ownMember(r, r.id);
        if (m == null || m.optString("relationship").equals("Self")) return reply(204, "This member can't be removed");
        members.remove(r.id);
        vitals.values().removeIf(v -> v.optString("patientId").equals(r.id));
        records.values().removeIf(h -> h.optString("patientId").equals(r.id));
        return ok();
    }

    // ---------------------------------------------------------------- vitals

    private List<JSONObject> vitalsOf(String value, String key) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject v : vitals.values()) if (v.optString(key).equals(value)) out.add(v);
        out.sort((x, y) -> (y.optString("date") + y.optString("time")).compareTo(x.optString("date") + x.optString("time")));
        return out;
    }

    private static JSONArray graph(List<JSONObject> list, String key) throws Exception {
        JSONArray out = new JSONArray();
        for (int i = list.size() - 1; i >= 0; i--) {
            JSONObject v = list.get(i);
            if (blank(v.optString(key))) continue;
            String label;
            try { label = LocalDate.parse(v.optString("date")).format(DateTimeFormatter.ofPattern("MMM dd", Locale.ENGLISH)); }
            catch (Exception e) { label = v.optString("date"); }
            out.put(new JSONObject().put("lable", label).put("value", v.optString(key)));
        }
        return out;
    }

    private JSONObject ownVital(Req r) {
        JSONObject v = vitals.get(r.id);
        if (v == null || !v.optString("userId").equals(need(r).optString("id"))) return new JSONObject();
        return v;
    }

    private JSONObject vitalsReply(Req r, List<JSONObject> list, boolean withGraph) throws Exception {
        JSONArray out = new JSONArray();
        for (JSONObject v : list) {
            if (v.length() == 0) continue;
            JSONObject item = pick(v, VITAL_KEYS).put("id", v.optString("id")).put("createdby", v.optString("createdby"));
            JSONObject m = members.get(v.optString("patientId"));
            out.put(item.put("patientName", m == null ? "" : m.optString("name")));
        }
        if (out.length() == 0) return reply(204, "No vitals yet");
        JSONObject reply = ok().put("details", out);
        if (withGraph) reply.put("graph", new JSONObject().put("bmi", graph(list, "bmi")).put("bloodSugar", graph(list, "blood_sugar")));
        return reply;
    }

    private JSONObject vitalsList(Req r) throws Exception {
        need(r);
        if (!blank(r.q("appointmentId"))) return vitalsReply(r, vitalsOf(ownAppointment(r, r.q("appointmentId")).optString("id", "-"), "appointmentId"), false);
        return vitalsReply(r, ownMember(r, r.q("patient")) == null ? List.of() : vitalsOf(r.q("patient"), "patientId"), true);
    }

    private JSONObject saveVital(Req r, JSONObject v) throws Exception {
        JSONObject u = need(r);
        boolean isNew = v == null;
        if (!isNew && v.length() == 0) return reply(204, "Vitals not found");
        String patientId = r.f("patientId");
        JSONObject a = appointments.get(r.f("appointmentId"));
        if (a != null && a.optString("userId").equals(u.optString("id")) && blank(patientId)) patientId = a.optString("patientId");
        if (blank(patientId) && !isNew) patientId = v.optString("patientId");
        if (ownMember(r, patientId) == null) return reply(204, "Choose a family member");
        if (isNew) vitals.put((v = new JSONObject().put("id", id()).put("userId", u.optString("id")).put("createdby", u.optString("id"))).optString("id"), v);
        for (String k : VITAL_KEYS) if (r.f.containsKey(k) || isNew) v.put(k, r.f(k));
        if (blank(v.optString("date"))) v.put("date", today());
        v.put("patientId", patientId).put("appointmentId", a == null ? v.optString("appointmentId") : a.optString("id"));
        return ok().put("message", "Vitals saved").put("details", new JSONObject().put("response", "Vitals saved")).put("points", isNew ? award(u, "vitals") : "");
    }

    // ---------------------------------------------------------------- health records and files

    private JSONObject ownRecord(Req r, String id) {
        JSONObject h = records.get(id);
        if (h == null || !h.optString("userId").equals(need(r).optString("id"))) return new JSONObject();
        return h;
    }

    private JSONObject recordItem(JSONObject h) throws Exception {
        return pick(h, "healthrecordId", "healthrecordType", "doctorId", "doctorName", "clinicId", "clinicName", "createddate",
                "createdby", "uploadedby", "healthrecordNotes", "healthrecordFiles");
    }

    private JSONObject recordsReply(Req r, String key, String value, int emptyCode) throws Exception {
        JSONObject u = need(r);
        JSONArray out = new JSONArray();
        for (JSONObject h : records.values())
            if (h.optString("userId").equals(u.optString("id")) && !blank(value) && h.optString(key).equals(value)) out.put(recordItem(h));
        return out.length() == 0 && emptyCode == 204 ? reply(204, "No records") : ok().put("message", "").put("details", out);
    }

    private JSONObject recordReply(Req r) throws Exception {
        JSONObject h = ownRecord(r, r.id);
        return h.length() == 0 ? reply(204, "Record not found") : ok().put("details", new JSONArray().put(recordItem(h)));
    }

    /** Uploaded files: multipart "document" parts, or base64 text in the JSON "image" key (one or a list). */
    private List<Upload> uploadsOf(Req r) throws Exception {
        List<Upload> out = new ArrayList<>(r.uploads);
        Object image = r.json.opt("image");
        String ext = r.f("fileType").toLowerCase(Locale.ROOT).contains("pdf") ? ".pdf" : ".jpg";
        if (image instanceof JSONArray) {
            for (String each : strings((JSONArray) image)) out.add(new Upload("image", "record" + (out.size() + 1) + ext, base64(each)));
        } else if (image instanceof String && !blank((String) image)) {
            out.add(new Upload("image", "record" + ext, base64((String) image)));
        }
        return out;
    }

    private void attach(JSONObject h, List<Upload> uploads, Req r) throws Exception {
        for (Upload up : uploads) {
            String fileId = storeFile(up);
            System.out.println("Stored " + up.name() + " (" + up.data().length + " bytes) in record " + h.optString("healthrecordId"));
            push(h, "healthrecordFiles", new JSONObject().put("id", fileId).put("path", fileUrl(fileId))
                    .put("name", up.name()).put("size", up.data().length));
        }
    }

    private JSONObject addRecord(Req r, boolean forAppointment) throws Exception {
        JSONObject u = need(r);
        List<Upload> uploads = uploadsOf(r);
        JSONObject a = forAppointment ? ownAppointment(r, r.f("appointmentId")) : null;
        String patientId = forAppointment ? a.optString("patientId") : r.f("patientId");
        if ((forAppointment && a.length() == 0) || ownMember(r, patientId) == null || uploads.isEmpty()) {
            r.http = 400;
            return reply(400, "A file and a patient or appointment are needed");
        }
        JSONObject h = new JSONObject().put("healthrecordId", id()).put("userId", u.optString("id")).put("patientId", patientId)
                .put("appointmentId", forAppointment ? a.optString("id") : "").put("healthrecordType", r.f("recordType"))
                .put("healthrecordNotes", r.f("notes")).put("createddate", today() + java.time.LocalTime.now().format(DateTimeFormatter.ofPattern(" HH:mm:ss"))).put("createdby", u.optString("name"))
                .put("uploadedby", "1").put("healthrecordFiles", new JSONArray());
        JSONObject l = a != null ? link(a.optString("clinicId"), a.optString("doctorId")) : null;
        for (JSONObject each : links("", null)) if (each.optString("id").equals(r.f("doctorId"))) l = each;
        h.put("doctorId", l == null ? "" : l.optString("doctorId")).put("clinicId", l == null ? "" : l.optString("clinicId"))
                .put("doctorName", l == null ? r.f("doctor") : doctor(l.optString("doctorId")).optString("name"))
                .put("clinicName", l == null ? r.f("clinic") : clinic(l.optString("clinicId")).optString("name"))
                .put("location", r.f("location")).put("suggest", r.f("suggest"));
        records.put(h.optString("healthrecordId"), h);
        attach(h, uploads, r);
        return ok().put("details", new JSONObject().put("healthrecordId", h.optString("healthrecordId"))).put("points", award(u, "record"));
    }

    private JSONObject addFile(Req r) throws Exception {
        JSONObject h = ownRecord(r, r.f("healthrecordId"));
        List<Upload> uploads = uploadsOf(r);
        if (h.length() == 0 || uploads.isEmpty()) {
            r.http = 400;
            return reply(400, "Unknown record or no file");
        }
        attach(h, uploads, r);
        return ok().put("details", new JSONObject().put("healthrecordId", h.optString("healthrecordId"))).put("points", "");
    }

    private JSONObject deleteRecordFile(Req r) throws Exception {
        JSONObject h = ownRecord(r, r.id);
        JSONArray files = h.optJSONArray("healthrecordFiles");
        for (int i = 0; files != null && i < files.length(); i++) {
            if (!files.optJSONObject(i).optString("id").equals(r.f("healthRecordFileId"))) continue;
            this.files.remove(r.f("healthRecordFileId"));
            h.put("healthrecordFiles", files = remove(files, i));
            if (files.length() == 0) records.remove(r.id);
            return ok();
        }
        return reply(204, "File not found");
    }

    private JSONObject chatFile(Req r) throws Exception {
        JSONObject u = need(r), a = ownAppointment(r, r.f("appointmentId"));
        if (a.length() == 0) return reply(204, "Appointment not found");
        List<Upload> uploads = new ArrayList<>(r.uploads);
        String document = r.f("document");
        if (uploads.isEmpty() && !blank(document)) uploads.add(new Upload("document", "document", base64(document)));
        if (uploads.isEmpty()) return reply(204, "No file");
        JSONObject h = new JSONObject().put("healthrecordId", id()).put("userId", u.optString("id")).put("patientId", a.optString("patientId"))
                .put("appointmentId", a.optString("id")).put("healthrecordType", "chat").put("healthrecordNotes", "")
                .put("createddate", today() + java.time.LocalTime.now().format(DateTimeFormatter.ofPattern(" HH:mm:ss"))).put("createdby", u.optString("name")).put("uploadedby", "1")
                .put("doctorId", a.optString("doctorId")).put("doctorName", doctor(a.optString("doctorId")).optString("name"))
                .put("clinicId", a.optString("clinicId")).put("clinicName", clinic(a.optString("clinicId")).optString("name"))
                .put("healthrecordFiles", new JSONArray());
        records.put(h.optString("healthrecordId"), h);
        attach(h, uploads, r);
        return ok().put("status", "1").put("details", h.getJSONArray("healthrecordFiles").getJSONObject(0));
    }

    private JSONObject recordAccess(Req r) throws Exception {
        need(r);
        JSONArray out = new JSONArray();
        for (JSONObject q : accessRequests.values())
            if (q.optString("patientId").equals(r.q("patientId")) && q.optString("doctorId").equals(r.q("doctorId")) && ownMember(r, r.q("patientId")) != null)
                out.put(pick(q, "id", "response"));
        return ok().put("details", out);
    }

    private JSONObject answerAccess(Req r) throws Exception {
        JSONObject q = accessRequests.get(r.id);
        if (q == null || ownMember(r, q.optString("patientId")) == null) return reply(204, "Request not found");
        q.put("response", r.f("access"));
        return ok().put("status", "1").put("message", "Successfull");
    }
}
