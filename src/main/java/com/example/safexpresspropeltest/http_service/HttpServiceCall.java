/*
 * Wraps HttpURLConnection for REST calls that return the response body as one string. callGetApi
 * performs a GET and concatenates the lines; callRestPostApi posts a JSON object and returns the
 * body only when the status is 200. Neither method throws: any exception is turned into its
 * toString and returned, so errors and data arrive through the same return value.
 */
package com.example.safexpresspropeltest.http_service;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class HttpServiceCall {

    public String callGetApi(String path) {
        String result = "";
        HttpURLConnection connection = null;
        BufferedReader br = null;
        try {

            result = "";
            URL url = new URL(path);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");


            // For a status of 300 or more the numeric code is put before the body, but
            // getInputStream throws for 4xx and 5xx statuses, so in those cases the catch replaces
            // result with the exception text.
            if (connection.getResponseCode() >= 300) {
                result += connection.getResponseCode();
            }

            br = new BufferedReader(new InputStreamReader(
                    (connection.getInputStream())));
            String output;
            // Lines are appended with no separator, so the body's line breaks are dropped.
            while ((output = br.readLine()) != null) {
                result += output;
            }
            connection.disconnect();

        } catch (Exception ex) {
            result = ex.toString();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (Exception ignored) {
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
        return result;
    }


    public String callRestPostApi(String urlpath, JSONObject obj) {
        String result = "";
        HttpURLConnection connection = null;

        try {
            URL url = new URL(urlpath);
            connection = (HttpURLConnection) url.openConnection();
            // Read timeout is 2,000,000 ms, about 33 minutes, so a stalled server holds the
            // calling thread that long.
            connection.setReadTimeout(2000000);
            connection.setDoOutput(true);
            connection.setDoInput(true);

            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestProperty("Accept", "application/json");

            // The body is the JSONObject's compact string form; flushing pushes it out before
            // getResponseCode waits for the server's reply.
            OutputStreamWriter wr = new OutputStreamWriter(connection.getOutputStream());
            wr.write(obj.toString());

            wr.flush();

            StringBuilder sb = new StringBuilder();
            int code = connection.getResponseCode();
            // Only status 200 reads the body, adding a newline after each line; any other status
            // returns the empty builder, so a 201 and a 500 both give an empty string.
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStreamReader in = new InputStreamReader(connection.getInputStream());
                BufferedReader bufferedReader = new BufferedReader(in);
                // result doubles as the line variable and is null when the loop ends, which is why
                // it is reassigned from sb right after.
                while ((result = bufferedReader.readLine()) != null) {
                    sb.append(result + "\n");
                }
                bufferedReader.close();
                result = sb.toString();
            } else {
                result = sb.toString();
            }


        } catch (Exception ex) {
            result = ex.toString();

        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }


        return result;
    }

}
