/*
 * Each call builds its own HttpClient and closes it together with the response, so no connection
 * is shared between calls.
 */
package org.belvenex.common.net;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Consts;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class NetworkDispatcher {
    private NetworkDispatcher() {}

    /**
     * Posts params as a UTF-8 form and returns the reply body unchanged. An IOException, or a reply
     * other than 200, is rethrown as UncheckedIOException.
     */
    public static String post(String url, Map<String, String> params) {
        // Each map entry becomes one form field; field order follows the map's iteration order,
        // and an empty map posts an empty form.
        List<NameValuePair> form = new ArrayList<>();
        for (Map.Entry<String, String> param : params.entrySet())
            form.add(new BasicNameValuePair(param.getKey(), param.getValue()));
        HttpPost post = new HttpPost(url);
        post.setEntity(new UrlEncodedFormEntity(form, Consts.UTF_8));
        try (CloseableHttpClient httpClient = HttpClients.createDefault();
                CloseableHttpResponse response = httpClient.execute(post)) {
            // The body is read before the status check so the exception message can carry it.
            String body = EntityUtils.toString(response.getEntity(), Consts.UTF_8);
            int status = response.getStatusLine().getStatusCode();
            if (status != 200)
                throw new HttpResponseException(status, url + ": " + body);
            return body;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
