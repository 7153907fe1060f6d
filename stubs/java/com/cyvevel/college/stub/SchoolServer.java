/*
 * A stand-in for the school's server, for runs and tests here: it answers the PHP endpoints that
 * the app calls (api/ApiSet) from the seed stubs/school.json, keeps every change (a new login, a
 * fee payment, live-class attendance) in memory, and serves the files under stubs/uploads/. Its
 * HTTP server also answers for the payment gateways' stand-in (PaymentGateways). Dates in the
 * seed are offsets that are resolved when it loads: {@BASE[+-N UNIT]...[|PATTERN]}, BASE being
 * today, now or session (1 April of the current academic year), UNIT d, mo, h or min, PATTERN a
 * java.time pattern (default yyyy-MM-dd).
 */
package com.cyvevel.college.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.Month;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SchoolServer {
    private static final Pattern DATE_TOKEN =
            Pattern.compile("\\{@(today|now|session)((?:[+-]\\d+(?:mo|min|d|h))*)(?:\\|([^}]*))?\\}");
    private static final Pattern OFFSET = Pattern.compile("([+-]\\d+)(mo|min|d|h)");
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd", Locale.US);
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm:ss", Locale.US);

    private final HttpServer http;
    private final JsonObject db;
    private final Path uploads;

    private SchoolServer(HttpServer http, JsonObject db, Path uploads) {
        this.http = http;
        this.db = db;
        this.uploads = uploads;
    }

    /**
     * Loads stubs/school.json, relative to the working directory (the project root).
     */
    public static SchoolServer start() throws IOException {
        return start(Paths.get("stubs", "school.json"));
    }

    public static SchoolServer start(Path dataFile) throws IOException {
        String seed = new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8);
        JsonObject db = new JsonParser().parse(resolveDates(seed, LocalDateTime.now())).getAsJsonObject();
        Path uploads = dataFile.toAbsolutePath().getParent().resolve("uploads").normalize();
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        SchoolServer server = new SchoolServer(http, db, uploads);
        http.createContext("/", server::handle);
        PaymentGateways.register(http);
        http.start();
        return server;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /**
     * Replaces each date token of the seed by the date it names, counted from the given moment.
     */
    static String resolveDates(String seed, LocalDateTime now) {
        LocalDate today = now.toLocalDate();
        LocalDate sessionStart = LocalDate.of(today.getMonthValue() >= 4 ? today.getYear() : today.getYear() - 1, 4, 1);
        Matcher token = DATE_TOKEN.matcher(seed);
        StringBuffer out = new StringBuffer();
        while (token.find()) {
            LocalDateTime when;
            switch (token.group(1)) {
                case "now":
                    when = now.truncatedTo(ChronoUnit.SECONDS);
                    break;
                case "session":
                    when = sessionStart.atStartOfDay();
                    break;
                default:
                    when = today.atStartOfDay();
            }
            Matcher offset = OFFSET.matcher(token.group(2));
            while (offset.find()) {
                long n = Long.parseLong(offset.group(1));
                switch (offset.group(2)) {
                    case "mo":
                        when = when.plusMonths(n);
                        break;
                    case "min":
                        when = when.plusMinutes(n);
                        break;
                    case "h":
                        when = when.plusHours(n);
                        break;
                    default:
                        when = when.plusDays(n);
                }
            }
            DateTimeFormatter format = token.group(3) == null ? DATE : DateTimeFormatter.ofPattern(token.group(3), Locale.US);
            token.appendReplacement(out, Matcher.quoteReplacement(when.format(format)));
        }
        token.appendTail(out);
        return out.toString();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/uploads/")) {
                serveFile(exchange, path.substring("/uploads/".length()));
                return;
            }
            Map<String, String> form = new HashMap<>();
            readForm(exchange.getRequestURI().getRawQuery(), form);
            if ("POST".equals(exchange.getRequestMethod())) {
                readForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), form);
            }
            JsonObject reply;
            synchronized (db) {
                reply = answer(path.substring(1), form);
            }
            if (reply == null) {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            exchange.close();
        }
    }

    private JsonObject answer(String endpoint, Map<String, String> f) {
        switch (endpoint) {
            case "login.php":
                return login(f.get("username"), f.get("password"));
            case "get_class_section.php":
                return classSection(f.get("student_id"), f.get("session_id"));
            case "get_session_update.php":
                return sessionUpdate();
            case "get_notice.php":
                return notices(f.get("type"));
            case "update_username_pass.php":
                return updateLogin(f.get("user_id"), f.get("username"), f.get("password"));
            case "get_timetables.php":
                return list("timetable_data", rows("timetable", "class_id", f.get("class_id"),
                        "section_id", f.get("section_id"), "session_id", f.get("session_id")));
            case "get_current_live_class.php":
                return currentLiveClasses(f.get("class_id"), f.get("section_id"));
            case "add_live_class_attendence.php":
                return joinLiveClass(f.get("live_class_id"), f.get("student_session_id"));
            case "get_attendances.php":
                return attendance(f.get("student_session_id"), f.get("month"));
            case "get_lessons.php":
                return list("lesson_data", rows("lessons", "session_id", f.get("session_id"), "class_id", f.get("class_id"),
                        "section_id", f.get("section_id"), "date", f.get("date")));
            case "get_homeworks.php":
                return list("homework", rows("homework", "class_id", f.get("class_id"),
                        "section_id", f.get("section_id"), "session_id", f.get("session_id")));
            case "get_exam_name.php":
                return examNames(f.get("student_session_id"));
            case "get_exam_info.php":
                return examInfo(f.get("exam_group_class_batch_exams_id"), f.get("exam_group_class_batch_exam_student_id"));
            case "get_downloads.php":
                return list("school_contents", rows("downloads", "session_id", f.get("session_id"),
                        "class_id", f.get("class_id"), "cls_sec_id", f.get("cls_sec_id")));
            case "fees_test.php":
                return fees(f.get("student_session_id"), f.get("current_session"));
            case "get_receipt_no.php":
                return receiptNo(f.get("student_fees_deposite_id"));
            case "send_fees.php":
                return sendFees(f.get("id"), f.get("amount_details"), f.get("fee_groups_feetype_id"), f.get("student_fees_master_id"));
            case "get_school_info.php":
                return list("school_info", single(db.getAsJsonObject("school")));
            case "get_utils.php": {
                JsonObject reply = new JsonObject();
                reply.add("utils", db.getAsJsonObject("utils").deepCopy());
                return reply;
            }
            default:
                return null;
        }
    }

    private JsonObject login(String username, String password) {
        JsonObject user = first("users", "username", username);
        JsonObject reply = new JsonObject();
        if (user == null || password == null || !password.equals(str(user, "password"))) {
            reply.addProperty("status", false);
            return reply;
        }
        JsonObject student = first("students", "id", str(user, "user_id"));
        if (student == null) {
            reply.addProperty("status", false);
            return reply;
        }
        student = student.deepCopy();
        student.addProperty("updated_sessionid", currentSessionId());
        reply.addProperty("status", true);
        reply.add("user", user.deepCopy());
        reply.add("student", student);
        return reply;
    }

    private JsonObject classSection(String studentId, String sessionId) {
        JsonArray sessions = new JsonArray();
        for (JsonObject row : rows("student_sessions", "student_id", studentId, "session_id", sessionId)) {
            JsonObject studentSession = row.deepCopy();
            studentSession.add("session_data", pick(first("sessions", "id", str(row, "session_id")), "id", "session"));
            studentSession.add("class_data", pick(first("classes", "id", str(row, "class_id")), "id", "class_name"));
            studentSession.add("section_data", pick(first("sections", "id", str(row, "section_id")), "id", "section"));
            studentSession.add("class_sec_data", pick(first("class_sections", "class_id", str(row, "class_id"),
                    "section_id", str(row, "section_id")), "class_secid"));
            sessions.add(studentSession);
        }
        // The student's latest enrolment, whichever session was asked for.
        String last = null;
        for (JsonObject row : rows("student_sessions", "student_id", studentId)) {
            if (last == null || Long.parseLong(str(row, "id")) > Long.parseLong(last)) {
                last = str(row, "id");
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("student_session", sessions);
        reply.addProperty("last_student_session_id", last);
        return reply;
    }

    private JsonObject sessionUpdate() {
        JsonObject info = new JsonObject();
        info.addProperty("name", str(db.getAsJsonObject("school"), "school_name"));
        info.addProperty("session_id", currentSessionId());
        return list("session_info", single(info));
    }

    private JsonObject notices(String type) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject notice : rows("notices")) {
            for (JsonElement audience : notice.getAsJsonArray("visible_to")) {
                if (audience.getAsString().equals(type)) {
                    found.add(pick(notice, "title", "message", "date", "publish_date"));
                    break;
                }
            }
        }
        return list("notice", found);
    }

    private JsonObject updateLogin(String userId, String username, String password) {
        JsonObject user = first("users", "user_id", userId);
        if (user == null) {
            return status(0, "User not found");
        }
        if (username == null || username.trim().isEmpty() || password == null || password.isEmpty()) {
            return status(0, "Username and password are required");
        }
        JsonObject holder = first("users", "username", username);
        if (holder != null && holder != user) {
            return status(0, "Username is already taken");
        }
        user.addProperty("username", username);
        user.addProperty("password", password);
        user.addProperty("updated_at", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        return status(1, "Login details updated");
    }

    private JsonObject currentLiveClasses(String classId, String sectionId) {
        LocalDateTime now = LocalDateTime.now();
        List<JsonObject> live = new ArrayList<>();
        for (JsonObject row : rows("live_classes", "class_id", classId, "section_id", sectionId)) {
            LocalDateTime start = LocalDate.parse(str(row, "class_date"), DATE)
                    .atTime(LocalTime.parse(str(row, "start_time"), TIME));
            LocalDateTime end = start.plusMinutes(Long.parseLong(str(row, "duration_minutes")));
            if (!now.isBefore(start) && now.isBefore(end)) {
                live.add(pick(row, "id", "title", "description", "meeting_url", "class_date", "start_time", "duration_minutes"));
            }
        }
        JsonObject reply = list("data", live);
        reply.addProperty("status", "1");
        reply.addProperty("message", live.isEmpty() ? "No ongoing live classes" : "Ongoing live classes");
        return reply;
    }

    private JsonObject joinLiveClass(String liveClassId, String studentSessionId) {
        if (first("live_classes", "id", liveClassId) == null || first("student_sessions", "id", studentSessionId) == null) {
            return status(0, "Live class or student not found");
        }
        if (first("live_class_attendance", "live_class_id", liveClassId, "student_session_id", studentSessionId) != null) {
            return status(1, "Attendance already recorded");
        }
        JsonObject record = new JsonObject();
        record.addProperty("live_class_id", liveClassId);
        record.addProperty("student_session_id", studentSessionId);
        record.addProperty("joined_at", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        db.getAsJsonArray("live_class_attendance").add(record);
        return status(1, "Attendance recorded");
    }

    /**
     * The month is a month's name in English (as the app sends it), its number, or empty for all.
     */
    private JsonObject attendance(String studentSessionId, String month) {
        Month wanted = null;
        if (month != null && !month.trim().isEmpty()) {
            String m = month.trim();
            for (Month candidate : Month.values()) {
                if (m.equalsIgnoreCase(candidate.getDisplayName(TextStyle.FULL, Locale.ENGLISH))
                        || m.equalsIgnoreCase(candidate.getDisplayName(TextStyle.SHORT, Locale.ENGLISH))
                        || m.matches("\\d{1,2}") && Integer.parseInt(m) == candidate.getValue()) {
                    wanted = candidate;
                }
            }
            if (wanted == null) {
                return list("student_attendance", new ArrayList<>());
            }
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject row : rows("attendance", "student_session_id", studentSessionId)) {
            if (wanted == null || LocalDate.parse(str(row, "date"), DATE).getMonth() == wanted) {
                found.add(row);
            }
        }
        return list("student_attendance", found);
    }

    private JsonObject examNames(String studentSessionId) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject entry : rows("exam_students", "student_session_id", studentSessionId)) {
            JsonObject exam = first("exams", "id", str(entry, "exam_group_class_batch_exam_id"));
            if (exam != null) {
                JsonObject name = new JsonObject();
                name.addProperty("id", str(entry, "id"));
                name.addProperty("exam", str(exam, "exam"));
                name.addProperty("exam_group_class_batch_exam_id", str(exam, "id"));
                found.add(name);
            }
        }
        return list("exam_name_data", found);
    }

    /**
     * The exam's subjects; the student's marks only once the exam's results are published.
     */
    private JsonObject examInfo(String examId, String examStudentId) {
        JsonObject exam = first("exams", "id", examId);
        JsonObject entry = first("exam_students", "id", examStudentId, "exam_group_class_batch_exam_id", examId);
        List<JsonObject> found = new ArrayList<>();
        if (exam != null && entry != null) {
            String publish = str(exam, "publish_result");
            JsonObject marks = entry.getAsJsonObject("marks");
            for (JsonElement element : exam.getAsJsonArray("subjects")) {
                JsonObject subject = element.getAsJsonObject().deepCopy();
                subject.addProperty("publish", publish);
                if ("1".equals(publish) && marks.has(str(subject, "subject"))) {
                    subject.addProperty("obtained_marks", str(marks, str(subject, "subject")));
                }
                found.add(subject);
            }
        }
        return list("exam_data", found);
    }

    /**
     * The student session's fee items with their payments, the previous-session balance
     * (system masters, their items nested), transport and hostel fares, and the miscellaneous
     * charges joined into one row ("=" between charges, as the app reads them).
     */
    private JsonObject fees(String studentSessionId, String sessionId) {
        JsonArray feesData = new JsonArray();
        JsonArray balances = new JsonArray();
        for (JsonObject master : rows("fee_masters", "student_session_id", studentSessionId)) {
            if (sessionId != null && !sessionId.isEmpty() && !sessionId.equals(str(master, "session_id"))) {
                continue;
            }
            JsonArray items = new JsonArray();
            for (JsonObject item : rows("fee_items", "master_id", str(master, "id"))) {
                JsonObject fee = item.deepCopy();
                JsonObject deposit = first("fee_deposits", "student_fees_master_id", str(item, "master_id"),
                        "fee_groups_feetype_id", str(item, "fee_groups_feetype_id"));
                fee.addProperty("student_fees_deposite_id", deposit == null ? 0 : deposit.get("id").getAsInt());
                if (deposit != null) {
                    fee.addProperty("amount_detail", str(deposit, "amount_detail"));
                }
                items.add(fee);
                feesData.add(fee);
            }
            if (master.get("is_system").getAsInt() == 1) {
                JsonObject balance = pick(master, "id", "is_system", "student_session_id", "fee_session_group_id",
                        "amount", "is_active", "created_at", "name");
                balance.addProperty("student_session_id", Integer.parseInt(str(master, "student_session_id")));
                balance.addProperty("student_fees_deposite_id", items.size() == 0 ? 0
                        : items.get(0).getAsJsonObject().get("student_fees_deposite_id").getAsInt());
                balance.add("fees", items);
                balances.add(balance);
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("fees_data", feesData);
        reply.add("row_fees_data", balances);
        reply.add("route_fees", toArray(rows("routes", "student_session_id", studentSessionId)));
        reply.add("hostel_fees", toArray(rows("hostels", "student_session_id", studentSessionId)));
        List<JsonObject> charges = rows("miscellaneous_charges", "student_session_id", studentSessionId);
        JsonArray miscellaneous = new JsonArray();
        if (!charges.isEmpty()) {
            JsonObject student = first("student_sessions", "id", studentSessionId);
            JsonObject joined = new JsonObject();
            joined.addProperty("id", studentSessionId);
            joined.addProperty("student_id", student == null ? null : str(student, "student_id"));
            StringBuilder amounts = new StringBuilder();
            StringBuilder months = new StringBuilder();
            StringBuilder titles = new StringBuilder();
            for (int i = 0; i < charges.size(); i++) {
                JsonObject charge = charges.get(i);
                String separator = i == 0 ? "" : "=";
                amounts.append(separator).append(str(charge, "amount"));
                months.append(separator).append(str(charge, "months"));
                titles.append(separator).append(str(charge, "title"));
                if (i < 4) {
                    joined.addProperty("miscellaneous_id_" + (i + 1), str(charge, "id"));
                }
            }
            joined.addProperty("concatenated_miscellaneous_fees", amounts.toString());
            joined.addProperty("concatenated_miscellaneous_months", months.toString());
            joined.addProperty("concatenated_miscellaneous_title", titles.toString());
            miscellaneous.add(joined);
        }
        reply.add("miscellaneous_fees", miscellaneous);
        return reply;
    }

    /**
     * A deposit's receipt number once it holds a payment; 0 otherwise.
     */
    private JsonObject receiptNo(String depositId) {
        JsonObject deposit = first("fee_deposits", "id", depositId);
        int receipt = 0;
        if (deposit != null && new JsonParser().parse(str(deposit, "amount_detail")).getAsJsonObject().size() > 0) {
            receipt = deposit.get("receipt_id").getAsInt();
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("receipt_id", receipt);
        return reply;
    }

    /**
     * Records a payment into the fee item's deposit. amount_details is either one payment
     * (with its "inv_no") or payments keyed by invoice number; a number already in use is
     * replaced by the next free one. A fee without a deposit gets a new one.
     */
    private JsonObject sendFees(String depositId, String amountDetails, String feeTypeId, String masterId) {
        if (first("fee_items", "master_id", masterId, "fee_groups_feetype_id", feeTypeId) == null) {
            return status(0, "Fee not found");
        }
        JsonObject payments;
        try {
            payments = new JsonParser().parse(amountDetails).getAsJsonObject();
        } catch (RuntimeException e) {
            return status(0, "Invalid payment details");
        }
        JsonObject deposit = first("fee_deposits", "student_fees_master_id", masterId, "fee_groups_feetype_id", feeTypeId);
        if (deposit != null && depositId != null && !"0".equals(depositId) && !depositId.equals(str(deposit, "id"))) {
            return status(0, "Deposit does not belong to this fee");
        }
        List<JsonObject> received = new ArrayList<>();
        if (payments.has("inv_no")) {
            received.add(payments);
        } else {
            for (Map.Entry<String, JsonElement> entry : payments.entrySet()) {
                if (!entry.getValue().isJsonObject()) {
                    return status(0, "Invalid payment details");
                }
                received.add(entry.getValue().getAsJsonObject());
            }
        }
        if (received.isEmpty()) {
            return status(0, "No payment given");
        }
        if (deposit == null) {
            deposit = new JsonObject();
            deposit.addProperty("id", nextNumber("fee_deposits", "id"));
            deposit.addProperty("student_fees_master_id", Integer.parseInt(masterId));
            deposit.addProperty("fee_groups_feetype_id", Integer.parseInt(feeTypeId));
            deposit.addProperty("receipt_id", nextNumber("fee_deposits", "receipt_id"));
            deposit.addProperty("amount_detail", "{}");
            db.getAsJsonArray("fee_deposits").add(deposit);
        }
        JsonObject detail = new JsonParser().parse(str(deposit, "amount_detail")).getAsJsonObject();
        for (JsonObject payment : received) {
            String invoice = payment.has("inv_no") ? str(payment, "inv_no") : "";
            if (!invoice.matches("\\d+") || detail.has(invoice)) {
                int next = 1;
                for (String key : detail.keySet()) {
                    if (key.matches("\\d+")) {
                        next = Math.max(next, Integer.parseInt(key) + 1);
                    }
                }
                invoice = String.valueOf(next);
            }
            payment.addProperty("inv_no", Integer.parseInt(invoice));
            detail.add(invoice, payment);
        }
        deposit.addProperty("amount_detail", detail.toString());
        return status(1, "Fee payment recorded");
    }

    private void serveFile(HttpExchange exchange, String relative) throws IOException {
        Path file = uploads.resolve(relative).normalize();
        if (!file.startsWith(uploads) || !Files.isRegularFile(file)) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String name = file.getFileName().toString().toLowerCase(Locale.US);
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".pdf") ? "application/pdf"
                : name.endsWith(".jpg") || name.endsWith(".jpeg") ? "image/jpeg" : "application/octet-stream";
        send(exchange, 200, type, Files.readAllBytes(file));
    }

    private String currentSessionId() {
        return str(db.getAsJsonObject("settings"), "current_session_id");
    }

    /**
     * The rows of a seed table whose given columns (name, value pairs) all equal the values.
     */
    private List<JsonObject> rows(String table, String... where) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : db.getAsJsonArray(table)) {
            JsonObject row = element.getAsJsonObject();
            boolean matches = true;
            for (int i = 0; i < where.length; i += 2) {
                if (where[i + 1] == null || !where[i + 1].equals(str(row, where[i]))) {
                    matches = false;
                    break;
                }
            }
            if (matches) {
                found.add(row);
            }
        }
        return found;
    }

    private JsonObject first(String table, String... where) {
        List<JsonObject> found = rows(table, where);
        return found.isEmpty() ? null : found.get(0);
    }

    private int nextNumber(String table, String column) {
        int next = 1;
        for (JsonObject row : rows(table)) {
            next = Math.max(next, row.get(column).getAsInt() + 1);
        }
        return next;
    }

    private static String str(JsonObject row, String key) {
        JsonElement value = row.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static JsonObject pick(JsonObject row, String... keys) {
        if (row == null) {
            return null;
        }
        JsonObject out = new JsonObject();
        for (String key : keys) {
            if (row.has(key)) {
                out.add(key, row.get(key).deepCopy());
            }
        }
        return out;
    }

    private static List<JsonObject> single(JsonObject row) {
        List<JsonObject> one = new ArrayList<>();
        one.add(row.deepCopy());
        return one;
    }

    private static JsonArray toArray(List<JsonObject> rows) {
        JsonArray array = new JsonArray();
        for (JsonObject row : rows) {
            array.add(row.deepCopy());
        }
        return array;
    }

    private static JsonObject list(String key, List<JsonObject> rows) {
        JsonObject reply = new JsonObject();
        reply.add(key, toArray(rows));
        return reply;
    }

    private static JsonObject status(int status, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", status);
        reply.addProperty("message", message);
        return reply;
    }

    private static void readForm(String encoded, Map<String, String> form) throws UnsupportedEncodingException {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            form.put(name, value);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
