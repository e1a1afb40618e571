/*
 * Saves and loads a timetable grid of Profile objects as XML on external storage. saveToFile
 * serializes the grid with buildXml and writes it to RuiKlasse/cs.xml. loadFromFile parses that
 * file back through one reused CsXmlHandler, or parses the bundled default_cs.xml asset when no
 * saved file exists. The SAX reader, the handler and the XmlSerializer are each created once per
 * instance, and all calls on that instance share them.
 */
package com.zenlabex.android.ruiklasse.model.biz;

import android.content.Context;
import android.os.Environment;
import android.util.Xml;

import com.zenlabex.android.ruiklasse.common.AppException;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.model.entity.Profile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xmlpull.v1.XmlSerializer;

public final class CsXmlWriter {
    private Context context;
    /**
     * This handler is created once and given to xmlReader on every load. Its startDocument resets
     * its rows, so each load returns a new list.
     */
    private CsXmlHandler csHandler = null;
    /**
     * Built in the constructor from the external storage root. saveToFile writes to this path and
     * loadFromFile reads from it.
     */
    private String csFilePath = "";
    private String defaultFileName = "default_cs.xml";
    private SAXParserFactory parserFactory;
    private SAXParser parser;
    private XMLReader xmlReader;
    /**
     * One serializer serves every buildXml call; setOutput points it at a fresh StringWriter each
     * time.
     */
    XmlSerializer serializer = Xml.newSerializer();

    public CsXmlWriter(Context context) {
        this.context = context;
        parserFactory = SAXParserFactory.newInstance();
        // A failure here is only logged and leaves xmlReader null.
        try {
            // the handlers match on localName, which only a namespace-aware reader fills
            parserFactory.setNamespaceAware(true);
            this.parser = parserFactory.newSAXParser();
            xmlReader = parser.getXMLReader();
        } catch (ParserConfigurationException e) {
            AppLogger.logError("CSParser", "Failed to initilize CS parser", e);
        } catch (SAXException e) {
            AppLogger.logError("CSParser", "Failed to initilize CS parser", e);
        }
        csHandler = new CsXmlHandler(this);
        csFilePath = Environment.getExternalStorageDirectory() + "/RuiKlasse/cs.xml";
    }

    /**
     * Writes the cs root, then the rows and columns counts, then one row element per outer list
     * entry with one course element per Profile. For example, a grid of 2 rows by 3 columns gives
     * rows 2, columns 3, and six course elements split over two row elements. An empty grid, or an
     * empty first row, returns "" rather than null.
     */
    private String buildXml(List list) {
        StringWriter xmlOutput = new StringWriter();
        int row = list.size();
        if (row == 0) {
            AppLogger.logDebug("CSParser", "rows of cs data is zero.");
            return "";
        }
        // The first row sets the column count for every row, so extra entries in a longer row are
        // not written.
        int column = ((List) list.get(0)).size();
        if (column == 0) {
            AppLogger.logDebug("CSParser", "columns of cs data is zero");
            return "";
        }
        try {
            serializer.setOutput(xmlOutput);
            // The second argument true writes standalone="yes" into the XML declaration.
            serializer.startDocument("UTF-8", true);
            serializer.startTag("", "cs");
            serializer.startTag("", "rows");
            serializer.text(String.valueOf(row));
            serializer.endTag("", "rows");
            serializer.startTag("", "columns");
            serializer.text(String.valueOf(column));
            serializer.endTag("", "columns");
            for (int i = 0; i < row; i++) {
                serializer.startTag("", "row");
                for (int j = 0; j < column; j++) {
                    // Field order and tag names must match CsXmlHandler.endElement, which maps
                    // each tag back to the same Profile field, for example phone under description
                    // and email under location.
                    serializer.startTag("", "course");
                    serializer.startTag("", "name");
                    serializer.text(((Profile) ((List) list.get(i)).get(j)).getName());
                    serializer.endTag("", "name");
                    serializer.startTag("", "description");
                    serializer.text(((Profile) ((List) list.get(i)).get(j)).getPhone());
                    serializer.endTag("", "description");
                    serializer.startTag("", "location");
                    serializer.text(((Profile) ((List) list.get(i)).get(j)).getEmail());
                    serializer.endTag("", "location");
                    serializer.startTag("", "teacher");
                    serializer.text(((Profile) ((List) list.get(i)).get(j)).getAddress());
                    serializer.endTag("", "teacher");
                    serializer.startTag("", "starttime");
                    serializer.text(((Profile) ((List) list.get(i)).get(j)).getCity());
                    serializer.endTag("", "starttime");
                    serializer.startTag("", "endtime");
                    serializer.text(((Profile) ((List) list.get(i)).get(j)).getZip());
                    serializer.endTag("", "endtime");
                    serializer.startTag("", "state");
                    serializer.text(((Profile) ((List) list.get(i)).get(j)).getVersion());
                    serializer.endTag("", "state");
                    serializer.startTag("", "link");
                    serializer.text(((Profile) ((List) list.get(i)).get(j)).getRemark());
                    serializer.endTag("", "link");
                    serializer.endTag("", "course");
                }
                serializer.endTag("", "row");
            }
            serializer.endTag("", "cs");
            serializer.endDocument();
            return xmlOutput.toString();
        } catch (Exception e) {
            AppLogger.logError("CSParser", "Failed to build cs xml", e);
        }
        // Any error inside the loop, such as a short row, ends up here and returns null.
        return null;
    }

    /**
     * Reads the timetable back from cs.xml, or from the default_cs.xml asset while no cs.xml has
     * been saved yet.
     */
    public final List loadFromFile() throws AppException, IOException {
        File csFile = new File(csFilePath);
        // The stream is opened before the try block, so an open failure propagates as an
        // IOException and there is nothing to close yet.
        InputStream is = csFile.exists() ? new FileInputStream(csFile) : context.getAssets().open(defaultFileName);
        try {
            xmlReader.setContentHandler(csHandler);
            // A SAXException is wrapped in AppException, an IOException from reading passes to the
            // caller, and in every case the finally block closes the stream.
            xmlReader.parse(new InputSource(is));
        } catch (SAXException e) {
            throw new AppException("cs data parse failed", e);
        } finally {
            is.close();
        }
        return csHandler.getRows();
    }

    public final void saveToFile(List list) throws AppException, IOException {
        // "mounted" is the state Android reports when external storage is available for reading
        // and writing.
        boolean SDcardExist = Environment.getExternalStorageState().equals("mounted");
        if (!SDcardExist) {
            AppLogger.logWarn("CSParser", "Please mount a SD card first.");
            throw new AppException("请先安装SD卡。");
        }
        // The directory is made first because FileOutputStream does not create missing parent
        // directories. mkdir makes only this one level.
        File dirFile = new File(Environment.getExternalStorageDirectory() + "/RuiKlasse");
        if (!dirFile.exists()) {
            dirFile.mkdir();
            AppLogger.logDebug("CSParser", "make xml file: " + dirFile.toString());
        }
        File csFile = new File(csFilePath);
        String xml = buildXml(list);
        // Only null counts as failure. The "" that buildXml returns for an empty grid passes
        // through and leaves cs.xml empty.
        if (xml == null) {
            throw new AppException("cs data build failed");
        }
        FileOutputStream os = null;
        OutputStreamWriter osw = null;
        try {
            // Opening the stream truncates any existing cs.xml, so a write that fails partway
            // leaves the file incomplete.
            os = new FileOutputStream(csFile);
            AppLogger.logDebug("CSParser", "init output stream to write data");
            osw = new OutputStreamWriter(os);
            osw.write(xml);
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            // the writer is closed first so that its buffered data reaches the file
            if (osw != null)
                osw.close();
            if (os != null)
                os.close();
        }
        AppLogger.logDebug("CSParser", "writing cs data to xml file successfully.");
    }
}
