/*
 * Runs a ZipExtractor's extraction on an AsyncTask. onPreExecute and onPostExecute report start
 * and the success flag to the extractor's listener on the UI thread, while doInBackground unpacks
 * every entry with ZipExtractor.extractEntry.
 */
package com.zenlabex.android.ruiklasse.common;

import android.os.AsyncTask;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 文件解压异步任务
 */
final class ExtractTask extends AsyncTask {

    private final ZipExtractor extractor;

    ExtractTask(ZipExtractor zipExt) {
        extractor = zipExt;
    }

    /**
     * params holds the archive path, then the target directory. Any exception stops the loop and
     * yields false, including the IOException raised for an entry outside the target. Entries
     * already written stay on disk.
     */
    private Boolean doExtract(String... params) {

        String currentZipFile = params[0];
        String destDir = params[1];
        File archive = new File(currentZipFile);
        ZipFile zipFile = null;
        Boolean result = true;
        try {
            zipFile = new ZipFile(archive);
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                ZipExtractor.extractEntry(zipFile, entry, destDir);
            }
        } catch (Exception e) {
            AppLogger.logError("UnZipper", "Error while extracting file " + archive, e);
            result = false;
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    @Override
    protected final Object doInBackground(Object... objects) {
        // The cast holds because extractInBackground passes a String[] as the whole varargs array.
        return doExtract((String[]) objects);
    }

    @Override
    protected final void onPostExecute(Object object) {
        Boolean result = (Boolean) object;
        if (extractor.listener != null) {
            extractor.listener.onFinish(result.booleanValue());
        }
    }

    @Override
    protected final void onPreExecute() {
        if (extractor.listener != null) {
            extractor.listener.onStart();
        }
    }

}
