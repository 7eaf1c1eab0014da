/*
 * Fetches offer data over HTTP, either as a GET with a URL-encoded query or as a POST with a raw
 * byte body, and returns the response as a string or null. Both methods first ask ProxyHelper
 * whether the active network needs a gateway proxy; if it does, they send the request to the
 * rewritten proxy URL and put the real host in an X-Online-Host header. The response body is read
 * fully into memory and passed through DesCipher with a key from OffersManager. The static
 * timeoutMillis is shared by both methods.
 */
package com.solretix.android.offers;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;

final class HttpHelper {
	static long lastRequestTime = System.currentTimeMillis();
	static int retryCount = 1;
	/**
	 * Timeout in milliseconds used for the connect and read timeouts in httpGet and for the socket
	 * timeout in httpPost; 30000 is 30 seconds.
	 */
	static int timeoutMillis = 30000;

    /**
     * Returns null on a non-200 status or on any IOException, because the catch leaves decod
     * unset. The INTERNET permission check only logs, and the request goes ahead anyway.
     */
    public static String httpGet(Context context, String url, String params) {
    	if (context.checkCallingOrSelfPermission(Manifest.permission.INTERNET) == PackageManager.PERMISSION_DENIED) {
    		Log.d("solreTix", "Cannot request an ad without Internet permissions!  Open manifest.xml and just before the final </manifest> tag add:  <uses-permission android:name=\"android.permission.INTERNET\" />");
    	}
    	
    	InputStream in = null;
    	ByteArrayOutputStream baos = null;
    	String decod=null;
    	try {
            String encodedParams = "?s=" + URLEncoder.encode(params, "UTF-8");
            String rewrittenUrl = url + encodedParams;

            String[] proxyHosts = ProxyHelper.getProxyHosts(context, rewrittenUrl);
            URL requestUrl;
            if (proxyHosts != null) {
                // On a proxied network, element 0 is the same URL with its host replaced by the
                // proxy address.
                requestUrl = new URL(proxyHosts[0]);
            } else {
                requestUrl = new URL(rewrittenUrl);
            }

            String urlDescription = "The required address  of ad  is " + rewrittenUrl;

            HttpURLConnection urlConnection = (HttpURLConnection) requestUrl.openConnection();
            if (proxyHosts != null) {
                // Element 1 is the original host, which the proxy needs in order to route the
                // request.
                urlConnection.setRequestProperty("X-Online-Host", proxyHosts[1]);
            }
            urlConnection.setRequestMethod("GET");
            urlConnection.setRequestProperty("Content-Type", "text/html; charset=UTF-8");

            urlConnection.setConnectTimeout(HttpHelper.timeoutMillis);
            urlConnection.setReadTimeout(HttpHelper.timeoutMillis);

            // Returning here skips reading the body; the finally block still runs but finds no
            // streams to close.
            if (urlConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }

            in = urlConnection.getInputStream();
            baos = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int read;
            // Reads in 1024-byte chunks until read returns -1, so the whole body is held in
            // memory.
            while (true) {
                read = in.read(buf);
                if (read == -1) break;
                baos.write(buf, 0, read);
            }
            byte[] encrypted = baos.toByteArray();
            
            // Test or debug mode selects OffersManager.fallbackKey, and otherwise tertiaryKey is
            // used. The bytes go through DesCipher.decrypt and then DesCipher.encrypt with the
            // same key, and that encrypt result is what httpGet returns.
            if(AppUtils.isTestMode(context)||AppUtils.isDebugMode(context)){
            	String encodedBytes = DesCipher.encrypt(DesCipher.decrypt(encrypted,OffersManager.fallbackKey),OffersManager.fallbackKey);
            	decod = encodedBytes;
            }else{
            	String encodedBytes = DesCipher.encrypt(DesCipher.decrypt(encrypted,OffersManager.tertiaryKey),OffersManager.tertiaryKey);
            	decod = encodedBytes;
            }
            urlConnection.disconnect();
    	} catch (IOException e) { 
    	} finally{ 
    		// Each stream is closed in its own try, so a failure closing one still lets the other
    		// be closed.
    		try {
                if (baos != null) {
					baos.close();
                }
            } catch (Exception e) {
            }
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {
            }
    	}  
    	return decod;
    }

/**
 * Unlike httpGet, an IOException from execute propagates to the caller; the finally block still
 * shuts down the client's connection manager.
 */
public static String httpPost(Context context, String url, byte[] content) throws IOException {

    	InputStream in = null;
    	ByteArrayOutputStream baos = null;
    	
    	// A null body is sent as an empty entity.
    	if (content == null ) {
    		content = new byte[0];
        }
    	// In debug or test mode no request is made and the method returns null.
    	if(AppUtils.isDebugMode(context)||AppUtils.isTestMode(context))
    		return null;
    	String decod=null;
    
    	HttpClient httpClient = new DefaultHttpClient();
    	HttpPost httppost;
    	HttpResponse response;
    	
        // Only the socket read timeout is set on this client.
        httpClient.getParams().setIntParameter("http.socket.timeout",HttpHelper.timeoutMillis);
        
        String[] proxyHosts = ProxyHelper.getProxyHosts(context, url);
        if (proxyHosts != null) 
			httppost = new HttpPost(proxyHosts[0]);
		else
			 httppost = new HttpPost(url);
			 
		ByteArrayEntity entity=new ByteArrayEntity(content);
		if (proxyHosts != null) {
    		httppost.addHeader("X-Online-Host", proxyHosts[1]);
        }
        httppost.addHeader("Content-Type", "text/html");
		
    	httppost.setEntity(entity);
    	
		try {
			response = httpClient.execute(httppost);
			// Any status other than 200 leaves decod null.
			if(response.getStatusLine().getStatusCode()==HttpStatus.SC_OK){
	    		in=response.getEntity().getContent();
			    baos = new ByteArrayOutputStream();
	            byte[] buf = new byte[1024];
	            int read;
	            while (true) {
	                read = in.read(buf);
	                if (read == -1) break;
	                baos.write(buf, 0, read);
	            }
	            byte[] encrypted = baos.toByteArray();
	            baos.close();
	            in.close();
	            // The body is only decrypted with tertiaryKey here; there is no re-encryption step
	            // as in httpGet.
	            String encodedBytes = DesCipher.decrypt(encrypted,OffersManager.tertiaryKey);
	        	decod = encodedBytes;

	    	}
		} finally {
			// A new DefaultHttpClient is created on every call, so shutting down its manager
			// releases that call's connections.
			httpClient.getConnectionManager().shutdown();
		}
      
    	return decod;
    }
}
