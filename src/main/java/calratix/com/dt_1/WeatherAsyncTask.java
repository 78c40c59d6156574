/*
 * Fetches the body of a URL as text off the main thread and hands it to a WeatherCallback on the
 * main thread. Callers pass the address and the callback as the two execute arguments;
 * doInBackground sends a POST with the Apache HTTP client and onPostExecute passes the result on.
 */
package calratix.com.dt_1;

import android.os.AsyncTask;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class WeatherAsyncTask extends AsyncTask <Object, String , String> {

    private WeatherCallback callBack;

    @Override
    protected String doInBackground(Object... value) {
        // value[0] must be a String address and value[1] a WeatherCallback; any other type throws
        // ClassCastException.
        String address = (String) value[0];
        try {
            // The URL object is built only to check the address's syntax; a malformed one marks
            // the task cancelled, which stops onPostExecute from running, while the request below
            // is still attempted.
            new URL(address);
        } catch (MalformedURLException e) {
            cancel(true);
            Log.i("Asyncerror", "start");
        }
        String output = httpResponse(address);

        callBack = (WeatherCallback) value[1];

        return output;
    }

    @Override
    protected void onPostExecute(String result) {
        callBack.onResponse(result);
    }

    private synchronized String httpResponse(String url) {
        // The body is decoded as UTF-8 only for status 200; any other status or any exception
        // returns an empty string, so the callback receives "" rather than null.
        String sResult = "";
        HttpClient client = new DefaultHttpClient();
        try {
            HttpPost post = new HttpPost(url);
            HttpResponse response = client.execute(post);
            StatusLine stat = response.getStatusLine();
            int status = stat.getStatusCode();

            if (status == HttpStatus.SC_OK) {
                byte[] rawData = EntityUtils.toByteArray(response.getEntity());
                sResult = new String(rawData, "UTF-8");
            }
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return sResult;
    }



}
