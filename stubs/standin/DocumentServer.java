/*
 * Stand-in for the app's document server, for tests and local runs. It keeps users, categories,
 * documents, saved values and profiles in memory, seeded from data.json beside it, and answers the
 * app's calls under /ws/rest/ on 127.0.0.1. Printing fills the document in and appends it to an
 * outbox that it prints to its log: it sends no mail.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DocumentServer {

    /** Every call as "path body", in the order they came. */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    /** Every printed document as a mail: "To:", "Subject:", a blank line, the filled content. */
    public final List<String> outbox = new CopyOnWriteArrayList<>();

    private final HttpServer server;
    private final Map<String, String> sessions = new HashMap<>();
    private JSONObject data;
    private int newProfiles;

    /** Listens on 127.0.0.1 at the given port, 0 for any free one. */
    public DocumentServer(int port) throws IOException {
        reset();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/ws/rest/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        DocumentServer server = new DocumentServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Document server stand-in on 127.0.0.1:" + server.getPort());
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Back to the seed data, with no sessions, calls or mail. */
    public synchronized void reset() throws IOException {
        try (InputStream in = DocumentServer.class.getResourceAsStream("data.json")) {
            data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException(e);
        }
        sessions.clear();
        requests.clear();
        outbox.clear();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/ws/rest/".length());
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        requests.add(path + " " + body);
        String answer;
        try {
            answer = answer(path, body, exchange.getRequestHeaders().getFirst("sessionId")).toString();
        } catch (JSONException | RuntimeException e) {
            answer = "{\"status\":false,\"message\":" + JSONObject.quote("Bad request: " + e.getMessage()) + "}";
        }
        byte[] out = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, out.length);
        exchange.getResponseBody().write(out);
        exchange.close();
    }

    private synchronized JSONObject answer(String path, String body, String sessionId) throws JSONException {
        if (path.equals("login/v1/validate")) {
            return login(form(body));
        }
        String username = sessions.get(sessionId);
        if (username == null) {
            return fail("Your session has ended. Please sign in again.");
        }
        JSONObject user = data.getJSONObject("users").getJSONObject(username);
        JSONObject forms = user.getJSONObject("forms");
        JSONObject in = new JSONObject(body.isEmpty() ? "{}" : body);
        switch (path) {
        case "category/v1/list":
            return ok().put("categories", data.getJSONArray("categories"));
        case "document/v1/list":
            String category = in.getString("uuid");
            return documents(d -> d.optString("category").equals(category));
        case "document/v1/myforms":
            return documents(d -> forms.has(d.optString("id")));
        case "document/v1/filter":
            String filter = in.getString("filter").toLowerCase();
            return documents(d -> d.optString("name").toLowerCase().contains(filter));
        case "document/v1/content":
            return content(document(in), forms);
        case "document/v1/save":
            forms.put(document(in).getString("id"), values(in));
            return ok();
        case "document/v1/print":
            return print(username, document(in), in);
        case "document/v1/help":
            return ok().put("help", document(in).getString("help"));
        case "userprofile/v1/list":
            return profiles(user);
        case "userprofile/v1/select":
            user.put("selected", profile(user, in.getString("id")).getString("id"));
            return ok();
        case "userprofile/v1/delete":
            return deleteProfile(user, in.getString("id"));
        case "userprofile/v1/detail":
            return profileItems(profile(user, in.getString("profileId")));
        case "userprofile/v1/items":
            return profileItems(null);
        case "userprofile/v1/save":
            return saveProfile(user, in);
        default:
            return fail("No such call: " + path);
        }
    }

    private JSONObject login(Map<String, String> form) throws JSONException {
        String username = form.get("username");
        JSONObject user = data.getJSONObject("users").optJSONObject(username == null ? "" : username);
        if (user == null || !user.getString("password").equals(form.get("password"))) {
            return fail("Wrong email or password.");
        }
        String sessionId = UUID.randomUUID().toString();
        sessions.put(sessionId, username);
        JSONObject selected = profile(user, user.getString("selected"));
        return ok().put("sessionid", sessionId).put("profile", selected.getString("id"))
                .put("profileName", selected.getString("name"));
    }

    private JSONObject documents(Predicate<JSONObject> which) throws JSONException {
        JSONArray all = data.getJSONArray("documents");
        JSONArray found = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject document = all.getJSONObject(i);
            if (which.test(document)) {
                found.put(new JSONObject().put("id", document.getString("id")).put("name", document.getString("name"))
                        .put("description", document.getString("description")));
            }
        }
        return ok().put("documents", found);
    }

    private JSONObject document(JSONObject in) throws JSONException {
        return byId(data.getJSONArray("documents"), in.getString("uuid"));
    }

    private static JSONObject byId(JSONArray all, String id) throws JSONException {
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("id").equals(id)) {
                return all.getJSONObject(i);
            }
        }
        throw new JSONException("no item " + id);
    }

    /** Each parameter as "paramId(kind)[hint:::type<>paramId:::value", with the value saved last. */
    private JSONObject content(JSONObject document, JSONObject forms) throws JSONException {
        JSONObject saved = forms.optJSONObject(document.getString("id"));
        JSONArray definitions = document.getJSONArray("parameters");
        JSONArray parameters = new JSONArray();
        for (int i = 0; i < definitions.length(); i++) {
            String definition = definitions.getString(i);
            String id = definition.substring(0, definition.indexOf('('));
            parameters.put(definition + "<>" + id + ":::" + (saved == null ? "" : saved.optString(id)));
        }
        return ok().put("content", document.getString("content")).put("parameters", parameters);
    }

    private JSONObject values(JSONObject in) throws JSONException {
        JSONArray parameters = in.getJSONArray("parameters");
        JSONObject values = new JSONObject();
        for (int i = 0; i < parameters.length(); i++) {
            JSONObject parameter = parameters.getJSONObject(i);
            values.put(parameter.getString("paramName"), parameter.getString("paramValue"));
        }
        return values;
    }

    private JSONObject print(String username, JSONObject document, JSONObject in) throws JSONException {
        int emptyLines = Integer.parseInt(in.getString("emptyLines"));
        if (emptyLines < 3 || emptyLines > 25) {
            return fail("The number of empty lines must be from 3 to 25.");
        }
        String text = document.getString("content");
        JSONObject values = values(in);
        for (Iterator<String> ids = values.keys(); ids.hasNext();) {
            String id = ids.next();
            String value = values.getString(id).trim();
            text = text.replace("$$" + id + "$$", value.isEmpty() ? "_______________" : value);
        }
        for (int i = 0; i < emptyLines; i++) {
            text += "\r\n<p>&nbsp;</p>";
        }
        String mail = "To: " + username + "\r\nSubject: " + document.getString("name") + "\r\n\r\n" + text;
        outbox.add(mail);
        System.out.println(mail);
        return ok();
    }

    private JSONObject profiles(JSONObject user) throws JSONException {
        JSONArray profiles = user.getJSONArray("profiles");
        JSONArray list = new JSONArray();
        for (int i = 0; i < profiles.length(); i++) {
            JSONObject profile = profiles.getJSONObject(i);
            list.put(new JSONObject().put("id", profile.getString("id")).put("name", profile.getString("name"))
                    .put("select", profile.getString("id").equals(user.getString("selected"))));
        }
        return ok().put("userprofiles", list);
    }

    private JSONObject profile(JSONObject user, String id) throws JSONException {
        return byId(user.getJSONArray("profiles"), id);
    }

    /** "self" is each user's first profile and stays; deleting the selected one selects it. */
    private JSONObject deleteProfile(JSONObject user, String id) throws JSONException {
        JSONArray profiles = user.getJSONArray("profiles");
        for (int i = 1; i < profiles.length(); i++) {
            if (profiles.getJSONObject(i).getString("id").equals(id)) {
                profiles.remove(i);
                if (user.getString("selected").equals(id)) {
                    user.put("selected", profiles.getJSONObject(0).getString("id"));
                }
                JSONObject selected = profile(user, user.getString("selected"));
                return ok().put("select_profile", selected.getString("id")).put("profileName", selected.getString("name"));
            }
        }
        return fail("The profile self cannot be deleted.");
    }

    /** The profile's name first, with its id, then one item per attribute; empty for a new profile. */
    private JSONObject profileItems(JSONObject profile) throws JSONException {
        JSONObject name = new JSONObject().put("name", "profileName").put("description", "Profile name")
                .put("value", profile == null ? "" : profile.getString("name"));
        if (profile != null) {
            name.put("id", profile.getString("id"));
        }
        JSONArray items = new JSONArray().put(name);
        JSONArray attributes = data.getJSONArray("attributes");
        for (int i = 0; i < attributes.length(); i++) {
            JSONObject attribute = attributes.getJSONObject(i);
            items.put(new JSONObject().put("name", attribute.getString("name"))
                    .put("description", attribute.getString("description"))
                    .put("value", profile == null ? "" : profile.getJSONObject("values").optString(attribute.getString("name"))));
        }
        return ok().put("userprofileItems", items);
    }

    private JSONObject saveProfile(JSONObject user, JSONObject in) throws JSONException {
        JSONObject profile;
        if (in.has("id")) {
            profile = profile(user, in.getString("id"));
        } else {
            profile = new JSONObject().put("id", "new" + (++newProfiles)).put("values", new JSONObject());
            user.getJSONArray("profiles").put(profile);
        }
        if (!profile.optString("name").equals("self")) {
            profile.put("name", in.getString("profileName"));
        }
        JSONArray attrVals = in.getJSONArray("attrVals");
        for (int i = 0; i < attrVals.length(); i++) {
            JSONObject attrVal = attrVals.getJSONObject(i);
            profile.getJSONObject("values").put(attrVal.getString("name"), attrVal.getString("value"));
        }
        return ok();
    }

    private static Map<String, String> form(String body) {
        Map<String, String> fields = new HashMap<>();
        for (String pair : body.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("status", true);
    }

    private static JSONObject fail(String message) throws JSONException {
        return new JSONObject().put("status", false).put("message", message);
    }
}
