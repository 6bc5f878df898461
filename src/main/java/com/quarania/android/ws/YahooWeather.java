/*
 * Holds weather values as a JSON object keyed by dash-joined names. putAll fills it from a map,
 * dropping a prefix from each key. The getters read those keys with opt methods, so a missing key
 * gives an empty string or NaN instead of an error. The icon link is worked out from the weather
 * code and the hour once, then stored back into the object.
 */
package com.quarania.android.ws;

import android.graphics.Bitmap;

import java.util.Calendar;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONException;
import org.json.JSONObject;

public class YahooWeather extends JSONObject {
	
	private static final String WindSpeed = "wind-speed";
	private static final String Humidity = "atmosphere-humidity";
	private static final String Temperature = "condition-temp";
	private static final String TemperatureUnit = "units-temperature";
	private static final String SpeedUnit = "units-speed";
	private static final String WeatherCode = "condition-code";

	private Bitmap icon;
	
	public YahooWeather() {
		
	}
	
	public YahooWeather(String json) throws JSONException {
		super(json);
	}
	
	public String getTemperature() {
		return new StringBuilder(optString(Temperature)).append(" ").append(optString(TemperatureUnit)).toString();
	}
	
	/**
	 * The stored temperature is taken as Celsius, and the cast drops the fraction: 21.7 gives 21,
	 * and a missing value (NaN) gives 0.
	 */
	public int getCelsiusTemp() {
		return (int)getTemp();
	}
	
	public int getFahrenheitTemp() {
		// Example: 20 becomes 20 * 9 / 5 + 32 = 68.
		return (int) (getTemp() * 9 / 5 + 32);
	}
	
	public int getKelvinTemp() {
		// Example: 20 becomes 293.15, which the cast turns into 293.
		return (int) (getTemp() + 273.15);
	}
	
	public double getTemp() {
		return optDouble(Temperature);
	}
	
	public String getWindSpeed() {
		return new StringBuilder(optString(WindSpeed)).append(" ").append(optString(SpeedUnit)).toString();
	}
	
	public String getHumidity() {
		return optString(Humidity);
	}
	
	public String getIconWeatherLink() throws JSONException {
		if(has("icon-link")) {
			return optString("icon-link");
		}
		else {
			// Local time on the device decides between day and night.
			int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
			String dn = "d";

			// night icon outside the daytime hours
			if(hour <= 6 || hour >= 18) {
				// Hours 0 to 6 and 18 to 23 count as night: hour 6 gives "n", 7 gives "d", 18
				// gives "n".
				dn = "n";
			}

			String link = "http://l.yimg.com/os/mit/media/m/weather/images/icons/l/" + getWeatherCode() + dn+ "-100567.png";
			// Storing the link makes later calls return it unchanged, even after the hour moves
			// from day to night.
			put("icon-link", link);

			return link;
		}
	}
	
	public String getWeatherCode() {
		return optString(WeatherCode);
	}
	
	public Bitmap getIcon() {
		return icon;
	}
	
	public void setIcon(Bitmap icon) {
		this.icon = icon;
	}
	
	public void putAll(Map<String, String> map) {
		Iterator<Entry<String, String>> iter = map.entrySet().iterator();
		
		while(iter.hasNext()) {
			Entry<String, String> item = iter.next();
            // A key such as "yweather:condition-temp" becomes "condition-temp", the name the
            // getters read.
            String key = item.getKey().replace("yweather:", "");
			try {
				put(key, item.getValue());
			} catch (JSONException e) {
				// A value that put rejects is logged and skipped, and the remaining entries are
				// still copied.
				e.printStackTrace();
			}
		}
	}
}
