/*
 * Splash activity that, when sdCardLoad is true, copies the app's bundled assets into a
 * per-package folder on external storage and then starts InnoAnimationBook with that folder as the
 * "resourcePath" extra. onCreate checks the storage state, then a worker thread counts the files
 * already in the folder: too few triggers a free-space check and a recursive asset copy behind a
 * progress dialog, otherwise the book starts directly. The worker thread does all UI work through
 * runOnUiThread, and the dialog pd and counter numberFiles are shared between the two threads.
 * Storage problems show an alert whose OK button finishes the activity.
 */
package com.alvotec.store.TcklStoryOfDripDrops.en;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SplashImage extends Activity{

	/**
	 * onCreate appends the package name once, giving "/sdcard/innopage/" + package + "/".
	 */
	public String TARGET_BASE_PATH = "/sdcard/innopage/";
	/**
	 * Serves both as the threshold for skipping the copy and as the progress dialog's maximum.
	 */
	public  int NUMBER_OF_FILES = 857;
	/**
	 * Minimum free external space, in MB, required before copying starts.
	 */
	public double FOLDER_MAX_SIZE = 50;
	public boolean sdCardLoad = true;
	
	public ProgressDialog pd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splashimage);
		
		// In this branch nothing is copied and the next activity gets no "resourcePath" extra.
		if(!sdCardLoad){
		
			Intent i = new Intent(this, InnoAnimationBook.class);
			startActivity(i);
			finish();
			
		}else{

			// SD card checking
			if (!checkSDCard()) {
			
				alertDialogShowing(getResources().getString(R.string.noSDCardTitle), getResources().getString(R.string.noSDCardMessage));
				
			}else{
			
				TARGET_BASE_PATH = TARGET_BASE_PATH + getPackageName() + "/";
			
				new Thread(new Runnable() {
				
					public void run() {
					
							int numOfFile = checkNumOfFile(new File(TARGET_BASE_PATH));
							// Only the file count is compared, not the contents, so 857 or more
							// files of any kind skip the copy; a missing folder counts as 0 and
							// forces the copy.
							if(numOfFile<NUMBER_OF_FILES){ //Pre-Loading
								
								if(getFreeSpaceInMB()<FOLDER_MAX_SIZE)
								{
									runOnUiThread(new Runnable() {
									public void run() 
									{
										// Free space is read again here, and the int cast
										// truncates: 50 - 20.7 = 29.3 replaces "###" with "29".
										alertDialogShowing(getResources()
												.getString(R.string.noSpaceTitle),
												getResources()
												.getString(
																R.string.noSpaceMessage)
												.replaceAll(
																"###",
																(int) (FOLDER_MAX_SIZE - getFreeSpaceInMB())
																		+ ""));
									}
									});
								}
								else
								{
									runOnUiThread(new Runnable()
									{
										public void run() {
											pd = new ProgressDialog(SplashImage.this);
											pd.setMessage("Loading...Please wait.");
											pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
											pd.setMax(NUMBER_OF_FILES);
											pd.setCancelable(false);
											if (pd != null)
												pd.show();
										}
										});
										
									// An empty path means the asset root; the copy runs on this
									// worker thread while progress updates are posted to the UI
									// thread.
									copyFileOrDir("");
									
									// Posted only after copyFileOrDir returns, so launch waits for
									// the whole copy; files that failed were only logged.
									runOnUiThread(new Runnable()
									{
										public void run(){
											if (pd != null)
												pd.dismiss();
											
												Intent i = new Intent(SplashImage.this, InnoAnimationBook.class);
												i.putExtra("resourcePath", TARGET_BASE_PATH);
												startActivity(i);
												finish();
										}
									});
								}
							}else{ //Direct Loading
							
									// Here pd was never created, so the null check skips
									// dismissal.
									runOnUiThread(new Runnable()
									{
										public void run(){
											if (pd != null)
												pd.dismiss();
											
												Intent i = new Intent(SplashImage.this, InnoAnimationBook.class);
												i.putExtra("resourcePath", TARGET_BASE_PATH);
												startActivity(i);
												finish();
										}
									});
							}
						}
					}).start();
			}
		}
	}
	
	/**
	 * The dialog has only an OK button, which finishes the activity without starting any other.
	 */
	public void alertDialogShowing(String title, String message){

	    
	    AlertDialog myQuittingDialogBox = new AlertDialog.Builder(SplashImage.this)
	    .setTitle(title)	//set title
	    .setMessage(message)	//set message
	    
	    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int which) {
	            
	    			finish();	
	            }       
	        }).create();
	        myQuittingDialogBox.show();
			
		
	}

	// check the Storage for install
	public static boolean checkSDCard() {
		// Only the ejecting, removed and unmounted states count as no card. Every other state is
		// treated as usable.
		if ((Environment.getExternalStorageState()).equals(Environment.MEDIA_EJECTING)
				|| (Environment.getExternalStorageState())
						.equals(Environment.MEDIA_REMOVED)
				|| (Environment.getExternalStorageState()).equals(Environment.MEDIA_UNMOUNTED)) {
			return false;
		} else {
			return true;
		}
	}

	// find the free space of the SD Card
	public static double getFreeSpaceInMB() {

		// Measures the external storage root, not TARGET_BASE_PATH.
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory()
				.getPath());

		// Both factors are cast to double before multiplying: 10000 blocks × 4096 bytes =
		// 40,960,000 bytes, about 39.06 MB.
		double bytesAvailable = (double) stat.getAvailableBlocks()
				* (double) stat.getBlockSize();
		return bytesAvailable / (1024 * 1024);
	}

	// check the file number
	public int checkNumOfFile(File dir) {
		int n = 0;
		// Recursive count of regular files; a missing or unreadable folder makes listFiles yield
		// null, and the caught exception returns 0 for that subtree only.
		try {
			File[] files = dir.listFiles();
			for (int i = 0; i < files.length; i++) {
				if (files[i].isDirectory()) {
					n += checkNumOfFile(files[i]);
				} else {
					n++;
				}
			}
			return n;

		} catch (Exception ex) {
			return 0;
		}
	}

	// copy the file
	private void copyFileOrDir(String path) {
		AssetManager assetManager = this.getAssets();
		String assets[] = null;
		try {
			assets = assetManager.list(path);
			// A zero-length listing is treated as a file and copied, so an empty asset folder
			// would go to copyFile too.
			if (assets.length == 0) {
				copyFile(path);
			} else {
				String fullPath = TARGET_BASE_PATH + path;
				Log.i("tag", "path=" + fullPath);
				File dir = new File(fullPath);
				if (!dir.exists()) {
					// Folders whose relative path starts with one of these prefixes are not
					// created, and the loop below does not descend into them, so their contents
					// are never copied; "fonts" also matches "font". The root path "" matches
					// none.
					if (!path.startsWith("images")
							&& !path.startsWith("samm")
							&& !path.startsWith("sounds")
							&& !path.startsWith("json")
							&& !path.startsWith("font")
							&& !path.startsWith("voice")
							&& !path.startsWith("kioskmode")
							&& !path.startsWith("webkit"))
						dir.mkdirs();
				}
				Log.i("tag", "could not create dir " + fullPath);
				for (int i = 0; i < assets.length; ++i) {
					String p;
					// At the root no slash is prepended, so child "a" stays "a" and its children
					// become "a/b".
					if (path.equals(""))
						p = "";
					else
						p = path + "/";

					if (!path.startsWith("images") && !path.startsWith("samm")
							&& !path.startsWith("sounds")
							&& !path.startsWith("json")
							&& !path.startsWith("font")
							&& !path.startsWith("voice")
							&& !path.startsWith("kioskmode")
							&& !path.startsWith("webkit"))
						copyFileOrDir(p + assets[i]);
				}
			}
		} catch (IOException ex) {
			// An IOException ends only this call, so the parent's loop continues with the next
			// sibling.
			Log.e("tag", "I/O Exception", ex);
		}
	}

	/**
	 * Read by the posted progress runnable when it runs, so the dialog may show a later count than
	 * the one at posting.
	 */
	int numberFiles = 0;

	private void copyFile(String filename) {
		AssetManager assetManager = this.getAssets();

		InputStream in = null;
		OutputStream out = null;
		String newFileName = null;
		try {
			Log.i("tag", "copyFile() " + filename);
			// Incremented before the asset is opened, so failed files still advance the progress
			// bar.
			numberFiles++;
			runOnUiThread(new Runnable()
			{
				public void run() {
					pd.setProgress(numberFiles);}
			});
			in = assetManager.open(filename);
			newFileName = TARGET_BASE_PATH + filename;
			// The parent folder already exists because copyFileOrDir creates it before recursing
			// into its entries.
			out = new FileOutputStream(newFileName);

			byte[] buffer = new byte[1024];
			int read;
			// Copies in 1 KB chunks until read returns -1 at end of stream.
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			in.close();
			in = null;
			out.flush();
			out.close();
			// Nulling each stream after closing stops the finally block from closing it a second
			// time.
			out = null;
		} catch (Exception e) {
			Log.e("tag", "Exception in copyFile() of " + newFileName);
			Log.e("tag", "Exception in copyFile() " + e.toString());
		} finally {
			// Closes streams left open when an exception cut the copy short; errors while closing
			// are ignored.
			try {
				if (in != null)
					in.close();
				if (out != null)
					out.close();
			} catch (IOException e) {
			}
		}

	}

}
