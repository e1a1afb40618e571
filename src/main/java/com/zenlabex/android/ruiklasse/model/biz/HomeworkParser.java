/*
 * Turns homework paper XML into an ExerciseInfo through a SAX reader prepared once in the
 * constructor. The constructor builds a namespace-aware parser, takes its XMLReader and turns off
 * external general and parameter entities. parse then attaches a new HomeworkSaxHandler, which is
 * given this parser, runs the reader and returns the handler's paper. Setup failures are only
 * logged and show up later as an AppException from parse.
 */
package com.zenlabex.android.ruiklasse.model.biz;

import com.zenlabex.android.ruiklasse.common.AppException;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.model.entity.ExerciseInfo;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * 解析习题的xml文档
 */
public final class HomeworkParser {

    /**
     * Stays null when any setup step fails, and parse checks it before doing anything else.
     */
    private XMLReader xmlReader = null;
    private String xmlString = "";
    private SAXParserFactory parserFactory = SAXParserFactory.newInstance();//SAXParserFactory 是工厂方法 
    private SAXParser parser;// SAXParser将SAX封装起来 
    /**
     * Package-private and never assigned within this class.
     */
    ExerciseInfo paper;

    /**
     * 初始化xml解析器
     * @param xml
     */
    public HomeworkParser(String xml){
        xmlString = xml;
        try {
            // Each step depends on the one before it, so any failure leaves xmlReader null. The
            // constructor never throws; parse reports the failure as AppException.
            // the handlers match on localName, which only a namespace-aware reader fills
            parserFactory.setNamespaceAware(true);
            parser = parserFactory.newSAXParser();// 产生一个SAXParser 对象 
        } catch (ParserConfigurationException e1) {
            AppLogger.logError("RuiKlasse-HomeworkParser", "Failed to initilize course parser", e1);
        } catch (SAXException e1) {
            AppLogger.logError("RuiKlasse-HomeworkParser", "Failed to initilize course parser", e1);
        }
        try {
            if(parser != null)
                xmlReader = parser.getXMLReader();//产生XMLReader对象
        } catch (SAXException e1) {
            AppLogger.logError("RuiKlasse-HomeworkParser", "Failed to initilize course xmlReader", e1);
        }
        // 禁止解析外部实体
        if (xmlReader != null) {
            try {
                xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (SAXException e1) {
                AppLogger.logError("RuiKlasse-HomeworkParser", "Failed to disable external entities", e1);
            }
        }
    }
    /**
     * Each call installs a fresh handler, so no state carries over between parses; the reader
     * itself is shared, so one instance should not parse on two threads at once.
     */
    public final ExerciseInfo parse(String xmlStr) throws AppException{
        HomeworkSaxHandler saxHandler = new HomeworkSaxHandler(this);

        if(xmlReader == null){
            throw new AppException("Failed to parse homework xml");
        }
        
        try{
            xmlReader.setContentHandler(saxHandler);//将自定义的方法绑定到本地xmlReader
            xmlReader.parse(new InputSource(xmlStr));
        }
        catch(IOException e){
            AppLogger.logError("RuiKlasse-HomeworkParser", "Failed to open paper xml", e);
            throw new AppException("Failed to open paper xml", e);
            
        }
        catch(SAXException e){
            AppLogger.logError("RuiKlasse-HomeworkParser", "Failed to parse homework xml", e);
            throw new AppException("Failed to open paper xml", e);
        }
        catch (NullPointerException e){
            AppLogger.logError("RuiKlasse-HomeworkParser", "Failed to parse homework xml.NullPointerException", e);
            throw new AppException("Failed to parse homework xml",e);
        }
        
        return saxHandler.getPaper();
    }
}
