/*
 * Sends HTTP GET and form POST requests through one lazily built, shared, thread-safe HttpClient.
 * The public fetch methods set the timeouts for each call, hand the request to execute, and get
 * back a response or null. execute routes requests through a gateway on CMWAP networks and keeps
 * only 200 or 206 responses. After any exception it shuts down the shared client, so the next call
 * builds a new one. The POST helpers add device and app identifiers to the payload, encode it into
 * a single form field, and retry once after a pause.
 */
package com.dorvarex.escore.sdk.net;

import android.content.Context;
import android.os.SystemClock;

import com.dorvarex.escore.engine.Engine;
import com.dorvarex.escore.sdk.device.DeviceUtils;
import com.dorvarex.escore.sdk.device.Encoder;
import com.dorvarex.escore.sdk.device.JsonUtils;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

public final class HttpUtil {
    private static String charset = "UTF-8";
    /**
     * The shared client is built by createClient and reset to null by execute after a failure or
     * by finalize. Every read and reset inside execute happens under the HttpUtil class lock.
     */
    private static HttpClient httpClient = null;

    /**
     * Because the method is synchronized on the class, concurrent first calls build only one
     * client. Only the "http" scheme on port 80 is registered, so requests must use plain http
     * URLs.
     */
    private static synchronized HttpClient createClient() {
        if (httpClient == null) {
            BasicHttpParams params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, charset);
            HttpProtocolParams.setUseExpectContinue(params, true);
            HttpClientParams.setRedirecting(params, true);
            // This is how long a request waits for a pooled connection from the connection
            // manager, not the connect or read timeout.
            ConnManagerParams.setTimeout(params, 2500);
            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            httpClient = new DefaultHttpClient(new ThreadSafeClientConnManager(params, registry), params);
        }
        return httpClient;
    }


    /**
     * isGet selects which of httpGet or httpPost is used, and the other may be null. The method
     * returns the response only for status 200 or 206, and returns null for other statuses or when
     * an exception is thrown.
     */
    private static HttpResponse execute(HttpClient httpclient, HttpGet httpGet, HttpPost httpPost, boolean isGet) {
        HttpResponse httpResponse = null;

        try {
            // On CMWAP, send the request through the gateway proxy and pass the real host in X-Online-Host
            if (Engine.getInstance().isCmwapNetwork()) {
                String requestUrl = null;
                if (isGet) {
                    requestUrl = httpGet.getURI().toURL().toString();
                } else {
                    requestUrl = httpPost.getURI().toURL().toString();
                }
                String host = null;
                String httpHead = "http://";
                String cmwapUrl = "10.0.0.172";
                String absoluteUrl = null;
                if ((requestUrl != null) && (!requestUrl.equals(""))) {
                    String tmpUrl = requestUrl.replaceFirst(httpHead, "");
                    absoluteUrl = tmpUrl.substring(tmpUrl.indexOf("/"), tmpUrl.length());
                    absoluteUrl = httpHead + cmwapUrl + absoluteUrl;
                }
                // From the same example, the text before the first "/" gives the host "a.com",
                // which is sent in the X-Online-Host header.
                if ((requestUrl != null) && (!requestUrl.equals(""))) {
                    String tmpUrl = requestUrl.replaceFirst(httpHead, "");
                    host = tmpUrl.substring(0, tmpUrl.indexOf("/"));
                }
                if (isGet) {
                    // This changes the caller's request object in place, and the rewritten URI
                    // stays on that object after this call.
                    httpGet.setURI(URI.create(absoluteUrl));
                    httpGet.setHeader("X-Online-Host", host);
                } else {
                    httpPost.setURI(URI.create(absoluteUrl));
                    httpPost.setHeader("X-Online-Host", host);
                }

            }

            if (isGet) {
                httpResponse = httpclient.execute(httpGet);
            } else {
                httpResponse = httpclient.execute(httpPost);
            }
            StatusLine status = httpResponse.getStatusLine();
            // For other statuses the body is read in full and thrown away, and then the response
            // is dropped.
            if ((status.getStatusCode() != 200) && (status.getStatusCode() != 206)) {
                try {
                    new String(EntityUtils.toByteArray(httpResponse.getEntity()));
                } catch (Exception e) {
                    e.fillInStackTrace();
                }

                httpResponse = null;
            }
        } catch (Exception e) {
            e.fillInStackTrace();
            // The shared client is shut down only if it is still the one this call used, so a
            // client another thread has already replaced is left alone.
            synchronized (HttpUtil.class) {
                if ((httpClient == httpclient) && (httpClient.getConnectionManager() != null)) {
                    httpClient.getConnectionManager().shutdown();
                    httpClient = null;
                }
            }
        }
        return httpResponse;
    }


    /**
     * Appends fixed and device-derived parameters to postResult, encodes the whole string as the
     * single form field "m", and posts it to url. It returns the response bytes, or null if both
     * attempts fail or an exception is thrown.
     */
    public static byte[] fetchFromServer(Context context, String url, String postResult) {
        byte[] byteDate = null;
        try {
            postResult = postResult + "&yjf_version=androidV3.1.6&appId=" + DeviceUtils.getAppId(context) + "&channel=" + DeviceUtils.getAppChannel(context) + "&aik=" + DeviceUtils.getAppKey(context) + "&aid=" + DeviceUtils.getAppId(context) + "&imsi=" + DeviceUtils.getImsi(context);
            List postParams = new ArrayList(2);
            postParams.add(new BasicNameValuePair("m", Encoder.encode(postResult)));
            "code:: ".concat(String.valueOf(postResult));
            HttpPost httpRequest = new HttpPost(url);
            // Trace: attempt 1 fails, sleep, index 1. Attempt 2 fails, sleep, index 0, return
            // null. So there are two attempts in total.
            int index = 2;

            while (true) {
                byteDate = postForm(httpRequest, postParams);
                if (byteDate != null) {
                    "json:: ".concat(String.valueOf(JsonUtils.parseJsonObject(byteDate)));
                    return byteDate;
                }
                // The pause also runs after the last failed attempt, so a call that fails both
                // times takes about 6 s plus the request time.
                SystemClock.sleep(3000L);
                index--;
                if (index <= 0) {
                    return byteDate;
                }
            }
        } catch (Exception err) {
            "dataFromServerT:  ".concat(String.valueOf(err.fillInStackTrace()));
            return byteDate;
        }
    }

    /**
     * Returns the body only for status 200 with an entity, even though execute also passes 206.
     * Otherwise, or after any exception, it returns null.
     */
    public static byte[] fetchBytes(HttpGet httpGet) {
        byte[] images = null;
        try {
            HttpClient httpclient = createClient();
            // These timeouts are set on the shared client's params, so they also apply to other
            // requests until postForm sets its own values.
            httpclient.getParams().setIntParameter("http.connection.timeout", 5000);
            httpclient.getParams().setIntParameter("http.socket.timeout", 6000);
            HttpResponse httpResponse = execute(httpclient, httpGet, null, true);
            if ((httpResponse != null) && (httpResponse.getStatusLine().getStatusCode() == 200) && (httpResponse.getEntity() != null)) {
                HttpEntity entity = httpResponse.getEntity();
                images = EntityUtils.toByteArray(entity);
                entity.consumeContent();
            }

        } catch (Exception e) {
            "querryResByHttpT: ".concat(String.valueOf(e.fillInStackTrace()));
        }
        return images;
    }

    /**
     * Sets the encoded form entity on the request and posts it with 8 s connect and 9 s socket
     * timeouts. It returns the body for status 200 and null for anything else.
     */
    private static byte[] postForm(HttpPost httpRequest, List postParams) {
        byte[] byteDate=null;
        try {
            HttpClient httpclient = createClient();
            httpclient.getParams().setIntParameter("http.connection.timeout", 8000);
            httpclient.getParams().setIntParameter("http.socket.timeout", 9000);
            HttpEntity entity = new UrlEncodedFormEntity(postParams);
            httpRequest.setEntity(entity);
            HttpResponse httpResponse = execute(httpclient, null, httpRequest, false);
            if ((httpResponse != null) && (httpResponse.getStatusLine().getStatusCode() == 200)) {
                HttpEntity resEntity = httpResponse.getEntity();
                // An empty array means success with no body, unlike null, so the retry loops stop
                // instead of retrying.
                if (resEntity == null) {
                    byteDate = new byte[0];
                } else {
                    byteDate = EntityUtils.toByteArray(resEntity);
                    resEntity.consumeContent();
                }
            }
        } catch (Exception e) {
            "requestByHttpPostT: ".concat(String.valueOf(e.fillInStackTrace()));
        }
        return byteDate;
    }


    /**
     * Builds the same payload and retry loop as fetchFromServer, with the same result rules; only
     * its log text differs.
     */
    public static byte[] fetchStatistics(Context context, String url, String postResult) {
        byte[] byteDate = null;
        try {
            postResult = postResult + "&yjf_version=androidV3.1.6&appId=" + DeviceUtils.getAppId(context) + "&channel=" + DeviceUtils.getAppChannel(context) + "&aik=" + DeviceUtils.getAppKey(context) + "&aid=" + DeviceUtils.getAppId(context) + "&imsi=" + DeviceUtils.getImsi(context);
            List postParams = new ArrayList(2);
            postParams.add(new BasicNameValuePair("m", Encoder.encode(postResult)));
            "code2: ".concat(String.valueOf(postResult));
            HttpPost httpRequest = new HttpPost(url);
            int index = 2;
            while (true) {
                byteDate = postForm(httpRequest, postParams);
                if (byteDate != null) {
                    "json2: ".concat(String.valueOf(JsonUtils.parseJsonObject(byteDate)));
                    return byteDate;
                }
                SystemClock.sleep(3000);
                index--;
                if (index <= 0) {
                    return byteDate;
                }
            }
        } catch (Exception e) {
            "statisticsFromServerT: ".concat(String.valueOf(e.fillInStackTrace()));
            return byteDate;
        }

    }

    /**
     * This runs when any HttpUtil instance is finalized, yet it shuts down the static client
     * shared by all callers.
     */
    @Override
    public final void finalize() {
        if ((httpClient != null) && (httpClient.getConnectionManager() != null)) {
            httpClient.getConnectionManager().shutdown();
            httpClient = null;
        }
    }
}
