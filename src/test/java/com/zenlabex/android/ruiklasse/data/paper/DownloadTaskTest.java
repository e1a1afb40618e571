package com.zenlabex.android.ruiklasse.data.paper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zenlabex.android.ruiklasse.common.DownloadManager;
import com.zenlabex.android.ruiklasse.model.biz.CourseParser;
import com.zenlabex.android.ruiklasse.model.biz.FreshDevice;
import com.zenlabex.android.ruiklasse.model.biz.LocalDataManager;
import com.zenlabex.android.ruiklasse.model.biz.RKlasseApiImpl;
import com.zenlabex.android.ruiklasse.model.entity.BookInfo;
import com.zenlabex.android.ruiklasse.model.entity.LessonDetail;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Resource and courseware downloads from the school server stand-in, unpacked for the screens. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTaskTest {

    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    private void await(String event) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!events.contains(event)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no " + event + " in " + events);
            }
            Thread.sleep(50);
        }
    }

    private static BookInfo book(String id) {
        BookInfo book = new BookInfo();
        book.title = id;
        book.isbn = "mp3";
        return book;
    }

    @Test
    public void downloadsAreUnpackedAndKeptAcrossRestart() throws Exception {
        String dataDir = FreshDevice.start();
        RKlasseApiImpl api = RKlasseApiImpl.getInstance();
        api.loginUser("teacher", "teacher123");
        DownloadListener listener = new DownloadListener() {
            @Override
            public void onStatusChanged(String id, int status, String filename) {
                events.add(id + ":" + status);
            }

            @Override
            public void onProgressChanged(String id, long downloaded, long fileLength) {
            }
        };
        DownloadManager downloads = DownloadManager.getInstance();
        downloads.setListener(listener);

        List<BookInfo> resources = Arrays.asList(book("610000001"));
        List missing = LocalDataManager.findMissingResourceNames(resources);
        assertEquals(Arrays.asList("610000001"), missing);
        String resourceTask = downloads.addDownloadTask("500000001_resource", api.getDownloadResourceUrl(missing, "500000001"), 1, "610000001;");
        downloads.startTask(resourceTask);
        await(resourceTask + ":4");
        assertTrue(LocalDataManager.findMissingResourceNames(resources).isEmpty());

        String coursewareTask = downloads.addDownloadTask("400000001", api.getCoursewareUrl("900000001"), 2, "900000001");
        downloads.startTask(coursewareTask);
        await(coursewareTask + ":4");
        CourseParser menu = new CourseParser();
        LessonDetail first = (LessonDetail) menu.parse(dataDir + "resource/rklasse/900000001/xml.xml").get(0);
        assertEquals("春天", first.getSubject());
        LessonDetail third = (LessonDetail) ((LessonDetail) first.getItems().get(0)).getItems().get(0);
        assertEquals("写一写", third.getSubject());
        assertEquals("p3.html", menu.getLinkMap().get("3"));

        String missingTask = downloads.addDownloadTask("500000001_resource", "files/nothing.zip", 1, "610000009;");
        downloads.startTask(missingTask);
        await(missingTask + ":0");
        assertEquals(Arrays.asList("610000009"), LocalDataManager.findMissingResourceNames(Arrays.asList(book("610000009"))));

        downloads.saveTasks();
        Field instance = DownloadManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        List restored = DownloadManager.getInstance().getTaskList();
        assertEquals(3, restored.size());
        DownloadTaskInfo task = (DownloadTaskInfo) DownloadManager.getInstance().findTaskByIdentifyCode("900000001");
        assertEquals(4, task.getStatus());
        assertEquals(dataDir.replace("RuiKlasse/", "RuiKlasse/downloads/"), task.getSaveDir());
    }
}
