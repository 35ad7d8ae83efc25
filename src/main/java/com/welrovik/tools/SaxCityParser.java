/*
 * Reads and writes a city list as XML. parse runs a SAX parser over the stream, and a CityHandler
 * turns each city element into a City. The handler fills the city from the element's attributes
 * first, then lets child elements overwrite those values. It keeps two pieces of state between
 * callbacks: the city being built and a buffer of element text. serialize goes the other way: it
 * writes a citys root with one city element per entry, and each field becomes a child element,
 * never an attribute.
 */
package com.welrovik.tools;

import android.util.Xml;

import cn.melvono.partyalliance.data.City;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;
import org.xmlpull.v1.XmlSerializer;

import java.io.InputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

/**
 * SAX reader and writer of the city list: city elements whose id, name, parentId and order are
 * child elements (the format Utility.parseXML reads) or attributes.
 */
public class SaxCityParser implements CityParser {

	@Override
	public List<City> parse(InputStream is) throws Exception {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		SAXParser parser = factory.newSAXParser();
		CityHandler handler = new CityHandler();
		// parse blocks until the whole document is read, so the handler's list is complete when it
		// is returned; malformed XML makes parse throw.
		parser.parse(is, handler);
		return handler.getCitys();
	}

	@Override
	public String serialize(List<City> citys) throws Exception {
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		serializer.setOutput(writer);
		serializer.startDocument("UTF-8", true);
		serializer.startTag("", "citys");
		for (City city : citys) {
			serializer.startTag("", "city");
			// writeTag writes an empty element for a null field, so that field is read back as ""
			// rather than null.
			writeTag(serializer, "id", city.getId());
			writeTag(serializer, "name", city.getName());
			writeTag(serializer, "parentId", city.getParentId());
			writeTag(serializer, "order", city.getOrder());
			serializer.endTag("", "city");
		}
		serializer.endTag("", "citys");
		serializer.endDocument();
		return writer.toString();
	}

	private void writeTag(XmlSerializer serializer, String tag, String text)
			throws Exception {
		serializer.startTag("", tag);
		if (text != null) {
			serializer.text(text);
		}
		serializer.endTag("", tag);
	}

	private class CityHandler extends DefaultHandler {
		private List<City> citys;
		private City city;
		private StringBuilder builder;

		public List<City> getCitys() {
			return citys;
		}

		@Override
		public void startDocument() throws SAXException {
			super.startDocument();
			citys = new ArrayList<City>();
			builder = new StringBuilder();
		}

		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			super.startElement(uri, localName, qName, attributes);
			String name = tagName(localName, qName);
			// The match ignores case, so "City" also starts an entry; attribute values set here
			// are overwritten by any child element of the same name.
			if (name.equalsIgnoreCase("city")) {
				city = new City();
				if (attributes.getValue("id") != null) {
					city.setId(attributes.getValue("id"));
				}
				if (attributes.getValue("name") != null) {
					city.setName(attributes.getValue("name"));
				}
				if (attributes.getValue("parentId") != null) {
					city.setParentId(attributes.getValue("parentId"));
				}
				if (attributes.getValue("order") != null) {
					city.setOrder(attributes.getValue("order"));
				}
			}
			// Clearing the buffer at every start tag drops text that comes before a child element,
			// so only text after the last tag is kept.
			builder.setLength(0);
		}

		@Override
		public void characters(char[] ch, int start, int length)
				throws SAXException {
			super.characters(ch, start, length);
			// The parser may deliver one text node in several chunks, so each chunk is appended.
			builder.append(ch, start, length);
		}

		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			super.endElement(uri, localName, qName);
			String name = tagName(localName, qName);
			// Elements outside a city element, such as the citys root, are skipped here.
			if (city == null) {
				return;
			}
			// Text is trimmed, so "\n  Beijing  \n" becomes "Beijing".
			String text = builder.toString().trim();
			if (name.equalsIgnoreCase("id")) {
				city.setId(text);
			} else if (name.equalsIgnoreCase("name")) {
				city.setName(text);
			} else if (name.equalsIgnoreCase("parentId")) {
				city.setParentId(text);
			} else if (name.equalsIgnoreCase("order")) {
				city.setOrder(text);
			} else if (name.equalsIgnoreCase("city")) {
				// A city joins the list only at its end tag, and clearing it makes the fields that
				// follow it be ignored until the next city starts.
				citys.add(city);
				city = null;
			}
			builder.setLength(0);
		}

		private String tagName(String localName, String qName) {
			// Falls back to qName when the parser reports an empty local name, as a parser without
			// namespace support may.
			return (localName == null || localName.length() == 0) ? qName
					: localName;
		}
	}
}
