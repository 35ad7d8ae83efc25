/*
 * Contract for reading a list of City objects from a stream and writing such a list back to a
 * string.
 */
package com.welrovik.tools;

import cn.melvono.partyalliance.data.City;

import java.io.InputStream;
import java.util.List;

public interface CityParser {
	List<City> parse(InputStream is) throws Exception;

	String serialize(List<City> persons) throws Exception;
}
