/*
 * Unpacks a ZIP archive, given as a base directory and file name, into a target directory.
 * extractArchive does this on the calling thread; extractInBackground does it on an AsyncTask and
 * reports start and finish to the optional listener. Each entry passes through extractEntry, which
 * uses resolveEntryFile to reject names that land outside the target, creates missing directories
 * and copies the data in 1024-byte chunks.
 */
package com.zenlabex.android.ruiklasse.common;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 压缩文件解压类(ZIP压缩包)
 */
public final class ZipExtractor {

    private String baseDir; // 待解压文件所在路径

    private String fileName; // 待解压文件名称

    private String destDir; // 解压之后的文件路径

    /**
     * Package-visible so ExtractTask can notify it, and null means nobody is told. Set it before
     * extractInBackground, because the task reads it at start and finish.
     */
    ExtractListener listener;

    /**
     * 构造方法
     * 
     * @param baseDir
     *            待解压文件所在的路径
     * @param fileName
     *            待解压的文件名
     * @param destDir
     *            解压的目标路径
     */
    public ZipExtractor(String baseDir, String fileName, String destDir) {
        this.fileName = fileName;
        this.baseDir = baseDir;
        this.destDir = destDir;
        this.listener = null;
    }

    /**
     * 检查路径是否存在，如果不存在新建路径
     * 
     * @param dir
     *            待检查的路径
     * @throws IOException
     *             IO异常
     */
    private static void ensureDirectory(File dir) throws IOException {
        // 判断路径是否存在，如果不存在新建路径
        if (!dir.exists()) {
            AppLogger.logVerbose("UnZipper", "Creating dir " + dir.getName());
            // mkdirs also creates missing parents; a false result fails the entry with an
            // IOException.
            if (!dir.mkdirs()) {
                throw new IOException("Can not create dir " + dir);
            }
        }
    }

    /**
     * 解压单个条目，目录条目只创建目录。
     * 
     * @param zipFile
     *            需要解压的压缩文件相关对象
     * @param entry
     *            压缩文件中的条目
     * @param destDir
     *            路径
     * @throws IOException
     *             IO异常
     */
    static void extractEntry(ZipFile zipFile, ZipEntry entry, String destDir) throws IOException {

        if (entry.isDirectory()) {
            File file = resolveEntryFile(destDir, entry.getName());
            ensureDirectory(file);
            return;
        }
        File outputFile = resolveEntryFile(destDir, entry.getName());
        // A file entry can come before its directory entry, or without one, so its parent
        // directory is created on demand.
        if (!outputFile.getParentFile().exists()) {
            AppLogger.logInfo("UnZipper", "unzipEntry outputFile.getParentFile() = " + outputFile.getParentFile());
            ensureDirectory(outputFile.getParentFile());
        }
        AppLogger.logVerbose("UnZipper", "Extracting: " + entry.getName());
        BufferedInputStream inputStream = null;
        BufferedOutputStream outputStream = null;
        try {
            inputStream = new BufferedInputStream(zipFile.getInputStream(entry), 1024);
            outputStream = new BufferedOutputStream(new FileOutputStream(outputFile), 1024);
            int length;
            byte[] buf = new byte[1024];
            // read returns -1 at the end of the entry, and each write copies only the bytes
            // actually read.
            while ((length = inputStream.read(buf)) != -1) {
                outputStream.write(buf, 0, length);
            }
        } catch (IOException e) {
            AppLogger.logError("UnZipper", "unzipEntry failed", e);
            // The error is logged, then rethrown so the caller stops the whole extraction.
            throw e;
        } finally {
            // The output stream is closed first, which flushes its buffer to the file; close
            // errors are swallowed.
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    // ignore
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    // ignore
                }
            }

        }
    }

    /**
     * 根据条目名称得到目标路径下的文件，条目不能位于目标路径之外
     * 
     * @param destDir
     *            目标路径
     * @param entryName
     *            条目名称
     * @return 目标文件
     * @throws IOException
     *             条目位于目标路径之外时抛出
     */
    private static File resolveEntryFile(String destDir, String entryName) throws IOException {
        // Both paths are made canonical so that ".." segments are resolved before the comparison.
        // With destDir /data/out, the entry ../x.txt resolves to /data/x.txt, which lacks the
        // prefix /data/out/ and is rejected.
        File file = new File(destDir, entryName);
        String basePath = new File(destDir, ".").getCanonicalPath();
        String filePath = file.getCanonicalPath();
        // The trailing separator keeps a sibling such as /data/output from passing as a child of
        // /data/out.
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        if (!filePath.equals(basePath) && !filePath.startsWith(prefix)) {
            throw new IOException("Entry is outside of the target dir: " + entryName);
        }
        return file;
    }

    /**
     * 后台解压
     */
    public final void extractInBackground() {

        String currentZipFile = baseDir + "/" + fileName;
        AppLogger.logDebug("UnZipper", "unzipping " + fileName + " to " + destDir);
        {
            // execute returns at once; the result reaches the caller only through the listener's
            // onFinish.
            new ExtractTask(this).execute(new String[] { currentZipFile, destDir });
        }
    }

    /**
     * 设置解压监听对象
     * 
     * @param messager
     *            解压监听对象
     */
    public final void setListener(ExtractListener messager) {
        this.listener = messager;
    }

    /**
     * 解压文件
     * 
     * @throws IOException
     *             IO异常
     */
    public final void extractArchive() throws IOException {
        // Synchronous counterpart of ExtractTask: the first failing entry aborts the loop, and the
        // IOException reaches the caller after the archive is closed.
        String currentZipFile = baseDir + "/" + fileName;
        String destDir = this.destDir;

        File archive = new File(currentZipFile);
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(archive);
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                extractEntry(zipFile, entry, destDir);
            }
        } catch (IOException e) {
            AppLogger.logError("UnZipper", "Error while extracting file " + archive, e);
            throw e;
        } finally {
            if (zipFile != null) {
                zipFile.close();
            }
        }
    }

}
