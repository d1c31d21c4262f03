/*
 * Posts a JSON object to a fixed image-upload endpoint and returns the reply body, or the
 * exception text, as a string.
 */
package com.example.safexpresspropeltest.proscan_images;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class HttpImageService {

	private Context ctx = null;

	public HttpImageService(Context ctx) {
		this.ctx = ctx;
	}

	public String sendData(JSONObject obj) {
		String res = "";
		HttpURLConnection con = null;
		StringBuilder sb = null;
		try {
			URL url = new URL("http://app-server.example:8081/ProscanRestWSTest/webresources/vehicle_image");
			con = (HttpURLConnection) url.openConnection();
			// The read timeout is in milliseconds, so the server has about 33 minutes to answer.
			con.setReadTimeout(2000000);
			con.setDoOutput(true);
			con.setDoInput(true);
			con.setRequestMethod("POST");
			con.setRequestProperty("Content-Type", "application/json");
			con.setRequestProperty("Accept", "application/json");
			OutputStreamWriter osw = new OutputStreamWriter(
					con.getOutputStream());
			osw.write(obj.toString());
			osw.flush();
			osw.close();
			sb = new StringBuilder();
			// Only a 200 reply has its body read, line by line, with "\n" after each line. Any
			// other status returns an empty string, because sb is still empty at that point.
			if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStreamReader isr = new InputStreamReader(
						con.getInputStream());
				BufferedReader br = new BufferedReader(isr);
				String line = "";
				try {
					while ((line = br.readLine()) != null) {
						sb.append(line + "\n");
					}
				} finally {
					br.close();
				}
				System.out.println(sb.toString());
				res = sb.toString();
			} else {
				System.out.println("Error :" + sb.toString()
						+ con.getResponseMessage());
				res = sb.toString();
			}
		} catch (Exception f) {
			// A failure is returned as the exception's text rather than thrown. Callers can tell
			// it apart from a real reply only by its content.
			res = f.toString();
		} finally {
			if (con != null) {
				con.disconnect();
			}
		}
		return res;
	}
}
