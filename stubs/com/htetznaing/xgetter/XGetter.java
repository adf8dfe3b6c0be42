/*
 * Stand-in for xGetter (not served): fetches a video page and reads its <source src label>
 * tags; a response that is itself a video gives its own url. Results come on the main thread.
 */
package com.htetznaing.xgetter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.htetznaing.xgetter.Model.XModel;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class XGetter {

    public interface OnTaskCompleted {

        void onTaskCompleted(ArrayList<XModel> vidURL, boolean isMultiple);

        void onError();
    }

    private static final Pattern SOURCE = Pattern.compile("<source\\b[^>]*>", Pattern.CASE_INSENSITIVE);

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnTaskCompleted onTaskCompleted;

    public XGetter(Context context) {
    }

    public void onFinish(OnTaskCompleted onTaskCompleted) {
        this.onTaskCompleted = onTaskCompleted;
    }

    public void find(final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<XModel> models;
                try {
                    models = fetch(url);
                } catch (Exception e) {
                    models = new ArrayList<>();
                }
                final ArrayList<XModel> result = models;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result.isEmpty()) {
                            onTaskCompleted.onError();
                        } else {
                            onTaskCompleted.onTaskCompleted(result, result.size() > 1);
                        }
                    }
                });
            }
        }).start();
    }

    private static ArrayList<XModel> fetch(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        ArrayList<XModel> models = new ArrayList<>();
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return models;
            }
            String cookie = null;
            for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                if ("Set-Cookie".equalsIgnoreCase(header.getKey())) {
                    for (String setCookie : header.getValue()) {
                        String pair = setCookie.split(";", 2)[0].trim();
                        cookie = cookie == null ? pair : cookie + "; " + pair;
                    }
                }
            }
            String type = connection.getContentType();
            if (type != null && type.startsWith("video/")) {
                models.add(new XModel(url, type, cookie));
                return models;
            }
            Matcher source = SOURCE.matcher(read(connection.getInputStream()));
            while (source.find()) {
                String src = attribute(source.group(), "src");
                if (src != null) {
                    models.add(new XModel(new URL(new URL(url), src).toString(), attribute(source.group(), "label"), cookie));
                }
            }
            return models;
        } finally {
            connection.disconnect();
        }
    }

    private static String attribute(String tag, String name) {
        Matcher value = Pattern.compile("\\b" + name + "\\s*=\\s*[\"']([^\"']*)[\"']", Pattern.CASE_INSENSITIVE).matcher(tag);
        return value.find() ? value.group(1) : null;
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
