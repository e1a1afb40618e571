/*
 * Frees disk space under a directory once its total size passes a limit. cleanSpace first measures
 * the tree, and only if it holds more than maxSizeGb gigabytes does it walk the tree and delete
 * entries older than seven days. Directories whose names end in "rklasse" or "doz" are treated as
 * units: each old child in them is removed whole. Other directories are walked file by file, and
 * every directory the walk visits is deleted if it ends up empty. Measuring and deleting are both
 * recursive over File listings and run on the caller's thread.
 */
package com.zenlabex.android.ruiklasse.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.DecimalFormat;

public final class FileCleaner {
	
	private static String TAG = "CountFileSize";
	
	/**
	 * The product is computed in int; 604,800,000 fits under Integer.MAX_VALUE, but a much longer
	 * interval would overflow before being widened to long.
	 */
	private static long CLEAN_INTERVAL_MILLIS = 7 * 24 * 60 * 60 * 1000;//7 days
	
	/**
	 * Compared against the size in units of 1073741824 bytes; as an instance field it is why
	 * isOverMaxSize creates a FileCleaner.
	 */
	private double maxSizeGb = 2;

	/**
	 * Depth-first delete: a directory's contents go first, because File.delete fails on a
	 * non-empty directory.
	 */
	private static void deleteRecursively(File f) {
		if (f.exists()) {
			if (f.isFile()) {
				f.delete();
			} else if (f.isDirectory()) {
				File delFile[] = f.listFiles();
				int i = delFile.length;
				for (int j = 0; j < i; j++) {
					deleteRecursively(delFile[j]);
				}
			}
			// For a file this repeats the delete above; for a directory it removes it once it is
			// empty.
			f.delete();
		} else {
			System.out.println("要删的文件:" + f.getPath() + " 不存在");
		}
	}
	
	private static void deleteOlderThan(File f, long lastModified) {
		if (f.exists()) {
			// A file is removed only if it was last modified before the cutoff; a directory's own
			// timestamp is not checked on this path.
			if (f.isFile() && f.lastModified() < lastModified) {
				f.delete();
			} else if (f.isDirectory()) {
				// Here age is judged per direct child, and an old child directory is removed with
				// all its contents, whatever their own ages.
				if (f.getName().endsWith("rklasse") || f.getName().endsWith("doz")) {
					File delFile[] = f.listFiles();
					for (int j = 0; j < delFile.length; j++) {
						if (delFile[j].lastModified() < lastModified) {
							deleteRecursively(delFile[j]);
						}
					}
				} else {
					File delFile[] = f.listFiles();
					for (int j = 0; j < delFile.length; j++) {
						deleteOlderThan(delFile[j],lastModified);
					}
				}
			} 
			// Runs for every directory visited, including the starting one, but File.delete
			// succeeds only on an empty directory, so folders that still hold recent files stay.
			if (f.isDirectory()) {
				f.delete();
			}
		} else {
			AppLogger.logInfo(TAG, "要删的文件:" + f + " 不存在");
		}
	}
	
	/**
	 * Deletes nothing unless the tree is over the size limit; the cutoff is now minus seven days,
	 * so anything modified within the last week is kept.
	 */
	public static void cleanSpace(String path) {
		AppLogger.logInfo(TAG, "cleanSpace start,path is "+path);
		if(!isOverMaxSize(path)){
			return;
		}
		long cleanTimes = System.currentTimeMillis() - CLEAN_INTERVAL_MILLIS;
		
		AppLogger.logInfo(TAG, "遍历文件夹并删除指定日期前的文件,cleanTimes is "+cleanTimes);
		
		File dir = new File(path);
		if (dir.exists()) {
			AppLogger.logInfo(TAG, "deleteFile start ");
			deleteOlderThan(dir,cleanTimes);
			AppLogger.logInfo(TAG, "deleteFile end ");
		}
	}
	
	/**
	 * Uses FileInputStream.available() as the size, which for a regular file is its unread byte
	 * count; a read error gives 0, and a missing file is created empty and reported as 0.
	 */
	private static long readAvailableSize(File f) throws IOException {
		long len = 0;
		if (f.exists()) {
			// 验证路径是否存在
			FileInputStream in = null;
			try {
				in = new FileInputStream(f);
				len = in.available();
				in.close();
			} catch (IOException e) {
			} finally { // Always close the input stream!
				if (in != null)
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
			}
		} else {
			f.createNewFile();// 不存在则创建
			System.out.println("文件不存在");
		}
		return len;
	}
	
	/**
	 * Creates the path as a directory if it is missing, then sums the lengths of all regular files
	 * under it; an exception leaves the size as it was, 0 if it failed early. Below one gigabyte
	 * the formatted size is only logged and the result is false. Above it, size/1073741824 is
	 * compared with maxSizeGb: 2.5 gives true, 1.9 gives false.
	 */
	private static boolean isOverMaxSize(String path){
		AppLogger.logInfo(TAG, "getTotalSize start,path is "+path);
		FileCleaner cf = new FileCleaner();
		Long size = 0l;
		long start = System.currentTimeMillis();
		try {
			File dir = new File(path);
			if (!dir.exists()){
				dir.mkdirs();
			}
			if (dir.isDirectory()) {
				// This count is only logged and does not affect the result.
				long files = cf.countDirectories(dir);// 获取文件总数
				AppLogger.logInfo(TAG, "目录文件个数: " + files);
				size = cf.countTotalSize(dir);// 个目录下的总大小
			} else {
				AppLogger.logInfo(TAG, "文件个数: 1");
				size = readAvailableSize(dir);// 获取文件大小
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		long end = System.currentTimeMillis();
		AppLogger.logInfo(TAG, "总共花费时间为：" + (end - start) + "毫秒");

		AppLogger.logInfo(TAG, "FormetFileSize is "+size);
		String fileSizeString = null;
		DecimalFormat df = new DecimalFormat("#.00");
		if (size < 1024) {
			fileSizeString = df.format((double) size) + "B";
		} else if (size < 1048576) {
			fileSizeString = df.format((double) size / 1024) + "K";
		} else if (size < 1073741824) {
			fileSizeString = df.format((double) size / 1048576) + "M";
		} else {
			double sizeDouble = (double)size/1073741824;
			if(sizeDouble>cf.maxSizeGb){
				AppLogger.logInfo(TAG, "目录的大小超过maxSize，大小为： "+size);
				return true;
			}
			fileSizeString = df.format((double) size / 1073741824) + "G";
		}
		AppLogger.logInfo(TAG, "目录的大小为："+fileSizeString);
		return false;
	}

	/**
	 * Adds File.length of every regular file, going into each subdirectory.
	 */
	private long countTotalSize(File file) {
		long total = 0;
		File[] children = file.listFiles();
		for (int i = 0; i < children.length; i++) {
			if (children[i].isDirectory())
				total += countTotalSize(children[i]);
			else
				total += children[i].length();
		}
		return total;
	}

	/**
	 * Counts every non-directory entry in the tree: each listing adds its length, and each
	 * subdirectory swaps itself for its own count. A root with 2 files and one folder holding 3
	 * files gives 3 + 3 − 1 = 5.
	 */
	private long countDirectories(File startdir) {
		long dirnum = 0;
		File[] alldir = startdir.listFiles();
		dirnum = alldir.length;
		for (int i = 0; i < alldir.length; i++) {
			if (alldir[i].isDirectory())
				dirnum = dirnum + countDirectories(alldir[i]) - 1;
		}
		return dirnum;

	}
	
}
