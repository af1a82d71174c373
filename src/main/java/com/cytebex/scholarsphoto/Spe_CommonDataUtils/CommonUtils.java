/*
 * Static helpers shared by the app's screens: string and boolean preferences kept in one private
 * file named after the package, a connectivity check, media-store updates passed to the
 * application object, and saving, listing and capturing pictures. savePicture and
 * listSavedPictures pick their folder the same way: the public Pictures folder first, then the
 * storage root if that folder cannot be created. Because of that, the paths listSavedPictures
 * returns are the files savePicture wrote. Several methods catch their own failures and return
 * false, null or an empty result instead of throwing.
 */
package com.cytebex.scholarsphoto.Spe_CommonDataUtils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.view.ContextThemeWrapper;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.cytebex.scholarsphoto.Spe_Activity.My_Application;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;

public class CommonUtils {

	/**
	 * Reads from the same private file the save methods write, so a key saved by saveStringPref
	 * comes back here; defaultVal is returned when the key is absent.
	 */
	public static String getStringPref(Context context, String key, String defaultVal) {
    	SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        return preferences.getString(key, defaultVal);
    }
    
    /**
     * apply writes to disk in the background, but the in-memory value changes at once, so a
     * getStringPref right after this call already sees the new value.
     */
    public static void saveStringPref(Context context, String key, String value) {
    	try {
    		SharedPreferences settings = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE); 
            SharedPreferences.Editor editor = settings.edit(); 
            
            editor.putString(key, value); 
            editor.apply();
    	} catch(Exception ignored) {
            ignored.printStackTrace();
        }
    }
    
    public static void saveBooleanPref(Context context, String key, Boolean value) {
    	try {
    		SharedPreferences settings = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE); 
            SharedPreferences.Editor editor = settings.edit(); 
            
            editor.putBoolean(key, value);
            editor.apply();
    	} catch(Exception ignored) {
            ignored.printStackTrace();
        }
    }
    
    /**
     * The key must hold a boolean; the value here comes from the same private file saveBooleanPref
     * writes.
     */
    public static boolean getBooleanPref(Context context, String key, Boolean defaultValue) {
    	SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        return preferences.getBoolean(key, defaultValue);
    }

    /**
     * True when either the mobile or the wifi network is connected or connecting; a missing
     * service or any exception gives false.
     */
    public static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if(connMgr != null) {
                NetworkInfo mobileNetwork = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifiNetwork = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

                return (    (mobileNetwork != null && mobileNetwork.isConnectedOrConnecting() ) ||
                		    (wifiNetwork   != null && wifiNetwork.isConnectedOrConnecting() ) );
            }
        } catch(Exception ignored) {
            ErrorHandler.handleFailure(ignored);
        }

        return false;
    }
    
    /**
     * Works only when the application object is a My_Application; otherwise the cast fails, the
     * exception is swallowed and nothing happens.
     */
    public static void removeFromMediaStore(Context context, File file) {

    	try {
        	((My_Application)context.getApplicationContext()).refreshGalleryWithDelete(file);
        } catch (Exception ignored) {

        }
    }

    public static void notifyMediaScanner(Context context, File file) {
        try {
            ((My_Application)context.getApplicationContext()).scanMediaFile(file);
        } catch (Exception ignored) {

        }
    }

    /**
     * Dialogs built from this context take the device-default light dialog theme, whatever theme
     * the activity itself uses.
     */
    public static ContextThemeWrapper createDialogContext(Activity contentContext) {
    	return new ContextThemeWrapper( contentContext, android.R.style.Theme_DeviceDefault_Light_Dialog );
    }
    
    /**
     * Returns the absolute paths of the entries in the picture folder, in reverse of the order
     * listFiles gave them; an unreadable or missing folder gives an empty list.
     */
    public static ArrayList<String> listSavedPictures() {
    	ArrayList<String> saved = new ArrayList<String>();
    	
    	String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath(); 
        File dirs = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Press Conference Editor"); 
        boolean success = true; 
          if (!dirs.exists()) 
         { 
           success = dirs.mkdirs(); 
          } 
          // When the Pictures folder cannot be created, the same folder name is tried under the
          // storage root.
          if (!success) 
          { 
            ErrorHandler.logMessage("savePicture", dirs + " not success");
            dirs = new File(rootPath, "Press Conference Editor"); 
            if(!dirs.exists()) {
                success = dirs.mkdirs();
            }
          } 

          if(success) {
          	if(dirs.isDirectory()) {

          		File[] files = dirs.listFiles();
          		// listFiles gives null when the folder cannot be read, which lists nothing.
          		for (int i = 0; files != null && i < files.length; i++) {
          			if( files[i].getAbsolutePath().contains("Press Conference Editor") ) {
                        saved.add(files[i].getAbsolutePath());
          			}
          		}
    	    }       
        }
          
        Collections.reverse(saved);
          
        return saved;    	
    }
    
    /**
     * The drawing cache is copied into a new bitmap before destroyDrawingCache frees it. If there
     * is no cache, createBitmap throws, and the method returns null.
     */
    public static Bitmap captureLayout(FrameLayout saveLayout) {
    	
    	try {
    		saveLayout.buildDrawingCache();  
            Bitmap bitmap = Bitmap.createBitmap( saveLayout.getDrawingCache() ); 
            saveLayout.destroyDrawingCache();
            return bitmap;
        } catch (Exception e) {
            ErrorHandler.handleError(e);  
            return null;
        }
    }
    
    /**
     * The file is named photo_name + "." + jpg_or_png. For example, "card" with "jpg" gives
     * card.jpg holding JPEG data, while "card" with "webp" gives card.webp holding PNG data. PNG
     * ignores quality. The method returns the file path, or null on any failure.
     */
    public static String savePicture(Context context, Bitmap bitmap, String photo_name, int quality, String jpg_or_png) {
    	String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath(); 
        File dirs = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Press Conference Editor"); 
        boolean success = true; 
        if (!dirs.exists()) 
       { 
         success = dirs.mkdirs(); 
        } 
        if (!success) 
        { 
        	ErrorHandler.logMessage("savePicture", dirs + " not success");
            dirs = new File(rootPath, "Press Conference Editor"); 
            if(!dirs.exists()) {
                success = dirs.mkdirs();
            }
        } 

        if(success) {
        	ErrorHandler.logMessage("savePicture", dirs + " is success");
          String fileName = photo_name + "." + jpg_or_png; 
          File file = new File (dirs, fileName); 
          try { 
            // createNewFile just returns false when the file exists; the stream below then
            // overwrites it, so saving under an existing name replaces that picture.
            file.createNewFile(); 
          FileOutputStream ostream = new FileOutputStream(file); 
            try {

                if(jpg_or_png.equalsIgnoreCase("png")) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, quality, ostream);
                } else if(jpg_or_png.equalsIgnoreCase("jpg")) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, ostream);
                } else {
                    bitmap.compress(Bitmap.CompressFormat.PNG, quality, ostream);
                }

                // The stream is closed before the media scanner is told, so the scanner finds the
                // complete file.
                ostream.close();

                // inform the system
                notifyMediaScanner(context, file);

                return file.toString();
            } catch(Exception ignored) { 
            	ErrorHandler.logMessage("savePicture", "cannot save picture");
            	ErrorHandler.logStackTrace(context, "savePicture", ignored);
            	ostream.close();
                return null;                  
                } 
          } catch (IOException ignored) { 
        	  ErrorHandler.logMessage("savePicture", "cannot save picture");
        	  ErrorHandler.logStackTrace(context, "savePicture", ignored);
           return null;  
          } 

      } else {
    	  ErrorHandler.logMessage("savePicture", dirs + " not success");
            
      }

        return null;
    }
    
    /**
     * Returns null when the asset cannot be opened or its data is not a decodable image.
     */
    public static Bitmap loadAssetBitmap(Context context, String assetName) {
    	InputStream istream = null;
        Bitmap ret = null;
        try{
        	istream = context.getAssets().open(assetName);
            ret = BitmapFactory.decodeStream(istream);
            istream.close();
        } catch(IOException ignored) { 
        }
        
        return ret;
    }

    /**
     * On API 23 and later the color is read through ContextCompat; older versions use the
     * deprecated Resources.getColor, which takes no theme.
     */
    public static int getColorCompat(Activity activity, int resourceId) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return ContextCompat.getColor(activity, resourceId);
        } else {
            //noinspection deprecation
            return activity.getResources().getColor(resourceId);
        }
    }
}
