package se.galvolin.wordgenius.util.http;

import android.util.Base64;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class HTTPUtil {

    private static ExecutorService httpExecutor = Executors.newSingleThreadExecutor();

    /**
     * Returns at once with done false; callers poll the returned object. The single-thread
     * executor runs requests one at a time, in submission order.
     */
    public static Response doRequest (final String url,final String body,final String headers) {
        final Response r = new Response();
        httpExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try{
                    HttpPost post = new HttpPost(url);
                    String[] headerArray = headers.split(";");
                    for (String s : headerArray) {
                        // Splits at the first colon only, so a value may hold colons; an entry
                        // with no colon, such as an empty headers string, is skipped.
                        String[] keyValue = s.split(":", 2);
                        if (keyValue.length == 2) {
                            post.setHeader(keyValue[0],keyValue[1]);
                        }
                    }

                    // The body arrives as Base64 text and is sent as the decoded raw bytes.
                    post.setEntity(new ByteArrayEntity(Base64.decode(body, Base64.DEFAULT)));

                    HttpClient client = new DefaultHttpClient();
                    HttpResponse response = client.execute(post);
                    r.status = response.getStatusLine().getStatusCode();
                    for (Header h : response.getAllHeaders()) {
                        // A repeated header keeps every value, joined by ", ".
                        String earlier = r.headers.get(h.getName());
                        r.headers.put(h.getName(), earlier == null ? h.getValue() : earlier + ", " + h.getValue());
                    }
                    r.body = EntityUtils.toByteArray(response.getEntity());
                    // Done is written last, so its volatile write publishes status, headers and
                    // body to the polling thread.
                    r.done = true;
                } catch (Throwable e) {
                    // Done is set on failure too, so pollers stop waiting; last, so they see the error.
                    r.error = true;
                    r.errorMessage = e.getMessage() + " on line number " + e.getStackTrace()[0].getLineNumber();
                    r.done = true;
                }
            }
        });
        return r;
    }
}
