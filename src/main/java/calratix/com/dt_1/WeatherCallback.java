/*
 * Receives the response text that WeatherAsyncTask delivers on the main thread.
 */
package calratix.com.dt_1;

abstract class WeatherCallback {
    abstract void onResponse(String s);
}
