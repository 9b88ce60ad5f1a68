/*
 * Sends one HTTP request with the Apache HttpClient and returns the response body as a UTF-8
 * Reader. POST sends the parameters form-encoded in the body, and GET appends them to the URL as a
 * query string. Connect and read timeouts are set on each new client. Encoding, protocol and I/O
 * failures are logged and yield null, so callers must check for null and close the reader they
 * get.
 */
package com.ts.webservices;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class ServiceHandler{
	

	public final static int POST = 2;
    public final static int GET = 1;

	/**
	 * Both values are milliseconds: a connection that takes over 3 s, or a read that waits over 5
	 * s, throws, and the call then returns null.
	 */
	private static final int TIMEOUT_SOCKET = 5000;  
	private static final int TIMEOUT_CONNECTION = 3000;  

	

	/**
	 * The private constructor prevents instances; only the static method is meant to be called.
	 */
	private ServiceHandler() {
	}

	
    public static Reader makeServiceCall(String url, int method, List<NameValuePair> params) {
           
    	
            try {           
            	
            	HttpParams httpParameters = new BasicHttpParams();  
            	HttpConnectionParams.setConnectionTimeout(httpParameters, TIMEOUT_CONNECTION);
            	HttpConnectionParams.setSoTimeout(httpParameters, TIMEOUT_SOCKET);
            	
                HttpClient httpClient = new DefaultHttpClient(httpParameters);
                HttpResponse httpResponse = null;
                
                
                // Only the codes GET (1) and POST (2) are handled, so callers must pass one of
                // those constants.
                switch (method) {

	            	case POST:
	            		HttpPost httpPost = new HttpPost(url);
	           
	            		if (params != null) {
	            			httpPost.setEntity(new UrlEncodedFormEntity(params));
						}
	            		
	            		httpResponse = httpClient.execute(httpPost);
	            		
	            		break;
	            		
	                case GET:
	                	
		            	if (params != null) {
		            		
			            	// For example, params q="a b" and page=2 give "q=a+b&page=2", and the
			            	// URL becomes url + "?q=a+b&page=2".
			            	String paramString = URLEncodedUtils.format(params, "utf-8");  
			            	url += "?" + paramString;  
						}
		            	
		                HttpGet httpGet = new HttpGet(url);
		 
		                httpResponse = httpClient.execute(httpGet);
		                
	                    break;
                    
                }
                

                // The reader wraps the live entity stream, so the caller reads the body lazily.
                // Any status code, including error codes, yields a reader over whatever body the
                // server sent.
                InputStream instream = httpResponse.getEntity().getContent();
        		Reader reader = new InputStreamReader(instream,"UTF-8");  
                
                
                return reader;
            	
				
            } catch (UnsupportedEncodingException e) {
				e.printStackTrace();
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        
        return null;
    }
	
}
