package com.zenlabex.android.ruiklasse.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.zenlabex.android.ruiklasse.common.FileUploadManager;
import com.zenlabex.android.ruiklasse.common.UploadManager2;
import com.zenlabex.android.ruiklasse.model.biz.FreshDevice;
import com.zenlabex.android.ruiklasse.model.biz.RKlasseApiImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Uploads to the school server stand-in: the multipart uploader and the Base64 upload queue. */
@RunWith(RobolectricTestRunner.class)
public class UploadTaskTest {

    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    private String dataDir;

    @Before
    public void setUp() throws Exception {
        dataDir = FreshDevice.start();
    }

    private static File write(String dir, String name, String text) throws Exception {
        File file = new File(dir, name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes("UTF-8"));
        }
        return file;
    }

    private void await(String event) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!events.contains(event)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no " + event + " in " + events);
            }
            Thread.sleep(50);
        }
    }

    @Test
    public void acceptedUploadIsDoneAndRefusedOneStaysQueued() throws Exception {
        RKlasseApiImpl.getInstance().loginUser("teacher", "teacher123");
        // left over from an earlier run: an id the server never registered
        File refused = write(dataDir + "waitupload", "123456789.mp4", "old recording");
        write(dataDir + "MicroLessonRecord", "810000001.mp4", "new recording");

        FileUploadManager uploads = FileUploadManager.getInstance();
        long end = System.currentTimeMillis() + 10000;
        while (uploads.findTask("123456789").getStatus() != 4 && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertEquals(4, uploads.findTask("123456789").getStatus());
        assertTrue(refused.exists());

        String attachmentId = uploads.addUploadTask(dataDir + "MicroLessonRecord", "810000001.mp4", new UploadListener() {
            @Override
            public void onStatusChange(String id, int status, String path) {
                events.add(id + ":" + status);
            }

            @Override
            public void onUploadProgress(String id, String path, long size, long uploaded) {
            }
        });
        assertNotNull(attachmentId);
        uploads.scheduleNextTask();
        await(attachmentId + ":3");
        assertFalse(events.contains(attachmentId + ":4"));
        // the listener hears "done" before the task deletes the local copy
        File copy = new File(dataDir + "waitupload", attachmentId + ".mp4");
        for (long until = System.currentTimeMillis() + 20000; copy.exists() && System.currentTimeMillis() < until; ) {
            Thread.sleep(50);
        }
        assertFalse(copy.exists());
        assertTrue(RKlasseApiImpl.getInstance().submitMicrolessonRecord("810000001", attachmentId).selected);
    }

    @Test
    public void queuedUploadsRunOneAfterAnother() throws Exception {
        RKlasseApiImpl.getInstance().loginUser("teacher", "teacher123");
        write(dataDir + "log", "a.log", "first");
        write(dataDir + "log", "b.log", "second");
        queueFolderThenAudio(dataDir + "log");

        await("10001:4");
        assertTrue(events.toString(), events.contains("2/2"));
        await("10002:4");
    }

    /** Queues FOLDER (10001) and then the lesson's audio (10002), noting their statuses and progress. */
    private void queueFolderThenAudio(String folder) throws Exception {
        File audio = write(dataDir + "record", "500000001.mp3", "lesson audio");
        UploadFileStatusListener listener = new UploadFileStatusListener() {
            @Override
            public void onFileStatus(String id, int status, String filename, int dataType) {
                events.add(dataType + ":" + status);
            }

            @Override
            public void onFileProgress(String id, String filename, long filesize, long uploaded) {
                events.add(uploaded + "/" + filesize);
            }
        };
        UploadManager2 queue = UploadManager2.getInstance();
        String first = queue.addDownloadTask("", folder, 10001, listener, null);
        HashMap params = new HashMap();
        params.put("lessonId", "500000001");
        queue.addDownloadTask("", audio.getPath(), 10002, listener, params);
        queue.rescanTaskIfReady(first);
    }

    @Test
    public void emptyFolderEndsSoTheNextUploadRuns() throws Exception {
        RKlasseApiImpl.getInstance().loginUser("teacher", "teacher123");
        new File(dataDir + "empty").mkdirs();
        queueFolderThenAudio(dataDir + "empty");

        await("10001:4");
        await("10002:4");
    }
}
