package com.zenlabex.android.ruiklasse.activity;

import static com.zenlabex.android.ruiklasse.activity.PollClassroom.idle;
import static com.zenlabex.android.ruiklasse.activity.PollClassroom.shows;
import static com.zenlabex.android.ruiklasse.activity.PollClassroom.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.common.DownloadManager;
import com.zenlabex.android.ruiklasse.model.biz.FreshDevice;
import com.zenlabex.android.ruiklasse.model.biz.LocalDataManager;
import com.zenlabex.android.ruiklasse.model.biz.RKlasseApiImpl;

import com.zenlabex.android.ruiklasse.model.entity.Address;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import stubs.host.AppHost;

/**
 * A lesson's resources and web links on the teacher's tablet, the lesson saved as the tablet keeps
 * it (the app's own saveOfflineLesson over the school server stand-in's lesson).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class ResourceTest {

    @Test
    public void lessonResourcesAndWebLinksOpen() throws Exception {
        FreshDevice.start();
        RuiKlasseApplication.setSkinPath(Environment.getExternalStorageDirectory() + "/RuiKlasse/skin1/");
        RKlasseApiImpl api = RKlasseApiImpl.getInstance();
        api.loginUser("teacher", "teacher123");
        LocalDataManager.getInstance().saveOfflineLesson(api.getLessonStruct("500000001"));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResourceActivity.class);
        intent.putExtra("path", "600000001");
        intent.putExtra("lessonId", "500000001");
        ResourceActivity resources = Robolectric.buildActivity(ResourceActivity.class, intent).setup().get();
        waitFor(() -> shows(resources, "课文朗读"));
        // the teacher's controls
        assertTrue(shows(resources, "推送给学生"));

        // the lesson's link component in the teaching screen's list opens the link screen: a page of the school server
        Intent teaching = new Intent(RuntimeEnvironment.getApplication(), TeachingActivity.class);
        teaching.putExtra("lessonId", "500000001");
        ListView components = Robolectric.buildActivity(TeachingActivity.class, teaching).setup().get().findViewById(R.id.lessonComponent);
        components.performItemClick(null, 0, 0);
        ResourceActivity links = Robolectric.buildActivity(ResourceActivity.class, PollClassroom.started(ResourceActivity.class)).setup().get();
        idle();
        assertTrue(shows(links, "春天的图片"));
        String page = "http://127.0.0.1:" + AppHost.school.port() + "/RuiKlasse/files/spring.html";
        assertEquals(page, org.robolectric.Shadows.shadowOf(links.webView).getLastLoadedUrl());

        // the WebView's history after following a link inside the page; back and forward by the page buttons
        org.robolectric.Shadows.shadowOf(links.webView).pushEntryToHistory(page);
        org.robolectric.Shadows.shadowOf(links.webView).pushEntryToHistory("http://files/summer.html");
        links.findViewById(R.id.previousPage).performClick();
        assertEquals(page, links.webView.getUrl());
        links.findViewById(R.id.nextPage).performClick();
        assertEquals("http://files/summer.html", links.webView.getUrl());
        // zoom: the page takes the whole screen, and back
        links.urlZoomButton.performClick();
        assertEquals(View.GONE, links.rightLayout.getVisibility());
        links.urlZoomButton.performClick();
        assertEquals(View.VISIBLE, links.rightLayout.getVisibility());
    }

    /** A web link's screen follows the resource the teacher pushes (9006, as a student's tablet hands it on). */
    @Test
    public void webLinkScreenFollowsAPushedResource() throws Exception {
        FreshDevice.start();
        RuiKlasseApplication.setSkinPath(Environment.getExternalStorageDirectory() + "/RuiKlasse/skin1/");
        RKlasseApiImpl api = RKlasseApiImpl.getInstance();
        api.loginUser("teacher", "teacher123");
        LocalDataManager.getInstance().saveOfflineLesson(api.getLessonStruct("500000001"));
        Intent teaching = new Intent(RuntimeEnvironment.getApplication(), TeachingActivity.class);
        teaching.putExtra("lessonId", "500000001");
        ListView components = Robolectric.buildActivity(TeachingActivity.class, teaching).setup().get().findViewById(R.id.lessonComponent);
        components.performItemClick(null, 0, 0);
        ResourceActivity links = Robolectric.buildActivity(ResourceActivity.class, PollClassroom.started(ResourceActivity.class)).setup().get();
        idle();
        assertTrue(shows(links, "春天的图片"));

        RuiKlasseApplication.configManager.xmlId = "600000001";
        RuiKlasseApplication.configManager.pageIndex = 0;
        links.getHandler().obtainMessage(9006).sendToTarget();
        idle();
        waitFor(() -> shows(links, "课文朗读"));
    }

    private static DataSource audio(String path) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(3000, 0));
        return DataSource.toDataSource(path);
    }

    private static DataSource playing(MediaPlayer player) {
        assertTrue(player.isPlaying());
        return ((ShadowMediaPlayer) Shadow.extract(player)).getDataSource();
    }

    private static String url(ResourceActivity screen) {
        return org.robolectric.Shadows.shadowOf(screen.webView).getLastLoadedUrl();
    }

    /** The lesson's resources as the tablet fetches them (one zip of the missing ones), each opened in its view. */
    @Test
    public void eachResourceKindOpensInItsView() throws Exception {
        String dir = FreshDevice.start() + "resource/";
        RuiKlasseApplication.setSkinPath(Environment.getExternalStorageDirectory() + "/RuiKlasse/skin1/");
        RKlasseApiImpl api = RKlasseApiImpl.getInstance();
        api.loginUser("teacher", "teacher123");
        LocalDataManager.getInstance().saveOfflineLesson(api.getLessonStruct("500000001"));
        List onServer = api.getResourceListByLesson("500000001");
        List<String> missing = LocalDataManager.findMissingResourceNames(onServer);
        assertEquals(7, missing.size());
        DownloadManager downloads = DownloadManager.getInstance();
        downloads.startTask(downloads.addDownloadTask("500000001_resource", api.getDownloadResourceUrl(missing, "500000001"), 1,
                String.join(";", missing) + ";"));
        waitFor(() -> LocalDataManager.findMissingResourceNames(onServer).isEmpty());
        DataSource mp3 = audio(dir + "video/610000001.mp3");
        DataSource pageAudio = audio(dir + "rklasse/610000007/read1.mp3");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResourceActivity.class);
        intent.putExtra("path", "600000001");
        intent.putExtra("lessonId", "500000001");
        ResourceActivity screen = Robolectric.buildActivity(ResourceActivity.class, intent).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.res_right);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(7, list.getAdapter().getCount());

        // audio (opened first): the player and its play and stop buttons
        assertEquals(View.VISIBLE, screen.examAudioLayout.getVisibility());
        screen.examAudioPlayButton.performClick();
        assertEquals(mp3, playing(screen.mediaPlayer));
        screen.examAudioStopButton.performClick();
        assertTrue(!screen.mediaPlayer.isPlaying());

        int[] at = new int[8];
        for (int i = 0; i < screen.resources.size(); i++) {
            at[Integer.parseInt(((Address) screen.resources.get(i)).getZipCode()) - 610000000] = i;
        }
        // video
        list.performItemClick(null, at[2], 0);
        assertEquals(dir + "video/610000002.mp4", org.robolectric.Shadows.shadowOf(screen.videoView).getVideoPath());
        // picture: a page made from the template shows it
        list.performItemClick(null, at[3], 0);
        assertEquals("file://" + dir + "html/春天的图画.html", url(screen));
        assertTrue(new String(Files.readAllBytes(new File(dir + "html/春天的图画.html").toPath()), StandardCharsets.UTF_8)
                .contains("<img src=\"../pic/610000003.png\">"));
        assertTrue(new File(dir + "pic/610000003.png").length() > 0);
        // text (UTF-8 with a byte-order mark)
        list.performItemClick(null, at[4], 0);
        assertEquals(View.VISIBLE, screen.textView.getVisibility());
        assertEquals("春天来了。 \n小草发芽了。 \n", screen.textView.getText().toString());
        // HTML packages
        list.performItemClick(null, at[5], 0);
        assertEquals("file://" + dir + "bnu/610000005.bnu/index.htm", url(screen));
        list.performItemClick(null, at[6], 0);
        assertEquals("file://" + dir + "doz/610000006.doz/index.htm", url(screen));
        assertTrue(new File(dir + "doz/610000006.doz/index.htm").isFile());

        // the e-textbook: pages turned by the page buttons, and the page's audio list
        list.performItemClick(null, at[7], 0);
        View showAudio = screen.findViewById(R.id.show_audio);
        assertEquals("file://" + dir + "rklasse/610000007/p1.html", url(screen));
        assertEquals(View.VISIBLE, showAudio.getVisibility());
        screen.findViewById(R.id.nextPage).performClick();
        assertEquals("file://" + dir + "rklasse/610000007/p2.html", url(screen));
        assertEquals(View.GONE, showAudio.getVisibility());
        screen.findViewById(R.id.nextPage).performClick();
        assertEquals("file://" + dir + "rklasse/610000007/p2.html", url(screen));
        screen.findViewById(R.id.previousPage).performClick();
        assertEquals("file://" + dir + "rklasse/610000007/p1.html", url(screen));
        showAudio.performClick();
        ListView audios = (ListView) screen.audioPopup.getContentView().findViewById(R.id.audioList);
        assertEquals("read1.mp3", audios.getAdapter().getItem(0));
        audios.performItemClick(null, 0, 0);
        assertEquals(pageAudio, playing(screen.mediaPlayer));
        assertTrue(!screen.audioPopup.isShowing());
    }
}
