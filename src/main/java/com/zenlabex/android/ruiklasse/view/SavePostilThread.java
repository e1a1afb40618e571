/*
 * Writes the owner panel's current postil points to a text file on external storage, one "x:y"
 * line per point, then posts SavePostilCallback so the panel is recycled. It uses the same guards,
 * folder and file names as LoadPostilThread, which reads this file and deletes it.
 */
package com.zenlabex.android.ruiklasse.view;

import android.os.Environment;

import com.zenlabex.android.ruiklasse.activity.MicroLessonRecordActivity;
import com.zenlabex.android.ruiklasse.activity.RuiKlasseApplication;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.model.entity.Point2D;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public final class SavePostilThread extends Thread {
   final PostilPanel owner;
   boolean draft = false;

   public SavePostilThread(PostilPanel owner, boolean draft) {
      this.owner = owner;
      this.draft = draft;
   }

   public final void run() {
      super.run();
      if(Environment.getExternalStorageState().equals("mounted") && RuiKlasseApplication.getCurrentActivity() instanceof MicroLessonRecordActivity) {
         String folderPath = Environment.getExternalStorageDirectory() + "/RuiKlasse/Postil/" + RuiKlasseApplication.session.userId + "/" + "MicroLessonRecord" + "/";
         AppLogger.logDebug("PostilLayout ", " SaveMicroLessonRecordPostilThread fileFolderPath = " + folderPath);
         File folder = new File(folderPath);
         if(!folder.exists()) {
            folder.mkdirs();
         }

         String fileName;
         if(this.draft) {
            fileName = "new_postil_data_draft";
         } else {
            fileName = "new_postil_data";
         }

         String message = "SaveMicroLessonRecordPostilThread isdraft " + String.valueOf(this.draft);

         for(int i = 0; i < this.owner.postilView.getPoints().size(); ++i) {
            message = message + " i " + i + " x " + ((Point2D)this.owner.postilView.getPoints().get(i)).x + " y " + ((Point2D)this.owner.postilView.getPoints().get(i)).y;
         }

         System.out.println(message);
         File dataFile = new File(folder, fileName);
         FileOutputStream stream = null;

         try {
            // append=false truncates the file, so each save replaces the previous content.
            stream = new FileOutputStream(dataFile, false);

            for(int i = 0; i < this.owner.postilView.getPoints().size(); ++i) {
               Point2D point = (Point2D)this.owner.postilView.getPoints().get(i);
               // Point2D(12.5, 40.0) is written as "12.5:40.0\r\n". The loader's readLine strips
               // the line ending and splits on ':'.
               stream.write((point.x + ":" + point.y + "\r\n").getBytes());
               stream.flush();
            }
         } catch (FileNotFoundException e) {
            e.printStackTrace();
         } catch (Exception e) {
            e.printStackTrace();
            // A file that failed partway is deleted, so it is never loaded half-written. If
            // opening failed instead, stream is null and the close below throws a
            // NullPointerException, which its catch absorbs.
            dataFile.delete();
         } finally {
            try {
               stream.close();
            } catch (Exception e) {
               e.printStackTrace();
            }

         }

         // Posted whether or not writing succeeded, but only inside the mounted,
         // MicroLessonRecordActivity branch.
         RuiKlasseApplication.getCurrentActivity().getHandler().post(new SavePostilCallback(this));
      }
   }
}
