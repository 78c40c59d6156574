// Stand-in for the Weather Underground web service (see the class comment and README.md).
package weather;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * Stand-in for the Weather Underground web service, which no longer exists. It answers the
 * requests the app makes on 127.0.0.1:80 (stubs/hosts points the service's hostnames here):
 * <ul>
 * <li>/api/KEY/FEATURES/q/ST/CITY.json and /api/KEY/FEATURES/q/LAT,LON.json, where each feature
 * adds its own section: geolookup "location", conditions "current_observation", forecast
 * "forecast.txt_forecast.forecastday" (eight periods);</li>
 * <li>/api/KEY/radar/q/ST/CITY.png and /cgi-bin/WUBLAST?lat=..&amp;lon=..&amp;width=..&amp;height=..,
 * a plain PNG of the asked size (300x300 when none is given).</li>
 * </ul>
 * Places and their weather come from stubs/places.csv; a coordinate query takes the nearest
 * place. An unknown place or path gets HTTP 404. Any key is accepted.
 */
public final class WeatherServer {

    static final int PORT = 80;

    private static final Map<String, String> WEATHER_WORDS = new HashMap<>();

    static {
        WEATHER_WORDS.put("clear", "Clear");
        WEATHER_WORDS.put("sunny", "Sunny");
        WEATHER_WORDS.put("partlycloudy", "Partly Cloudy");
        WEATHER_WORDS.put("mostlycloudy", "Mostly Cloudy");
        WEATHER_WORDS.put("cloudy", "Overcast");
        WEATHER_WORDS.put("chancerain", "Chance of Rain");
        WEATHER_WORDS.put("rain", "Rain");
        WEATHER_WORDS.put("chancesnow", "Chance of Snow");
        WEATHER_WORDS.put("snow", "Snow");
        WEATHER_WORDS.put("tstorms", "Thunderstorm");
        WEATHER_WORDS.put("fog", "Fog");
    }

    private final List<String[]> places;

    private WeatherServer(List<String[]> places) {
        this.places = places;
    }

    /**
     * Starts the server unless one already listens on the port, as when an earlier test sandbox
     * in this JVM started it.
     */
    public static synchronized void start() throws IOException {
        List<String[]> places = new ArrayList<>();
        for (String line : Files.readAllLines(Paths.get("stubs", "places.csv"), StandardCharsets.UTF_8)) {
            if (!line.isEmpty() && !line.startsWith("#")) {
                places.add(line.split(","));
            }
        }
        HttpServer server;
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        } catch (BindException alreadyRunning) {
            return;
        }
        final WeatherServer weather = new WeatherServer(places);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                weather.answer(exchange);
            }
        });
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = query(exchange.getRequestURI().getRawQuery());
        byte[] body = null;
        String type = "application/json";
        if (path.equals("/cgi-bin/WUBLAST")) {
            body = image(number(params.get("width"), 300), number(params.get("height"), 300), new Color(90, 90, 110));
            type = "image/png";
        } else if (path.startsWith("/api/")) {
            String[] parts = path.split("/");
            int q = indexOf(parts, "q");
            if (q > 3 && q < parts.length - 1) {
                List<String> features = new ArrayList<>();
                for (int i = 3; i < q; i++) {
                    features.add(parts[i]);
                }
                String last = parts[parts.length - 1];
                String[] place;
                if (q == parts.length - 2) {
                    place = nearest(stripExtension(last));
                } else {
                    place = byName(parts[q + 1], stripExtension(last));
                }
                if (place != null && features.equals(List.of("radar")) && last.endsWith(".png")) {
                    // The radar answer is a single solid colour of the asked size, whereas the
                    // real service sent actual radar imagery; the app here only ever sees a flat
                    // green square.
                    body = image(number(params.get("width"), 300), number(params.get("height"), 300), new Color(40, 150, 60));
                    type = "image/png";
                } else if (place != null && last.endsWith(".json")) {
                    body = json(features, place);
                }
            }
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    @SuppressWarnings("unchecked")
    private byte[] json(List<String> features, String[] place) {
        JSONObject answer = new JSONObject();
        for (String feature : features) {
            if (feature.equals("geolookup")) {
                JSONObject location = new JSONObject();
                location.put("city", place[0]);
                location.put("state", place[1]);
                location.put("country_name", place[2]);
                answer.put("location", location);
            } else if (feature.equals("conditions")) {
                String[] icons = place[12].split(" ");
                // Only these fields go into current_observation, whereas the real service's
                // observation carried many more, such as separate temp_f and temp_c values;
                // anything the app reads beyond these keys comes back missing.
                JSONObject now = new JSONObject();
                now.put("weather", WEATHER_WORDS.get(icons[0]));
                now.put("temperature_string", fahrenheitAndCelsius(Integer.parseInt(place[5])));
                now.put("relative_humidity", place[7] + "%");
                now.put("wind_dir", place[10]);
                now.put("wind_mph", Double.parseDouble(place[9]));
                now.put("pressure_in", place[8]);
                now.put("dewpoint_string", fahrenheitAndCelsius(Integer.parseInt(place[6])));
                now.put("visibility_mi", place[11]);
                answer.put("current_observation", now);
            } else if (feature.equals("forecast")) {
                answer.put("forecast", forecast(place));
            } else {
                return null;
            }
        }
        return answer.toJSONString().getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Eight twelve-hour periods from today: a day and its night, for four days. Highs climb a
     * degree a day from the current temperature plus five, lows from it less ten.
     */
    @SuppressWarnings("unchecked")
    private JSONObject forecast(String[] place) {
        String[] icons = place[12].split(" ");
        int temperature = Integer.parseInt(place[5]);
        JSONArray periods = new JSONArray();
        LocalDate day = LocalDate.now();
        for (int i = 0; i < 8; i++) {
            boolean night = i % 2 == 1;
            String dayName = day.plusDays(i / 2).getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.US);
            String words = WEATHER_WORDS.get(icons[i]);
            String text = night
                    ? words + ". Low " + (temperature - 10 + i / 2) + "F."
                    : words + ". High " + (temperature + 5 + i / 2) + "F. Winds " + place[10] + " at " + place[9] + " mph.";
            JSONObject period = new JSONObject();
            period.put("icon", (night ? "nt_" : "") + icons[i]);
            period.put("title", night ? dayName + " Night" : dayName);
            period.put("fcttext", text);
            periods.add(period);
        }
        // Only the txt_forecast section is built; the real forecast answer also held a
        // simpleforecast section with numeric highs and lows, so code that reads it gets nothing
        // here.
        JSONObject txtForecast = new JSONObject();
        txtForecast.put("forecastday", periods);
        JSONObject forecast = new JSONObject();
        forecast.put("txt_forecast", txtForecast);
        return forecast;
    }

    private String[] byName(String state, String city) {
        for (String[] place : places) {
            if (place[1].equalsIgnoreCase(state) && place[0].replace(" ", "").equalsIgnoreCase(city)) {
                return place;
            }
        }
        return null;
    }

    /**
     * The place nearest to "LAT,LON", by distance on a flat map with longitude shrunk by the
     * cosine of the latitude; null when the text is no coordinate pair.
     */
    private String[] nearest(String coordinates) {
        String[] latLon = coordinates.split(",");
        if (latLon.length != 2) {
            return null;
        }
        double lat;
        double lon;
        try {
            lat = Double.parseDouble(latLon[0]);
            lon = Double.parseDouble(latLon[1]);
        } catch (NumberFormatException notCoordinates) {
            return null;
        }
        String[] best = null;
        double bestDistance = Double.MAX_VALUE;
        for (String[] place : places) {
            double dLat = Double.parseDouble(place[3]) - lat;
            double dLon = (Double.parseDouble(place[4]) - lon) * Math.cos(Math.toRadians(lat));
            double distance = dLat * dLat + dLon * dLon;
            if (distance < bestDistance) {
                bestDistance = distance;
                best = place;
            }
        }
        return best;
    }

    private static String fahrenheitAndCelsius(int fahrenheit) {
        return fahrenheit + " F (" + Math.round((fahrenheit - 32) * 5 / 9.0) + " C)";
    }

    private static byte[] image(int width, int height, Color color) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> params = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return params;
    }

    private static int number(String text, int otherwise) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private static int indexOf(String[] parts, String part) {
        for (int i = 0; i < parts.length; i++) {
            if (parts[i].equals(part)) {
                return i;
            }
        }
        return -1;
    }

    private static String stripExtension(String name) {
        int dot = name.lastIndexOf('.');
        return dot < 0 ? name : name.substring(0, dot);
    }
}
