/*
 * Plain record of a file's name, path and offsets; numeric fields start at -1 and strings start
 * empty.
 */
package com.zenlabex.android.ruiklasse.model.entity;

public final class FileRecord {
    public int index = -1;
    public String fileName = "";
    public String filePath = "";
    public long startOffset = -1;
    public long endOffset = -1;
    public int position = -1;
    public String label = "";

}
