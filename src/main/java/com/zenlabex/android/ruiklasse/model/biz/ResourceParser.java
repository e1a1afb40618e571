package com.zenlabex.android.ruiklasse.model.biz;

import com.zenlabex.android.ruiklasse.common.AppException;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.model.entity.Address;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the resource list of one lesson component (RuiKlasse/resource/xml/&lt;componentId&gt;.xml,
 * written by LocalDataManager.saveOfflineLesson): each &lt;resource id name type/&gt; becomes an
 * Address with zipCode = id, street = name, city = type.
 */
public final class ResourceParser {

	public final List parseResources(String uri) throws AppException {
		final List resources = new ArrayList();
		try {
			SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(uri), new DefaultHandler() {
				@Override
				public void startElement(String u, String localName, String qName, Attributes attributes) {
					if ("resource".equals(qName)) {
						Address resource = new Address();
						resource.setZipCode(attributes.getValue("id"));
						resource.setStreet(attributes.getValue("name"));
						resource.setCity(attributes.getValue("type"));
						resources.add(resource);
					}
				}
			});
		} catch (IOException e) {
			AppLogger.logError("RuiKlasse-ResourceParser", "Failed to open resource xml", e);
			throw new AppException("Failed to open resource xml", e);
		} catch (SAXException e) {
			AppLogger.logError("RuiKlasse-ResourceParser", "Failed to parse resource xml", e);
			throw new AppException("Failed to parse resource xml", e);
		} catch (ParserConfigurationException e) {
			AppLogger.logError("RuiKlasse-ResourceParser", "Failed to initilize resource parser", e);
			throw new AppException("Failed to parse resource xml", e);
		}
		return resources;
	}
}
