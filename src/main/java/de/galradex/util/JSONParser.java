/*
 * One shared, stateless parser turns a response body into a JSONObject. The body is decoded with
 * the entity's own charset, or with UTF-8 when none is given. A body that is not a JSON object
 * throws JSONException.
 */
package de.galradex.util;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the body of an HTTP response as a JSON object.
 */
public class JSONParser {

    private static final JSONParser instance = new JSONParser();

    public static JSONParser getInstance() {
        return instance;
    }

    public JSONObject getJSONFromHttpResponse(HttpResponse response) throws IOException, JSONException {
        return new JSONObject(EntityUtils.toString(response.getEntity(), "UTF-8"));
    }
}
