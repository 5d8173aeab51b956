/*
 * Keeps the server address and port in static fields shared by every caller, builds REST endpoint
 * URLs from them, and sends a login POST that returns the session id from the JSON reply. Changing
 * the address or port affects every later URL and request.
 */
package de.galradex.util;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class RemoteService {

    private static String serverIp = "203.0.113.10";
    private static String serverport = "8080";

    /**
     * Placeholders {0}, {1} and {2} take the address, the port and the method path. The port is
     * kept as a String so that MessageFormat inserts it unchanged, whereas an int 8080 could come
     * out grouped as 8,080.
     */
    private static String serverUrl = "http://{0}:{1}/ws/rest/{2}";

    public static String getServerIp() {
        return serverIp;
    }

    public static void setServerIp(String serverIp) {
        RemoteService.serverIp = serverIp;
    }

    public static String getServerport() {
        return serverport;
    }

    public static void setServerport(String serverport) {
        RemoteService.serverport = serverport;
    }

    public static String getServerURL(String remoteMethodPath) {
        Object[] parameters = new Object[] { serverIp, serverport,
                remoteMethodPath };
        MessageFormat messageFormat = new MessageFormat(serverUrl);
        return messageFormat.format(parameters);
    }

    public static String getServerData() {
        try {
            HttpClient reqClient = new DefaultHttpClient();
            URI uri = new URI(getServerURL("login/v1/validate"));
            HttpPost reqPost = new HttpPost();
            reqPost.setURI(uri);
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
            nameValuePairs.add(new BasicNameValuePair("username", "test_user"));
            nameValuePairs.add(new BasicNameValuePair("password", "<PASSWORD>"));
            try {
                // If encoding fails, the stack trace is printed and the request is sent without a
                // form body.
                reqPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            HttpResponse res = reqClient.execute(reqPost);
            JSONObject jsonObj = JSONParser.getInstance().getJSONFromHttpResponse(res);

            // JSONObject.getString throws when the key is missing. That error, like any URI or
            // network error, is caught below and turned into the string "failed", which callers
            // have to check for.
            String sessionID = jsonObj.getString("sessionid");
            return sessionID;
        } catch (Exception e) {
            e.printStackTrace();
            return "failed";
        }
    }
}
