/*
 * Performs a blocking HTTP GET with Apache HttpClient and returns the whole response body as text
 * in the given charset; fetch fixes the charset to UTF-8. The connection timeout is 3 seconds and
 * the read timeout 5. The client's connection manager is shut down in finally whether or not the
 * request succeeded.
 */
package com.eltelin.update;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import com.eltelin.logging.LogUtil;

import lombok.SneakyThrows;

public class NetHelper {

	public static String fetch(String url) {
		return fetchWithCharset(url, "utf-8");
	}

	/**
	 * Lets checked exceptions such as URISyntaxException or IOException escape undeclared, so
	 * callers such as CheckVersionThread must catch Exception.
	 */
	@SneakyThrows
	public static String fetchWithCharset(String url, String charset) {
		HttpClient client = null;
		BufferedReader in = null;
		String result = "";

		try {
			client = new DefaultHttpClient();
			client.getParams().setParameter(CoreProtocolPNames.USER_AGENT,
					"android");
			HttpParams httpParameters = client.getParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, 3000);
			HttpConnectionParams.setSoTimeout(httpParameters, 5000);
			HttpGet req = new HttpGet();
			req.setHeader("Content-Type", "text/plain; charset=utf-8");
			req.setURI(new URI(url));
			HttpResponse resp = client.execute(req);
			in = new BufferedReader(new InputStreamReader(resp.getEntity()
					.getContent(), charset));
			StringBuffer sb = new StringBuffer("");
			String line = "";
			// Each line is rejoined with the platform separator, so CRLF endings are normalized
			// and the result ends with a trailing separator.
			String NL = System.getProperty("line.separator");
			while ((line = in.readLine()) != null) {
				sb.append(line + NL);
			}
			// Closing again in finally is harmless, since closing an already closed reader has no
			// effect.
			in.close();
			result = sb.toString();
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException ie) {
				LogUtil.debug("NetHelper", "BBB" + ie.toString());
			}
			if (client != null) {
				client.getConnectionManager().shutdown();
			}
		}

		return result;
	}
}
