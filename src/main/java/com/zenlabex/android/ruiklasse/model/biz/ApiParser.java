package com.zenlabex.android.ruiklasse.model.biz;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.common.AppException;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.model.entity.Exercise;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads the API definitions of res/xml/api.xml into Exercise objects: number = the api's R.id,
 * title = HTTP method, subtitle = path, questions/answers = required/optional parameter names,
 * type = resolver class.
 */
public final class ApiParser
{
    private Context context;

    public ApiParser(Context context)
    {
        this.context = context;
    }

    public final List loadApis() throws AppException
    {
        List apis = new ArrayList();
        XmlResourceParser parser = null;
        try
        {
            parser = context.getResources().getXml(R.xml.api);
            int event;
            while ((event = parser.next()) != XmlPullParser.END_DOCUMENT)
            {
                if (event != XmlPullParser.START_TAG || !"api".equals(parser.getName()))
                {
                    continue;
                }
                Exercise api = new Exercise();
                api.setNumber(parser.getAttributeResourceValue(null, "id", 0));
                api.setTitle(parser.getAttributeValue(null, "method"));
                api.setSubtitle(parser.getAttributeValue(null, "path"));
                api.setQuestions(toList(parser.getAttributeValue(null, "required")));
                api.setAnswers(toList(parser.getAttributeValue(null, "optional")));
                api.setType(Class.forName(parser.getAttributeValue(null, "resolver")));
                apis.add(api);
            }
        }
        catch (XmlPullParserException e)
        {
            AppLogger.logError("RuiKlasse-ApiParser", "Failed to parse api xml", e);
            throw new AppException("Failed to parse api xml", e);
        }
        catch (IOException e)
        {
            AppLogger.logError("RuiKlasse-ApiParser", "Failed to open api xml", e);
            throw new AppException("Failed to open api xml", e);
        }
        catch (ClassNotFoundException e)
        {
            AppLogger.logError("RuiKlasse-ApiParser", "Resolver of api not found", e);
            throw new AppException("Failed to parse api xml", e);
        }
        finally
        {
            if (parser != null)
            {
                parser.close();
            }
        }
        return apis;
    }

    private static List toList(String names)
    {
        if (names == null || names.length() == 0)
        {
            return null;
        }
        return new ArrayList(Arrays.asList(names.split(",")));
    }
}
