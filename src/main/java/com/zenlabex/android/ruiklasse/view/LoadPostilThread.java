/*
 * Waits half a second, then reads a saved postil point file from external storage, parses each
 * line into a Point2D, and posts the list back through LoadPostilCallback to the current
 * activity's handler. It does anything only when storage is mounted and the current activity is a
 * MicroLessonRecordActivity. The draft flag picks one of the two file names that SavePostilThread
 * writes into the same folder. After the file has been read it is deleted, so each saved set is
 * loaded once.
 */
package com.zenlabex.android.ruiklasse.view;

import android.os.Environment;

import com.zenlabex.android.ruiklasse.activity.MicroLessonRecordActivity;
import com.zenlabex.android.ruiklasse.activity.RuiKlasseApplication;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.model.entity.Point2D;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class LoadPostilThread extends Thread {
   final PostilPanel owner;
   /**
    * true reads "new_postil_data_draft", and false reads "new_postil_data".
    */
   boolean draft = false;

   public LoadPostilThread(PostilPanel owner, boolean draft) {
      this.owner = owner;
      this.draft = draft;
   }

   public final void run() {
      super.run();

      try {
         // An interrupt here is only printed, and loading goes on.
         sleep(500L);
      } catch (InterruptedException e) {
         e.printStackTrace();
      }

      String fileName = null;
      // If either condition fails, the thread ends without touching any file.
      if(Environment.getExternalStorageState().equals("mounted") && RuiKlasseApplication.getCurrentActivity() instanceof MicroLessonRecordActivity) {
         String folderPath = Environment.getExternalStorageDirectory() + "/RuiKlasse/Postil/" + RuiKlasseApplication.session.userId + "/" + "MicroLessonRecord" + "/";
         AppLogger.logDebug("PostilLayout ", " LoadMicroLessonRecordPostilThread fileFolderPath = " + folderPath);
         File folder = new File(folderPath);
         if(!folder.exists()) {
            // A newly created folder holds no file, so the not-found log below follows.
            folder.mkdirs();
         }

         if(this.draft) {
            fileName = "new_postil_data_draft";
         } else {
            fileName = "new_postil_data";
         }

         if((new File(folder, fileName)).exists()) {
            FileReader fileReader = null;
            BufferedReader bufferedReader = null;
            List points = new ArrayList();

            try {
               fileReader = new FileReader(new File(folder, fileName));
               bufferedReader = new BufferedReader(fileReader);

               // each line is "x:y"; a 16000 marker between paths is kept as read, and the drawing skips it
               String line;
               while((line = bufferedReader.readLine()) != null) {
                  // A line such as "12.5:40.0" splits into "12.5" and "40.0". A line with no ':'
                  // throws ArrayIndexOutOfBoundsException, and a non-numeric part throws
                  // NumberFormatException. Neither is caught here, so the thread ends and the file
                  // is not deleted.
                  String[] parts = line.split(":");
                  float x;
                  if(parts[0].equals("-1.0")) {
                     x = -1.0F;
                  } else if(Float.parseFloat(parts[0]) == 16000.0F) {
                     x = 16000.0F;
                  } else {
                     x = Float.parseFloat(parts[0]);
                  }

                  float y;
                  if(parts[1].equals("-1.0")) {
                     y = -1.0F;
                  } else {
                     y = Float.parseFloat(parts[1]);
                  }

                  points.add(new Point2D(x, y));
               }

               AppLogger.logDebug("PostilLayout ", " LoadMicroLessonRecordPostilThread pathList = " + points.size());
               // An empty file posts nothing, so the view keeps the points it has, yet the file is
               // still deleted below.
               if(points.size() > 0) {
                  String message = "LoadMicroLessonRecordPostilThread isdraft " + String.valueOf(this.draft);

                  for(int i = 0; i < points.size(); ++i) {
                     message = message + " i " + i + " x " + ((Point2D)points.get(i)).x + " y " + ((Point2D)points.get(i)).y;
                  }

                  System.out.println(message);
                  // Posting through the handler makes setPoints run on the handler's thread
                  // instead of this one.
                  RuiKlasseApplication.getCurrentActivity().getHandler().post(new LoadPostilCallback(this, points));
               }

               // The delete sits inside the try, so an IOException while reading skips it and the
               // file is kept for a later load.
               new File(folder, fileName).delete();
            } catch (FileNotFoundException e) {
               e.printStackTrace();
            } catch (IOException e) {
               e.printStackTrace();
            } finally {
               if(bufferedReader != null) {
                  try {
                     bufferedReader.close();
                  } catch (IOException e) {
                     e.printStackTrace();
                  }
               }

               if(fileReader != null) {
                  try {
                     fileReader.close();
                  } catch (IOException e) {
                     e.printStackTrace();
                  }
               }

            }

            return;
         }

         // Reached only when the chosen file does not exist in the folder.
         AppLogger.logDebug("PostilLayout ", " LoadMicroLessonRecordPostilThread fileFolderPath = " + folderPath + " not found ");
         return;
      }

   }
}
