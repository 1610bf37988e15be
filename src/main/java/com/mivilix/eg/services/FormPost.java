/*
 * Subclasses queue fields with put in their constructors before execute is called with the
 * endpoint URL. doInBackground builds and sends the body off the UI thread and returns the raw
 * reply text. onPostExecute then turns that text into the status and object handed to onAnswer.
 */
package com.mivilix.eg.services;

import android.os.AsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Shared part of the services: execute(url) POSTs the form fields (UTF-8, null fields left out)
 * and hands the JSON answer with its "status" to onAnswer on the UI thread. No answer, or one that
 * is no JSON, gives status 0 and an empty object.
 */
abstract class FormPost extends AsyncTask<String, Long, String> {

    /**
     * Insertion order is kept in the body, and a repeated put with the same name replaces the
     * earlier value.
     */
    private final Map<String, String> fields = new LinkedHashMap<>();

    protected void put(String name, String value) {
        fields.put(name, value);
    }

    protected abstract void onAnswer(int status, JSONObject answer);

    @Override
    protected String doInBackground(String... urls) {
        HttpURLConnection connection = null;
        try {
            StringBuilder body = new StringBuilder();
            for (Map.Entry<String, String> field : fields.entrySet()) {
                // A field put with null, such as a missing customer id, is left out of the body
                // entirely.
                if (field.getValue() == null)
                    continue;
                if (body.length() != 0)
                    body.append('&');
                // For a=1 and b=x y the body becomes a=1&b=x+y, because URLEncoder turns spaces
                // into plus signs.
                body.append(URLEncoder.encode(field.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(field.getValue(), "UTF-8"));
            }
            byte[] bytes = body.toString().getBytes("UTF-8");

            connection = (HttpURLConnection) new URL(urls[0]).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            connection.setFixedLengthStreamingMode(bytes.length);
            OutputStream out = connection.getOutputStream();
            out.write(bytes);
            out.close();

            // Codes 400 and up read the error stream, so an error body can still carry JSON; a
            // null stream ends as a null result.
            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            if (in == null)
                return null;
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; )
                answer.write(buffer, 0, n);
            in.close();
            return answer.toString("UTF-8");
        } catch (IOException e) {
            // Network failures also give null, which onPostExecute turns into status 0.
            return null;
        } finally {
            if (connection != null)
                connection.disconnect();
        }
    }

    @Override
    protected void onPostExecute(String result) {
        JSONObject answer = null;
        if (result != null) {
            try {
                answer = new JSONObject(result);
            } catch (JSONException ignored) {
            }
        }
        // A reply without a numeric status also yields 0 through optInt's default.
        if (answer == null)
            onAnswer(0, new JSONObject());
        else
            onAnswer(answer.optInt("status", 0), answer);
    }
}
