/*
 * Fills the weather map with prefixed feed keys. It checks that the prefix before the colon is
 * dropped, that readings join value and unit, and that temperatures convert between scales. It
 * also checks that the icon link stays fixed once read.
 */
package com.quarania.android.ws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class YahooWeatherTest {

	@Test
	public void readsTheStrippedKeysInEachUnitAndKeepsTheIconLink() throws Exception {
		Map<String, String> values = new LinkedHashMap<String, String>();
		values.put("yweather:condition-temp", "21.7");
		values.put("yweather:units-temperature", "C");
		values.put("yweather:wind-speed", "12");
		values.put("yweather:units-speed", "km/h");
		values.put("yweather:atmosphere-humidity", "40");
		values.put("yweather:condition-code", "32");
		YahooWeather weather = new YahooWeather();
		weather.putAll(values);

		assertTrue(weather.has("condition-temp"));
		assertFalse(weather.has("yweather:condition-temp"));
		assertEquals("21.7 C", weather.getTemperature());
		// The expected values fit dropping the fraction: 21.7 gives 21, and 21.7 × 9 / 5 + 32 =
		// 71.06 gives 71.
		assertEquals(21, weather.getCelsiusTemp());
		assertEquals(71, weather.getFahrenheitTemp());
		assertEquals(294, weather.getKelvinTemp());
		assertEquals("12 km/h", weather.getWindSpeed());
		assertEquals("40", weather.getHumidity());

		String link = weather.getIconWeatherLink();
		assertTrue(link.contains("/32d-") || link.contains("/32n-"));
		weather.put("condition-code", "11");
		// Changing the code leaves the link as first read, and the same link is stored under the
		// key icon-link.
		assertEquals(link, weather.getIconWeatherLink());
		assertEquals(link, weather.getString("icon-link"));
		// With no temperature stored, the Celsius reading is 0.
		assertEquals(0, new YahooWeather().getCelsiusTemp());
	}
}
