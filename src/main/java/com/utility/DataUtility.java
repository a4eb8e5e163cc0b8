package com.utility;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Fetches text from the API and keeps the store list in a private file.
 */
public class DataUtility {

	private static final int HTTP_STATUS_OK = 200;
	// Private file that holds the last store list fetched by the store locator.
	private static final String SETTINGS_FILE = "store_location.dat";

	/**
	 * Any status other than 200 becomes an ApiException, and so does an IO failure, so callers
	 * only have to catch one type. The body is read as UTF-8.
	 */
	public String getUrlContent(String url) throws ApiException {
		HttpClient client = new DefaultHttpClient();
		HttpGet get = new HttpGet(url);
		HttpResponse response;
		try {
			response = client.execute(get);
			StatusLine status = response.getStatusLine();
			// Only exactly 200 passes; other 2xx codes such as 204 fail too.
			if (status.getStatusCode() != HTTP_STATUS_OK) {
				throw new ApiException("Invalid response from server: " + status.toString());
			}
			HttpEntity entity = response.getEntity();
			InputStream inputStream = entity.getContent();
			ByteArrayOutputStream content = new ByteArrayOutputStream();
			byte[] buffer = new byte[2056];
			int readBytes = 0;
			while ((readBytes = inputStream.read(buffer)) != -1) {
				content.write(buffer, 0, readBytes);
			}
			inputStream.close();
			// All bytes are collected before decoding, so a UTF-8 character split across two reads
			// stays whole.
			return new String(content.toByteArray(), "UTF-8");
		} catch (IOException e) {
			throw new ApiException("Problem communicating with API", e);
		}
	}

	/**
	 * Returns the saved store list, or "" when nothing has been saved or it cannot be read.
	 */
	public String ReadSettings(Context context) {
		StringBuilder data = new StringBuilder();
		try {
			FileInputStream fIn = context.openFileInput(SETTINGS_FILE);
			// The reader decodes across buffer boundaries, so a character split between reads is
			// kept whole.
			InputStreamReader isr = new InputStreamReader(fIn, "UTF-8");
			char[] inputBuffer = new char[4096];
			int read;
			while ((read = isr.read(inputBuffer)) != -1) {
				data.append(inputBuffer, 0, read);
			}
			isr.close();
		} catch (IOException e) {
			// A missing file throws FileNotFoundException, which is an IOException, so it also
			// gives "".
			return "";
		}
		return data.toString();
	}

	/**
	 * Replaces the saved store list with data.
	 */
	public void WriteSettings(Context context, String data) {
		try {
			// MODE_PRIVATE replaces the file rather than appending to it. A failed write is only
			// logged, so callers cannot tell that it failed.
			FileOutputStream fOut = context.openFileOutput(SETTINGS_FILE, Context.MODE_PRIVATE);
			OutputStreamWriter osw = new OutputStreamWriter(fOut, "UTF-8");
			osw.write(data);
			osw.flush();
			osw.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Wraps HTTP status and IO failures so callers can catch a single exception type.
	 */
	public static class ApiException extends Exception {

		private static final long serialVersionUID = 1L;

		public ApiException(String detailMessage, Throwable throwable) {
			super(detailMessage, throwable);
		}

		public ApiException(String detailMessage) {
			super(detailMessage);
		}

	}
}
