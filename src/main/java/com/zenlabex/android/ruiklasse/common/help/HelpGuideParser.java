/*
 * Reads the guide's page list from an XML asset with a namespace-aware SAX reader. The constructor
 * builds the reader and only logs setup failures, which leaves the reader null. loadPages turns a
 * null reader, an open failure or a parse failure into an AppException. Otherwise it returns the
 * pages collected by a HelpGuideXmlHandler that is given this parser.
 */
package com.zenlabex.android.ruiklasse.common.help;

import android.content.Context;

import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.AppException;

import java.io.IOException;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public final class HelpGuideParser
{
    private XMLReader xmlReader = null;
    private String xmlName = "help_guide.xml";
    private Context context;

    private SAXParserFactory parserFactory;
    private SAXParser  parser;

    public HelpGuideParser(Context context, String xmlName)
    {
        AppLogger.logDebug("RuiKlasse-HelpParser", "HelpGuideParser parser xmlName = " + xmlName);
        this.context = context;
        this.xmlName = xmlName;
        this.parserFactory = SAXParserFactory.newInstance();
        try 
        {
            // the handler matches on localName, which only a namespace-aware reader fills
            this.parserFactory.setNamespaceAware(true);
            parser = this.parserFactory.newSAXParser();
        }
        catch (ParserConfigurationException e) 
        {
            AppLogger.logError("RuiKlasse-HelpParser", "Failed to initilize help_guide parser", e);
        }
        catch (SAXException e) 
        {
            AppLogger.logError("RuiKlasse-HelpParser", "Failed to initilize help_guide parser", e);
        }
        // This is a separate try, so a factory failure that leaves parser null skips this step
        // instead of throwing here.
        try
        {
            if(parser != null)
            {
                xmlReader = parser.getXMLReader();
            }
        }
        catch (SAXException e) 
        {
            AppLogger.logError("RuiKlasse-HelpParser", "Failed to initilize help_guide xmlReader", e);
        }
    }

    /**
     * Every call makes a new handler and reads the file again, so it returns a fresh page list;
     * the reader keeps the last handler set on it.
     */
    public final List loadPages() throws AppException
    {
        HelpGuideXmlHandler handler = new HelpGuideXmlHandler(this);
        
        try
        {
            if (xmlReader == null)
            {
                throw new AppException("Failed to parse api xml, xmlReader is null");
            }
            xmlReader.setContentHandler(handler);
            // The name is looked up in the app's assets, not on the file system, and a missing
            // asset raises IOException, which is reported as an open failure.
            xmlReader.parse(new InputSource(context.getAssets().open(xmlName)));
        }
        catch (IOException e)
        {
            AppLogger.logError("RuiKlasse-HelpParser", "Failed to open api xml", e);
            throw new AppException("Failed to open api xml", e);
        }
        catch (SAXException e)
        {
            AppLogger.logError("RuiKlasse-HelpParser", "Failed to parse api xml", e);
            throw new AppException("Failed to parse api xml", e);
        }
        catch (NullPointerException e)
        {
            // A NullPointerException from the reader or the asset lookup is wrapped too, so
            // callers deal with one exception type.
            AppLogger.logError("RuiKlasse-HelpParser", "Failed to parse api xml.NullPointerException", e);
            throw new AppException("Failed to parse api xml", e);
        }
        return handler.getPages();
    }
}
