// Stand-in for the app's API server (the endpoints of MaximusApi under apigateway/), which can't be had:
// a small HTTP server on 127.0.0.1 that computes each answer from the JSON data files in stubs/server/data
// and the request.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Serves the endpoints the app calls, under /apigateway/. The data files are loaded into memory at start;
 * {@link #data(String)} hands out the live objects, so a change made to them applies to the next request.
 * Every request received is kept in {@link #requests()}.
 */
public class ApiServer {

    /** One request as received: method, path (with the /apigateway/ prefix), headers and body. */
    public record Request(String method, String path, Map<String, List<String>> headers, String body) {
        /** The first value of a header, the name matched ignoring case; null when absent. */
        public String header(String name) {
            List<String> values = headers.get(name);
            return values == null || values.isEmpty() ? null : values.get(0);
        }

        /** The body parsed as a JSON object (empty when there is no body). */
        public JsonObject json() {
            return body.isBlank() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
        }
    }

    static final String BASE = "/apigateway/";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final List<String> ENROLLABLE = List.of("ENROLLED_ABLE_TO_CHANGE", "VOLUNTARY_ENROLL_CHANGE",
            "ENROLLED_UNABLE_TO_CHANGE", "REQUIRED_TO_ENROLL", "CAN_ENROLL", "ENROLLMENT_SUBMITTED");
    /** Fields of a beneficiary in the data that are matched against but never sent. */
    private static final List<String> PRIVATE_FIELDS = List.of("birthDate", "ssnLastFour");

    private final HttpServer server;
    private final Path dataDir;
    private final Map<String, JsonObject> data = new HashMap<>();
    /** authenticationId → caseId of each live session. */
    private final Map<String, String> sessions = new HashMap<>();
    private final List<Request> requests = new CopyOnWriteArrayList<>();
    private final SecureRandom random = new SecureRandom();

    private ApiServer(int port, Path dataDir) throws IOException {
        this.dataDir = dataDir;
        reset();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts on the port (0 = a free one) with the data of system property stubserver.data (default stubs/server/data). */
    public static ApiServer start(int port) {
        return start(port, Path.of(System.getProperty("stubserver.data", "stubs/server/data")));
    }

    public static ApiServer start(int port, Path dataDir) {
        try {
            return new ApiServer(port, dataDir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + BASE;
    }

    public void stop() {
        server.stop(0);
    }

    /** Reloads every data file and forgets the sessions and the recorded requests. */
    public synchronized void reset() {
        try (DirectoryStream<Path> files = Files.newDirectoryStream(dataDir, "*.json")) {
            for (Path file : files) {
                String name = file.getFileName().toString();
                data.put(name.substring(0, name.length() - ".json".length()),
                        JsonParser.parseString(Files.readString(file)).getAsJsonObject());
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        sessions.clear();
        requests.clear();
    }

    /** The live content of data file &lt;fileBaseName&gt;.json (e.g. "cases", "providers", "messages_en"). */
    public synchronized JsonObject data(String fileBaseName) {
        return data.get(fileBaseName);
    }

    /** The requests received so far, oldest first. */
    public List<Request> requests() {
        return requests;
    }

    public static void main(String[] args) {
        ApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(server.baseUrl());
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String body;
        try (InputStream in = ex.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Map<String, List<String>> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        ex.getRequestHeaders().forEach((k, v) -> headers.put(k, List.copyOf(v)));
        Request request = new Request(ex.getRequestMethod(), ex.getRequestURI().getPath(), headers, body);
        requests.add(request);
        try {
            route(ex, request);
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, error(null, null, String.valueOf(e)));
        }
    }

    private void route(HttpExchange ex, Request r) throws IOException {
        String path = r.path().startsWith(BASE) ? r.path().substring(BASE.length()) : "";
        String[] segments = path.split("/", -1);
        boolean get = r.method().equals("GET");
        boolean post = r.method().equals("POST");
        if (get && path.equals("app/version/mb/ANDROID")) {
            send(ex, 200, ok(data("version").deepCopy()));
        } else if (get && path.equals("app/config/properties")) {
            send(ex, 200, data("properties"));
        } else if (get && segments.length == 4 && path.startsWith("app/msg/all/") && data("messages_" + segments[3]) != null) {
            send(ex, 200, data("messages_" + segments[3]));
        } else if (get && path.equals("app/valuelists")) {
            send(ex, 200, data("valuelists"));
        } else if (get && path.equals("app/outage")) {
            send(ex, 200, ok(data("outage").deepCopy()));
        } else if (get && path.equals("app/cutoffcalendar/effectivedate")) {
            JsonObject out = new JsonObject();
            out.addProperty("effectiveDate", effectiveDate().toString());
            send(ex, 200, ok(out));
        } else if (post && path.equals("app/security/usersessions/authenticateSID")) {
            authenticateSid(ex, r.json());
        } else if (post && path.equals("app/security/usersessions/registerSID/")) {
            registerSid(ex, r.json());
        } else if (post && path.equals("app/security/usersessions/")) {
            logout(ex, r);
        } else if (get && segments.length == 4 && path.startsWith("app/case/caseinfos/")) {
            caseInfo(ex, segments[3], r.header("Authorization"));
        } else if (post && segments.length == 4 && path.startsWith("app/case/casecontacts/")) {
            caseContacts(ex, segments[3], r.json());
        } else if (post && (path.equals("app/provider/providers/search") || path.equals("app/provider/providers/publicsearch"))) {
            JsonObject criteria = r.json();
            List<String> plans = null;
            String beneficiaryId = first(criteria.get("beneficiary"));
            JsonObject beneficiary = beneficiaryId == null ? null : findBeneficiary(null, beneficiaryId);
            if (beneficiary != null) plans = strings(beneficiary.get("availablePlans"));
            send(ex, 200, ok(ProviderSearch.search(criteria, data("providers"), data("places"), data("valuelists"), plans)));
        } else if (post && path.equals("app/enrollment/planenrollments")) {
            planEnrollments(ex, r.json());
        } else {
            send(ex, 404, error("NOT_FOUND", null, "No such endpoint: " + r.method() + " " + r.path()));
        }
    }

    // ---- sessions ----

    private void authenticateSid(HttpExchange ex, JsonObject in) throws IOException {
        String sid = str(in, "stateLoginId");
        String caseId = sid == null ? null : str(data("cases").getAsJsonObject("sids"), sid);
        if (caseId == null) {
            send(ex, 200, error(null, "RECORD_NOT_FOUND", "No case is linked to this NCID."));
        } else {
            login(ex, caseId);
        }
    }

    private void registerSid(HttpExchange ex, JsonObject in) throws IOException {
        String sid = str(in, "stateLoginId");
        JsonObject sids = data("cases").getAsJsonObject("sids");
        if (sid == null || sid.isBlank()) {
            send(ex, 200, error(null, null, "The NCID sign-in is missing. Please sign in again."));
            return;
        }
        if (sids.has(sid)) {
            send(ex, 200, error(null, "DUPLICATE_REGISTRATION_PROCESS", "This NCID is already linked to a case."));
            return;
        }
        String firstName = trim(str(in, "beneficiaryFirstName"));
        String lastName = trim(str(in, "beneficiaryLastName"));
        String birthDate = trim(str(in, "birthDate"));
        String beneficiaryId = trim(str(in, "beneficiaryId"));
        String pin = trim(str(in, "pin"));
        boolean personFound = false;
        for (JsonElement c : data("cases").getAsJsonArray("cases")) {
            JsonObject caseInfo = c.getAsJsonObject().getAsJsonObject("caseInfo");
            for (JsonElement b : caseInfo.getAsJsonArray("recipientData")) {
                JsonObject ben = b.getAsJsonObject();
                if (!ben.get("firstName").getAsString().equalsIgnoreCase(firstName)
                        || !ben.get("lastName").getAsString().equalsIgnoreCase(lastName)
                        || birthDate == null || !birthDate.startsWith(ben.get("birthDate").getAsString())) {
                    continue;
                }
                personFound = true;
                if ((beneficiaryId != null && beneficiaryId.equals(str(ben, "id")))
                        || (pin != null && pin.equals(str(ben, "ssnLastFour")))) {
                    String caseId = str(caseInfo, "caseId");
                    sids.addProperty(sid, caseId);
                    login(ex, caseId);
                    return;
                }
            }
        }
        if (personFound) {
            send(ex, 200, error(null, "CLIENT_NOT_MATCHED_WITH_CASE", "The ID entered does not match this beneficiary."));
        } else {
            send(ex, 200, error(null, "VERR_CLIENT_NOT_FOUND", "No beneficiary matches the name and birth date entered."));
        }
    }

    /**
     * Opens a session for the case and answers with its ids and permissions; the session id is also set as JSESSIONID,
     * and the load balancer in front adds its AWSALB cookie in a Set-Cookie header of its own.
     */
    private void login(HttpExchange ex, String caseId) throws IOException {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        String authId = HexFormat.of().formatHex(bytes);
        sessions.put(authId, caseId);
        JsonObject entry = findCase(caseId);
        JsonArray beneficiaryIds = new JsonArray();
        for (JsonElement b : entry.getAsJsonObject("caseInfo").getAsJsonArray("recipientData")) {
            beneficiaryIds.add(b.getAsJsonObject().get("id"));
        }
        JsonObject validationData = new JsonObject();
        validationData.addProperty("caseId", caseId);
        validationData.addProperty("authenticationId", authId);
        validationData.add("permissions", entry.get("permissions").deepCopy());
        validationData.add("beneficiaryIds", beneficiaryIds);
        validationData.addProperty("status", "AUTHENTICATED");
        JsonObject out = new JsonObject();
        out.add("validationData", validationData);
        ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + authId + "; Path=" + BASE);
        // The AWSALB cookie is set here by this server itself, with one fixed value on every login
        // and no expiry. An AWS Application Load Balancer instead issues its own opaque value with
        // an expiry time.
        ex.getResponseHeaders().add("Set-Cookie", "AWSALB=lb-stand-in; Path=/");
        send(ex, 200, ok(out));
    }

    /** Ends the session named by the JSESSIONID cookie, the Authorization header or the body's authenticationId. */
    private void logout(HttpExchange ex, Request r) throws IOException {
        String cookie = r.header("Cookie");
        if (cookie != null) {
            for (String part : cookie.split(";")) {
                String[] kv = part.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals("JSESSIONID")) sessions.remove(kv[1]);
            }
        }
        String auth = r.header("Authorization");
        if (auth != null) sessions.remove(auth);
        String bodyAuth = str(r.json(), "authenticationId");
        if (bodyAuth != null) sessions.remove(bodyAuth);
        send(ex, 200, ok(new JsonObject()));
    }

    // ---- case ----

    private void caseInfo(HttpExchange ex, String caseId, String authId) throws IOException {
        if (authId == null || !caseId.equals(sessions.get(authId))) {
            send(ex, 200, error(null, "authentication_failed", "The session is not valid for case " + caseId + "."));
            return;
        }
        JsonObject caseInfo = findCase(caseId).getAsJsonObject("caseInfo").deepCopy();
        for (JsonElement b : caseInfo.getAsJsonArray("recipientData")) {
            PRIVATE_FIELDS.forEach(b.getAsJsonObject()::remove);
        }
        JsonObject out = new JsonObject();
        out.add("caseInfo", caseInfo);
        send(ex, 200, ok(out));
    }

    /** Replaces the case's email and phone of each type sent (an empty address or number removes it). */
    private void caseContacts(HttpExchange ex, String caseId, JsonObject in) throws IOException {
        String authId = str(in, "authenticationId");
        if (authId == null || !caseId.equals(sessions.get(authId))) {
            send(ex, 200, error(null, "authentication_failed", "The session is not valid for case " + caseId + ".").getAsJsonObject("responseInfo"));
            return;
        }
        JsonObject caseInfo = findCase(caseId).getAsJsonObject("caseInfo");
        replaceByType(caseInfo, "emails", in.getAsJsonArray("emails"), "emailAddress");
        replaceByType(caseInfo, "phones", in.getAsJsonArray("phones"), "phoneNumber");
        caseInfo.addProperty("lastDemographicUpdateDate", LocalDate.now().toString());
        JsonObject out = new JsonObject();
        out.add("validationErrors", new JsonArray());
        send(ex, 200, out);
    }

    private static void replaceByType(JsonObject caseInfo, String listName, JsonArray sent, String valueField) {
        if (sent == null) return;
        if (!caseInfo.has(listName)) caseInfo.add(listName, new JsonArray());
        JsonArray list = caseInfo.getAsJsonArray(listName);
        for (JsonElement e : sent) {
            JsonObject item = e.getAsJsonObject();
            String type = str(item, "type");
            for (int i = list.size() - 1; i >= 0; i--) {
                if (type != null && type.equals(str(list.get(i).getAsJsonObject(), "type"))) list.remove(i);
            }
            String value = str(item, valueField);
            if (value != null && !value.isBlank()) list.add(item.deepCopy());
        }
    }

    // ---- enrollment ----

    private void planEnrollments(HttpExchange ex, JsonObject in) throws IOException {
        String caseId = sessions.get(String.valueOf(str(in, "authenticationId")));
        JsonObject out = new JsonObject();
        JsonArray errors = new JsonArray();
        JsonArray records = new JsonArray();
        if (caseId == null) {
            errors.add(validationError("AUTHENTICATION", "authentication_failed", "The session is not valid."));
        } else {
            LocalDate effective = effectiveDate();
            JsonArray requests = in.has("requests") ? in.getAsJsonArray("requests") : new JsonArray();
            for (JsonElement e : requests) {
                JsonObject req = e.getAsJsonObject();
                String beneficiaryId = str(req, "beneficiaryId");
                String planId = str(req, "planId");
                String networkId = str(req, "networkId");
                String reason = str(req, "disenrollmentReason");
                JsonObject ben = findBeneficiary(caseId, beneficiaryId);
                String problem = null;
                String code = null;
                if (ben == null) {
                    code = "BENEFICIARY_NOT_FOUND";
                    problem = "Beneficiary " + beneficiaryId + " is not on this case.";
                } else if (!ENROLLABLE.contains(str(ben, "enrollmentStatus"))) {
                    code = "ENROLLMENT_NOT_ALLOWED";
                    problem = "Beneficiary " + beneficiaryId + " cannot enroll through this app. Please call the Enrollment Broker.";
                } else if (planId == null || !strings(ben.get("availablePlans")).contains(planId)) {
                    code = "PLAN_NOT_AVAILABLE";
                    problem = "Plan " + planId + " is not available to beneficiary " + beneficiaryId + ".";
                } else if ((str(ben, "enrollmentStatus").equals("ENROLLED_UNABLE_TO_CHANGE")
                        || (ben.has("disenrollmentReasonRequired") && ben.get("disenrollmentReasonRequired").getAsBoolean()))
                        && !valueListValues("EnumDisenrollmentReason").contains(reason)) {
                    code = "DISENROLLMENT_REASON_REQUIRED";
                    problem = "A reason for changing the plan of beneficiary " + beneficiaryId + " is required.";
                } else if (networkId != null && !networkId.isEmpty() && !networkExists(networkId, planId)) {
                    code = "NETWORK_NOT_FOUND";
                    problem = "The provider chosen does not take plan " + planId + ".";
                }
                if (problem != null) {
                    errors.add(validationError(code, null, problem));
                    continue;
                }
                ben.addProperty("enrollmentStatus", "ENROLLMENT_SUBMITTED");
                // a chosen plan replaces the automatic assignment
                ben.remove("estimatedAssignmentDate");
                ben.addProperty("futurePlanId", planId);
                ben.addProperty("futurePlanStartDate", effective.toString());
                ben.addProperty("lastEnrollmentDate", LocalDate.now().toString());
                ben.addProperty("lastEnrollmentPlanId", planId);
                JsonObject kept = req.deepCopy();
                kept.addProperty("caseId", caseId);
                kept.addProperty("effectiveDate", effective.toString());
                kept.addProperty("submittedDate", LocalDate.now().toString());
                if (!data("cases").has("enrollments")) data("cases").add("enrollments", new JsonArray());
                data("cases").getAsJsonArray("enrollments").add(kept);
                JsonObject record = new JsonObject();
                record.addProperty("beneficiaryId", beneficiaryId);
                record.addProperty("effectiveDate", effective.toString());
                record.addProperty("status", "ENROLLMENT_SUBMITTED");
                record.addProperty("successInd", true);
                records.add(record);
            }
        }
        out.addProperty("recordsProcessed", String.valueOf(records.size()));
        out.add("enrollmentRecords", records);
        JsonObject info = new JsonObject();
        info.add("validationErrors", errors);
        out.add("responseInfo", info);
        send(ex, 200, out);
    }

    /** The first day of the month that the data's cutoff rule gives for today. */
    LocalDate effectiveDate() {
        JsonObject rule = data("cutoff");
        LocalDate today = LocalDate.now();
        int months = today.getDayOfMonth() < rule.get("cutoffDay").getAsInt()
                ? rule.get("monthsAheadBeforeCutoff").getAsInt()
                : rule.get("monthsAheadFromCutoff").getAsInt();
        return today.withDayOfMonth(1).plusMonths(months);
    }

    private boolean networkExists(String networkId, String planId) {
        for (JsonElement o : data("providers").getAsJsonArray("providerOffices")) {
            for (JsonElement n : o.getAsJsonObject().getAsJsonArray("network")) {
                JsonObject net = n.getAsJsonObject();
                if (networkId.equals(str(net, "networkId")) && planId.equals(str(net, "planId"))) return true;
            }
        }
        return false;
    }

    private List<String> valueListValues(String name) {
        List<String> values = new ArrayList<>();
        for (JsonElement l : data("valuelists").getAsJsonArray("valueLists")) {
            if (name.equals(str(l.getAsJsonObject(), "valueListName"))) {
                for (JsonElement item : l.getAsJsonObject().getAsJsonArray("valueListItems")) {
                    values.add(str(item.getAsJsonObject(), "value"));
                }
            }
        }
        return values;
    }

    // ---- data look-ups ----

    private JsonObject findCase(String caseId) {
        for (JsonElement c : data("cases").getAsJsonArray("cases")) {
            if (caseId.equals(str(c.getAsJsonObject().getAsJsonObject("caseInfo"), "caseId"))) return c.getAsJsonObject();
        }
        throw new IllegalStateException("No case " + caseId + " in the data");
    }

    /** The beneficiary with this id, in the given case or (caseId null) in any case; null when none. */
    private JsonObject findBeneficiary(String caseId, String beneficiaryId) {
        for (JsonElement c : data("cases").getAsJsonArray("cases")) {
            JsonObject caseInfo = c.getAsJsonObject().getAsJsonObject("caseInfo");
            if (caseId != null && !caseId.equals(str(caseInfo, "caseId"))) continue;
            for (JsonElement b : caseInfo.getAsJsonArray("recipientData")) {
                if (b.getAsJsonObject().get("id").getAsString().equals(beneficiaryId)) return b.getAsJsonObject();
            }
        }
        return null;
    }

    // ---- JSON helpers ----

    static String str(JsonObject o, String field) {
        JsonElement e = o == null ? null : o.get(field);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static List<String> strings(JsonElement array) {
        List<String> out = new ArrayList<>();
        if (array != null && array.isJsonArray()) array.getAsJsonArray().forEach(e -> out.add(e.getAsString()));
        return out;
    }

    private static String first(JsonElement array) {
        List<String> values = strings(array);
        return values.isEmpty() ? null : values.get(0);
    }

    private static String trim(String s) {
        return s == null ? null : s.trim();
    }

    private static JsonObject ok(JsonObject out) {
        JsonObject info = new JsonObject();
        info.add("validationErrors", new JsonArray());
        out.add("responseInfo", info);
        return out;
    }

    private static JsonObject validationError(String code, String messageKey, String message) {
        JsonObject e = new JsonObject();
        if (code != null) e.addProperty("code", code);
        if (messageKey != null) e.addProperty("messageKey", messageKey);
        e.addProperty("message", message);
        e.addProperty("validationLevel", "ERROR");
        return e;
    }

    /** A response whose responseInfo carries one validation error. */
    private static JsonObject error(String code, String messageKey, String message) {
        JsonArray errors = new JsonArray();
        errors.add(validationError(code, messageKey, message));
        JsonObject info = new JsonObject();
        info.add("validationErrors", errors);
        JsonObject out = new JsonObject();
        out.add("responseInfo", info);
        return out;
    }

    private static void send(HttpExchange ex, int status, JsonElement body) throws IOException {
        byte[] bytes = GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
