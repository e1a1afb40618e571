/*
 * Converts an HTTP response into its body text for the HttpClient ResponseHandler interface. Only
 * a 200 status with a text/ content type yields text. Any other status, a missing status line or
 * another type throws IOException, and a 200 with no entity logs and returns null.
 */
package com.zenlabex.android.ruiklasse.net;

import com.zenlabex.android.ruiklasse.common.AppLogger;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ResponseHandler;
import org.apache.http.util.EntityUtils;

public final class TextResponseHandler implements ResponseHandler {
	public Object handleResponse(HttpResponse response) throws IOException {
		String content = null;
		if (response.getStatusLine() != null
				&& response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				String contentType = entity.getContentType() != null
						? entity.getContentType().getValue() : null;
				// Example: a header of text/html; charset=ISO-8859-1 decodes as ISO-8859-1, while
				// text/plain with no charset decodes as UTF-8.
				String charSet = EntityUtils.getContentCharSet(entity);
				if (charSet == null || charSet.equals("")) {
					charSet = "UTF-8";
				}
				// The check is on the whole header value, so parameters after the type do not
				// affect it; application/json is refused.
				if (contentType != null && contentType.startsWith("text/")) {
					content = EntityUtils.toString(entity, charSet);
				} else {
					AppLogger.logError(
							"RuiKlasse-TextResponseHandler",
							"contentType is not supported : "
									+ contentType
									+ " > "
									+ TextResponseHandler.this.getClass()
											.getCanonicalName());
					throw new IOException("contentType is not supoorted");
				}
			} else {
				AppLogger.logError(
						"RuiKlasse-TextResponseHandler",
						"http response entity is null > "
								+ TextResponseHandler.this.getClass()
										.getCanonicalName());
			}
		} else {
			AppLogger.logError("RuiKlasse-TextResponseHandler",
					"http response status code error > "
							+ TextResponseHandler.this.getClass()
									.getCanonicalName());
			throw new IOException("http response status code error");
		}
		return content;
	}
}
