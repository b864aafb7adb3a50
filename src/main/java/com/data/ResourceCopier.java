/*
 * Keeps copies of three raw Android resources in the app's private files directory, each file
 * named after its resource entry name. hasAllResources reports whether all three files exist, and
 * copyMissingResources copies only the absent ones through copyResource, so repeated calls cost
 * little once everything is in place. A file counts as present if it exists at all, whatever its
 * length.
 */
package com.data;

import android.content.Context;

import com.service.ZftService;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ResourceCopier {

   private Context context;
   /**
    * Set only by copyMissingResources; hasAllResources builds its own local path of the same name.
    */
   private String filesDirPath;
   /**
    * These ZftService defaults are replaced by the only constructor, which assigns all three ids.
    */
   private int resId1 = ZftService.d;
   private int resId2 = ZftService.c;
   private int resId3 = ZftService.b;
 
   public ResourceCopier(Context context, int resId1, int resId2, int resId3) {
      this.context = context;
      this.resId3 = resId3;
      this.resId2 = resId2;
      this.resId1 = resId1;
   }

   /**
    * Streams a raw resource into the app's private files directory under dstName, in 1024-byte
    * chunks. Errors are printed and swallowed. A copy cut short by a failed read or write has
    * its partial file removed, so a later call copies it again.
    */
   private void copyResource(int srcId, String dstName) {
      // Opened outside the try, so a bad resource id throws to the caller instead of being
      // printed.
      InputStream inputStream = context.getResources().openRawResource(srcId);
      FileOutputStream fileOutputStream = null;
      try {
         byte[] buff = new byte[1024];
         fileOutputStream =
               context.openFileOutput(dstName, Context.MODE_PRIVATE);
         int count;
         // read returns -1 at end of stream, and writing only count bytes keeps stale buffer bytes
         // out of the final short chunk.
         while ((count = inputStream.read(buff)) != -1) {
            fileOutputStream.write(buff, 0, count);
         }
      } catch (FileNotFoundException e) {
         e.printStackTrace();
      } catch (IOException e) {
         e.printStackTrace();
         context.deleteFile(dstName);
      } finally {
         try {
            if (inputStream != null)
               inputStream.close();
            if (fileOutputStream != null)
               fileOutputStream.close();
         } catch (IOException e) {
            e.printStackTrace();
         }
      }
   }

   /**
    * Checks resId1, resId2 and resId3 in order and returns false at the first one whose file is
    * absent.
    */
   public boolean hasAllResources() {
      String filesDirPath = context.getFilesDir().getAbsolutePath() + "/";
      String resName;
      File file;
      resName = context.getResources().getResourceEntryName(resId1);
      file = new File(filesDirPath + resName);
      if (!file.exists()) {
         return false;
      }
      resName = context.getResources().getResourceEntryName(resId2);
      file = new File(filesDirPath + resName);
      if (!file.exists()) {
         return false;
      }

      resName = context.getResources().getResourceEntryName(resId3);
      file = new File(filesDirPath + resName);
      if (!file.exists()) {
         return false;
      }
      return true;
   }
   
   /**
    * Files are matched by entry name, so renaming a raw resource makes its old copy invisible, and
    * the resource is copied again under the new name.
    */
   public void copyMissingResources() {
      filesDirPath = context.getFilesDir().getAbsolutePath() + "/";
      String resName;
      File file;

      resName = context.getResources().getResourceEntryName(resId1);
      file = new File(filesDirPath + resName);
      if (!file.exists()) {
         copyResource(resId1, resName);
      }

      resName = context.getResources().getResourceEntryName(resId2);
      file = new File(filesDirPath + resName);
      if (!file.exists()) {
         copyResource(resId2, resName);
      }

      resName = context.getResources().getResourceEntryName(resId3);
      file = new File(filesDirPath + resName);
      if (!file.exists()) {
         copyResource(resId3, resName);
      }
   }
}
