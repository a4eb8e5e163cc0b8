package com.utility;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Runs one HTTP request in the background. execute takes the URL, the request body and the
 * method ("GET" or "POST"); the body is sent only when it is not empty. The callback gets code 0
 * and the response body, or code 1 and the error message.
 */
public class MyAsyncTask extends AsyncTask<String, Void, String> {

	private final RequestCallback callback;
	/**
	 * Set in doInBackground and read in onPostExecute; AsyncTask makes the background thread's
	 * writes visible there.
	 */
	private int code = 0;

	public MyAsyncTask(RequestCallback callback) {
		this.callback = callback;
	}

	@Override
	protected String doInBackground(String... params) {
		String url = params[0];
		// A missing body means none is sent, and a missing method means GET.
		String body = params.length > 1 ? params[1] : "";
		String method = params.length > 2 ? params[2] : "GET";
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod(method);
			if (body != null && body.length() > 0) {
				connection.setDoOutput(true);
				OutputStream out = connection.getOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
			}
			int status = connection.getResponseCode();
			// Any 2xx counts as success here, unlike DataUtility, which accepts only 200.
			if (status < 200 || status > 299) {
				code = 1;
				return "Invalid response from server: " + status + " "
						+ connection.getResponseMessage();
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream content = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int read;
			while ((read = in.read(buffer)) != -1) {
				content.write(buffer, 0, read);
			}
			in.close();
			return new String(content.toByteArray(), "UTF-8");
		} catch (Exception e) {
			code = 1;
			// Some exceptions have no message; toString still gives the class name.
			return e.getMessage() != null ? e.getMessage() : e.toString();
		} finally {
			if (connection != null) {
				// Runs on every path, including the early return for a bad status.
				connection.disconnect();
			}
		}
	}

	@Override
	protected void onPostExecute(String result) {
		callback.onResult(result, code);
	}
}
