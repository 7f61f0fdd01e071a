/*
 * Makes blocking HTTP calls, so callers must run it off the main thread, as the login and register
 * tasks do. fetchProfile sends a GET, while login and register send form POSTs; all three go
 * through request, which reads the whole reply as UTF-8 text. Errors never escape: fetchProfile
 * turns them into an empty array, and post turns them into a JSON object with status "failed" and
 * the exception's message.
 */
package com.melsalia.android.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * The user-account calls, made on the caller's thread: the profile, login and register.
 */
public class ProfileApi {

    /**
     * The news.api.base system property can replace this at run time; either way "api/" and the
     * path are appended, so the base must end with a slash.
     */
    private static final String BASE_URL = "https://news-app.example/android_news_app/";

    /**
     * The user with this id as a one-item array; an empty array when there is none or the call
     * fails.
     */
    public JSONArray fetchProfile(String userId) {
        try {
            // A null form makes request send a GET; the id is URL-encoded into the query.
            return new JSONArray(request("get_user_profile?id=" + URLEncoder.encode(userId, "UTF-8"), null));
        } catch (IOException | JSONException e) {
            e.printStackTrace();
            return new JSONArray();
        }
    }

    public JSONObject login(String email, String password) {
        return post("user_login", "email", email, "password", password);
    }

    public JSONObject register(String name, String email, String password) {
        return post("user_register", "name", name, "email", email, "password", password);
    }

    /**
     * Posts the name and value pairs as a form; a call that fails answers status "failed".
     */
    private JSONObject post(String path, String... fields) {
        try {
            StringBuilder form = new StringBuilder();
            // Fields come in name-then-value pairs; e.g. ("email","a b","password","x") gives
            // "email=a+b&password=x". Only the values are encoded, and the names go in as written.
            for (int i = 0; i < fields.length; i += 2) {
                form.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
            }
            return new JSONObject(request(path, form.toString()));
        } catch (IOException | JSONException e) {
            e.printStackTrace();
            try {
                // put with a fixed string key does not throw here, so the inner catch only
                // satisfies the checked exception.
                return new JSONObject().put("status", "failed").put("message", e.getMessage());
            } catch (JSONException impossible) {
                throw new IllegalStateException(impossible);
            }
        }
    }

    private String request(String path, String form) throws IOException {
        URL url = new URL(System.getProperty("news.api.base", BASE_URL) + "api/" + path);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        // Sets a 10-second connect limit and a 30-second read limit; a timeout surfaces as an
        // IOException, which the calling methods catch.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(30000);
        try {
            if (form != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(form.getBytes("UTF-8"));
                }
            }
            // getInputStream throws for an HTTP error status such as 404, so that reply also
            // reaches the callers' IOException handling.
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // Copies the body in 4096-byte chunks until read returns -1 at the end of the
                // stream.
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
                return body.toString("UTF-8");
            }
        } finally {
            // Runs after both success and failure, so the connection is always released.
            connection.disconnect();
        }
    }
}
