/*
 * Static helpers for blocking HTTP POST calls over two stacks. doHttpPost and the map overloads
 * use a DefaultHttpClient from getHttpClient, which sets the connection timeout and adds a proxy
 * on a cmwap network; the RequestBean and String-body overloads use HttpURLConnection prepared and
 * opened by setHttpURLConnection. Callers get a JSONObject or null, or a status of 0 or -1. Each
 * call blocks, so it must run off the main thread, as HttpAsyncTask does.
 */
package com.ck.sdk.utils.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ck.sdk.utils.LogUtil;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpPostUtil {
	private static final String TAG = HttpPostUtil.class.getSimpleName();

	/**
	 * Proxy host and port applied by getHttpClient when the active network's extra info is cmwap.
	 */
	public static final String CmwapNet_IP = "10.0.0.172";
	public static final int CmwapNet_Port = 80;

	/**
	 * Connection timeout of 10000 ms, used by both the Apache client and HttpURLConnection.
	 */
	private static final int CONNECTION_TIME_OUT = 10 * 1000;
	private static final int SOCKET_TIME_OUT = 6 * 1000;

	/**
	 * Posts to rb's apiUrl with no body, reads the whole response and parses it; the status code
	 * is not checked. Returns null on IO or JSON failure, including a body lacking an integer
	 * result field.
	 */
	public static JSONObject doHttpPost(Context context, RequestBean rb) {

		JSONObject outjo = null;
		InputStreamReader reader = null;
		BufferedReader buffer = null;
		DefaultHttpClient client = getHttpClient(context);
		StringBuilder entityStringBuilder = new StringBuilder();
		HttpPost postmethod= new HttpPost(rb.getApiUrl());
		try {
		
			HttpResponse res = client.execute(postmethod);
			reader = new InputStreamReader(res.getEntity().getContent());
			buffer = new BufferedReader(reader, 2048);
			String line = null;
			// readLine drops line breaks, so lines are joined directly; valid JSON has raw line
			// breaks only between tokens, so parsing is unaffected.
			while (null != (line = buffer.readLine())) {
				entityStringBuilder.append(line);
			}
			outjo = new JSONObject(entityStringBuilder.toString());
			// The value is discarded; the call makes a missing or non-integer result field throw
			// JSONException and so return null.
			outjo.getInt("result");
		} catch (JSONException e) {
			e.printStackTrace();
			outjo = null;
		} catch (IOException e) {
			e.printStackTrace();
			outjo = null;
		} finally {
			try {
				if (reader != null)
					reader.close();
				if (buffer != null)
					buffer.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return outjo;
	}

	/**
	 * Sends rb.toJson() as a UTF-8 body, reads the full response, then checks the status.
	 * Outcomes: 200 gives the parsed body; another code gives {resultcode: -1, errormsg}; an
	 * unparsable body gives the same shape with a different message; URL or IO failure gives null.
	 */
	public static JSONObject doHttpPostReturnJsonObject(Context context,RequestBean rb){
        JSONObject json_object=null;
		try{
			StringBuilder builder=new StringBuilder();			
			URL url=new URL(rb.getApiUrl());
			HttpURLConnection connection=(HttpURLConnection)url.openConnection();
			  setHttpURLConnection(connection);
			  
			  DataOutputStream out = new DataOutputStream( connection.getOutputStream());
		        // toJson also writes the app, channel and action fields into rb's parameter map as
		        // a side effect.
		        String content = rb.toJson();
		        out.write(content.getBytes(HTTP.UTF_8));
		        out.flush();
		        
		        // getInputStream throws IOException for status 400 and above, so those cases
		        // return null instead of reaching the error object below.
		        InputStreamReader reader=new InputStreamReader(connection.getInputStream());
		        BufferedReader buffer=new BufferedReader(reader, 2048);
		        String line=null;
		        while(null!=(line=buffer.readLine()) ){
		        	builder.append(line);
		        }
		        reader.close();
		        buffer.close();
		        connection.disconnect();
		        
		        if(HttpURLConnection.HTTP_OK==connection.getResponseCode() ){
		        	json_object=new JSONObject(builder.toString() );
		        	connection.disconnect();
		        } else{
		        	json_object=new JSONObject();
		        	json_object.put("resultcode", -1);
		        	json_object.put("errormsg", "服务器异常");
		        }
		}catch (JSONException e) {
        	e.printStackTrace();
        	json_object=null;
        	try {
        		json_object=new JSONObject();
				json_object.put("resultcode", -1);
				json_object.put("errormsg", "数据解析异常");
			} catch (JSONException ee) {
				ee.printStackTrace();
			}
        	
		}catch (MalformedURLException e) {
			e.printStackTrace();
			json_object=null;
		}catch(IOException e){
			e.printStackTrace();
			json_object=null;
		}
		return json_object;
	}
	
	/**
	 * Form-encodes the map as a UTF-8 body, omitted when the map is null or empty. Returns parsed
	 * JSON only for status 200 with a parsable body; any other status, parse error or IO failure
	 * returns null.
	 */
	public static JSONObject doHttpPostReturnJsonObject(Context context ,String apiUrl,HashMap<String,String> map){
		JSONObject json_object=null;
		DefaultHttpClient client=getHttpClient(context);
		StringBuilder builder=new StringBuilder();
		HttpPost post=new HttpPost(apiUrl);
		
		LogUtil.iT("360登录url",apiUrl);
		
		List<NameValuePair> list=new ArrayList<NameValuePair>();
		if(map!=null ){
			for(Map.Entry<String, String> entry :map.entrySet() ){
				list.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
				
			}
		}
		
		InputStreamReader reader = null;
		BufferedReader buffer = null;
		try{
			
			if(list.size()!=0){
                post.setEntity(new UrlEncodedFormEntity(list, HTTP.UTF_8) );
            }
			HttpResponse response=client.execute(post);
			reader=new InputStreamReader(response.getEntity().getContent());
			buffer=new BufferedReader(reader,2048);
			String res=null;
			while( (res=buffer.readLine())!=null ){
				builder.append(res);
			}
			if(HttpStatus.SC_OK == response.getStatusLine().getStatusCode()){
				try {
					json_object=new JSONObject(builder.toString() );
					
					LogUtil.iT("360_responseJSON", json_object.toString() );
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}catch(IOException e){
			e.printStackTrace();
		}finally{
			try {
				if(reader!=null){
					reader.close();
				}
				if(buffer!=null){
					buffer.close();
				}
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
		
		return json_object;
	}
	
	/**
	 * Writes content as UTF-8 and returns 0 for status 200, else -1, including URL and IO errors;
	 * the response body is not read. A null content throws NullPointerException, which is not
	 * caught.
	 */
	public static int doHttpPostReturnStatus(Context context ,String apiUrl, String content ) {
		int status = -1 ;
		try {
			URL url=new URL(apiUrl);
            HttpURLConnection connection=(HttpURLConnection)url.openConnection();
            setHttpURLConnection(connection);
            
            DataOutputStream out = new DataOutputStream( connection.getOutputStream());

            out.write( content.getBytes(HTTP.UTF_8) );
            out.flush();
            LogUtil.iT("uRLConnection.getResponseCode()",connection.getResponseCode());
            if(HttpURLConnection.HTTP_OK == connection.getResponseCode() ){
            	status = 0;
            	connection.disconnect();
            }else{
            	connection.disconnect();
            }
	    } catch (MalformedURLException e) {
	        e.printStackTrace();
	    } catch (IOException e) {
	        e.printStackTrace();
	    }
		return status;
	}
	
	/**
	 * Returns 0 for every status except 400, so a 500 response also yields 0; -1 means status 400
	 * or an IOException. The response body is not read.
	 */
	public static int doHttpPostReturnStatus(Context context ,String apiUrl,HashMap<String,String> map){
		int status = -1 ;
		DefaultHttpClient client=getHttpClient(context);
		HttpPost post=new HttpPost(apiUrl);
		
		List<NameValuePair> list=new ArrayList<NameValuePair>();
		if(map!=null ){
			for(String key:map.keySet() ){
				list.add(new BasicNameValuePair(key, map.get(key)) );
			}
		}
		
		try{
			if(list.size()!=0){
                post.setEntity(new UrlEncodedFormEntity(list, HTTP.UTF_8) );
            }
			HttpResponse response=client.execute(post);
			LogUtil.iT("getStatusCode()",response.getStatusLine().getStatusCode()+"");
			if(HttpStatus.SC_BAD_REQUEST != response.getStatusLine().getStatusCode()){
				status = 0 ;
			}
		}catch(IOException e){
			e.printStackTrace();
		}
		return status;
	}

	/**
	 * Builds a new client on each call; only the connection timeout is set, so socket reads use
	 * the client default.
	 */
	private static DefaultHttpClient getHttpClient(Context context) {
		DefaultHttpClient client = new DefaultHttpClient();
		client.getParams().setParameter(
				CoreConnectionPNames.CONNECTION_TIMEOUT, CONNECTION_TIME_OUT);

		// 如果接入点是cmwap，则设置代理
		if (isCmwapNet(context)) {
			HttpHost httpHost = new HttpHost(CmwapNet_IP, CmwapNet_Port);
			client.getParams().setParameter(
					ConnRoutePNames.DEFAULT_PROXY, httpHost);
		}
		return client;
	}

	private static boolean isCmwapNet(Context context) {
		ConnectivityManager manage = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo net = manage.getActiveNetworkInfo();
		String netName = "";
		// A null active network or extra info leaves netName empty, which never matches, so no
		// proxy is used.
		if (net != null && net.getExtraInfo() != null) {
			netName = net.getExtraInfo().toLowerCase();
		}
		return netName.equalsIgnoreCase("cmwap"); 
	}
	
	/**
	 * Also calls connect(), so callers only write the body and read. ProtocolException and
	 * IOException are printed and swallowed here, so a failed connect resurfaces when the caller
	 * opens a stream.
	 */
	private static void setHttpURLConnection(HttpURLConnection connection){
		try {
			connection.setDoInput(true);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setConnectTimeout(CONNECTION_TIME_OUT);
			connection.setUseCaches(false);
			connection.setInstanceFollowRedirects(false);
			connection.setRequestProperty("Accept","application/xml;charset=UTF-8");
			connection.setRequestProperty("Pragma", "no-cache");
			connection.setRequestProperty("Cache-Control", "no-cache");
			connection.setRequestProperty("Content-Type", "text/xml");
			connection.connect();
		} catch (ProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
