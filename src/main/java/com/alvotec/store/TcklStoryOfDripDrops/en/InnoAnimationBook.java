/*
 * Runs a Cocos2d-x picture book inside an Activity: it sizes the GL view between two side frame
 * images and carries out UI requests that native code sends through showDialog. onCreate picks a
 * book aspect ratio from the screen-size class and points the engine at an asset directory taken
 * from the launching intent. It then disables the keyguard and calls initMe, which inflates the
 * layout and wires the GL surface. A global-layout listener fills the static fields paddingwidth,
 * paddingwidthWeb, scale and layoutWidth, and showDialog later reads them to place a text field, a
 * video frame and a web view over the book area. A separate MediaPlayer path, entered through
 * surfaceCreated, plays a fixed file once both preparation and video size are reported.
 */
package com.alvotec.store.TcklStoryOfDripDrops.en;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore.Images.Media;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.flurry.android.FlurryAgent;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxEditText;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHandler;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxRenderer;

/**
 * Implements the MediaPlayer and SurfaceHolder callbacks itself, so one instance acts as the
 * listener for the player that playVideo builds.
 */
public class InnoAnimationBook extends Cocos2dxActivity implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback{
	/**
	 * Static, so it is shared across instances; it is created in playVideo and released and nulled
	 * by releaseMediaPlayer.
	 */
	private static MediaPlayer mMediaPlayer;
	private static SurfaceView mPreview;
	private static SurfaceHolder holder;
	private String path;

	/**
	 * Gates the layout listener registered in initMe; it is cleared there after six passes and set
	 * back to true in onStop.
	 */
	public static boolean resizeOnLayout=true;
	public static VideoView videoView;
	public static WebView webView;
	/**
	 * Pixel width of each side margin beside the book, set by the layout listener; showDialog adds
	 * it to overlay left margins and subtracts it twice from the screen width.
	 */
	public static int paddingwidth;
	/**
	 * Same margin as paddingwidth but computed with InnoSettings.bookScaleWeb; only the web view
	 * branches use it.
	 */
	public static int paddingwidthWeb;
	private static final String TAG = "MediaPlayerDemo";
	/**
	 * View height divided by InnoSettings.bookScaleHeight; the have_view_ctrl branch multiplies
	 * book coordinates by it to get pixels.
	 */
	public static float scale;
	String flurryID;
	/**
	 * Book width in pixels (view height times bookScale); it sizes the centred image in the
	 * have_view_ctrl branch.
	 */
	public static float layoutWidth;
	private TextView mText;
	int layoutPasses;
	static {
		// Runs when the class is first loaded, before any onCreate, so the library choice depends
		// on whatever InnoSettings.screenSize holds at that moment, not on the value onCreate
		// assigns.
		if(InnoSettings.screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
			System.loadLibrary("hellocpp");
		}
		else {
			System.loadLibrary("hellocppPhone");
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.e("onActivityResult",requestCode+" "+resultCode);
	}
	/**
	 * Stays null unless the launching intent carries a resourcePath extra; the playVideo branch of
	 * showDialog treats null as "play the bundled raw video".
	 */
	public static String resourcePath=null;
	// Implemented by the engine's native library: closes the book.
	public static native void nativeCloseBook();
	/**
	 * Appends a slash and hands the same directory to the engine as both the external asset path
	 * and the APK path; a null argument becomes the string "null/".
	 */
	protected void setResourcePath(String resourcePath){
		
		Log.e("resource path", resourcePath+"/");
		Cocos2dxHelper.nativeSetExternalAssetPath(resourcePath+"/");
		Cocos2dxHelper.nativeSetApkPath(resourcePath+"/");
	}
	 /**
	  * Obtained and disabled in onCreate, reenabled in onDestroy through the same lock.
	  */
	 KeyguardManager.KeyguardLock lock;
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Masks the layout bits down to the size class (small, normal, large or xlarge) that the
		// rest of the method compares against.
		InnoSettings.screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		// Both branches set the same values: a 4:3 width-to-height book (1.3333334) on xlarge
		// screens and 3:2 (1.5) on all others.
		if(InnoSettings.forceLandscape) {
			if(InnoSettings.screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
				InnoSettings.bookScale = 1.3333334f;
			}
			else
				InnoSettings.bookScale = 1.5f;
		}
		else {
			if(InnoSettings.screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
				InnoSettings.bookScale = 1.3333334f;
			}
			else
				InnoSettings.bookScale = 1.5f;
		}
		if(getIntent()!=null&&getIntent().getExtras()!=null){
			resourcePath=getIntent().getExtras().getString("resourcePath");

		}
		setResourcePath(resourcePath);
		activity = this;
		super.onCreate(savedInstanceState);
		 // Keeps the keyguard off while the activity lives; onDestroy turns it back on with the
		 // same lock object.
		 KeyguardManager keyguardManager = (KeyguardManager)getSystemService(Context.KEYGUARD_SERVICE);
		 lock = keyguardManager.newKeyguardLock("keyguard");
		 lock.disableKeyguard();
		InnoAnimationBook.this.initMe();

	}
	private NfcAdapter mAdapter;
	private NdefMessage mMessage;
	public void initMe() {
		// The game_demo layout must contain the GL surface view, the rvMain root, both side frame
		// images and every overlay view that showDialog looks up by id.
		this.setContentView(R.layout.game_demo);
		// showDialog posts all its work to this handler, so it must exist before native code calls
		// showDialog.
		mHandler = new Cocos2dxHandler(this);
		ViewGroup.LayoutParams edittext_layout_params =
				new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
		Cocos2dxEditText edittext = new Cocos2dxEditText(this);
		edittext.setLayoutParams(edittext_layout_params);
		mGLSurfaceView = (Cocos2dxGLSurfaceView)this.findViewById(R.id.game_gl_surfaceview);
		mGLSurfaceView.setCocos2dxRenderer(new Cocos2dxRenderer());
		mGLSurfaceView.setCocos2dxEditText(edittext);
		

		final View view = findViewById(R.id.rvMain);
		layoutPasses=0;
		// Layout can settle over several passes, so the side frames and padding are recomputed on
		// each pass. That happens for up to six passes: on the pass where layoutPasses reaches 6,
		// resizeOnLayout is cleared but the body still runs once more. onStop sets resizeOnLayout
		// again, but layoutPasses is only reset in initMe.
		view.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@SuppressLint("NewApi")
					@Override
					public void onGlobalLayout() {
						if(resizeOnLayout){
							layoutPasses++;
							if(layoutPasses>5)
							resizeOnLayout=false;
							
							// Worked example: with w=1280, h=800 and bookScale 1.5, the book is
							// 1200 wide, so each side is (1280-1200)/2=40. Each frame is 42 wide,
							// two pixels wider than the gap, and paddingwidth is 41.
							int h = view.getHeight(); 
							int w = view.getWidth();
							if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
							findViewById(R.id.backgroundiv1).setLayerType(View.LAYER_TYPE_SOFTWARE, null); 
							findViewById(R.id.backgroundiv2).setLayerType(View.LAYER_TYPE_SOFTWARE, null); 
							}
							Log.e("h", h+", "+w);
							Log.e("density", getResources().getDisplayMetrics().density+"");
							Log.e("solution",(int) ((w-h*InnoSettings.bookScale)/2.0)+"");
							layoutWidth=h*InnoSettings.bookScale;
							RelativeLayout.LayoutParams layoutPara = new RelativeLayout.LayoutParams((int) ((w-h*InnoSettings.bookScale)/2.0)+2, LayoutParams.MATCH_PARENT);
							RelativeLayout.LayoutParams layoutPara1 = new RelativeLayout.LayoutParams((int) ((w-h*InnoSettings.bookScale)/2.0)+2, LayoutParams.MATCH_PARENT);

							findViewById(R.id.backgroundiv1).setLayoutParams(layoutPara);
							// Only the right frame gets an alignment rule; the left frame falls to
							// the parent's top-left default.
							layoutPara1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
							findViewById(R.id.backgroundiv2).setLayoutParams(layoutPara1);
							
							
							paddingwidth=(int) ((w-h*InnoSettings.bookScale)/2.0)+1;
							paddingwidthWeb=(int) ((w-h*InnoSettings.bookScaleWeb)/2.0)+1;
							
							scale=h/InnoSettings.bookScaleHeight;
							
						}
					}});
		// For this device type the side frames use the _k drawables instead of the layout's
		// defaults.
		if(InnoSettings.devicetype == InnoSettings.DeviceType.Kurio) {
			((ImageView)findViewById(R.id.backgroundiv1)).setImageDrawable(getResources().getDrawable(R.drawable.frame_wide_left_k));
			((ImageView)findViewById(R.id.backgroundiv2)).setImageDrawable(getResources().getDrawable(R.drawable.frame_wide_right_k));
		}
		String MY_AD_UNIT_ID=getResources().getString(R.string.AdMobID);
		// An ad unit id of "0" turns ads off; otherwise a banner is appended to rvMain and loaded
		// immediately.
		if(!MY_AD_UNIT_ID.equals("0")) {
			AdView adView = new AdView(this, AdSize.BANNER, MY_AD_UNIT_ID);	
			RelativeLayout layout = (RelativeLayout)findViewById(R.id.rvMain);	    
			layout.addView(adView);
			AdRequest adRequest = new AdRequest();
			adView.loadAd(adRequest);
		}

		// onStart and onStop read flurryID, so initMe must run before them; "0" turns the
		// analytics sessions off.
		flurryID=getResources().getString(R.string.flurryID);
	}
	@SuppressLint("NewApi")
	@Override
	protected void onPause() {
		super.onPause();
		// Both NFC calls here and in onResume run only when mAdapter is non-null and the API level
		// is 16 or higher.
		if(mAdapter!=null){
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) { 
				mAdapter.disableForegroundDispatch(this);
			}
		}
	}
	@SuppressLint("NewApi")
	@Override
	protected void onResume() {
		super.onResume();
		if(mAdapter!=null){
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) { 
				mAdapter.enableForegroundNdefPush(this, mMessage);
			}
		}
	}
	@Override
	public void onStart() {
		super.onStart();
		if(!flurryID.equals("0")){
			FlurryAgent.onStartSession(this, flurryID);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Re-arms the layout listener so the frames are recomputed after a restart; because
		// layoutPasses is already past five, that happens for exactly one pass before the flag
		// clears again.
		resizeOnLayout=true;
		if(!flurryID.equals("0")){
			FlurryAgent.onEndSession(this);
		}
		// For this device type, stopping the activity ends the whole process.
		if(InnoSettings.devicetype == InnoSettings.DeviceType.Kurio)
			Cocos2dxHelper.terminateProcess();
	}
	/**
	 * Entry point for requests from native code: message names the action and title carries its
	 * arguments, mostly comma-separated. The work is posted to mHandler, so the caller returns
	 * before it runs. activity must be a Cocos2dxActivity or the cast throws. Unknown messages are
	 * only logged.
	 */
	static public void showDialog(final Activity activity, final String title, final String message) {
		((Cocos2dxActivity)activity).mHandler.post(new Runnable() {
			@SuppressLint("SetJavaScriptEnabled")
			public void run() {
				if(message.equals("have_view_ctrl")) {	
					// para[1] and para[2] are the field size and para[3] and para[4] its position;
					// para[5] to para[8] are the button's size and position; para[11] and para[12]
					// are share subject and text. All are book units scaled by scale, with
					// paddingwidth added to x. Example: scale 1.0, paddingwidth 41 and para[7]=100
					// give a button margin of 141.
					String []para = title.split(",");

					final EditText et = (EditText)activity.findViewById(R.id.et);
					final Button bt = (Button)activity.findViewById(R.id.bt);
					et.setVisibility(View.VISIBLE);
					bt.setVisibility(View.VISIBLE);

					LayoutParams btlp = new RelativeLayout.LayoutParams((int)(Integer.parseInt(para[5])*scale),(int)(Integer.parseInt(para[6])*scale));
					btlp.leftMargin=(int)(Integer.parseInt(para[7])*scale)+paddingwidth;
					btlp.topMargin=(int)(Integer.parseInt(para[8])*scale);
					LayoutParams etlp = new RelativeLayout.LayoutParams((int)(Integer.parseInt(para[1])*scale),(int)(Integer.parseInt(para[2])*scale));
					// Sizes the image view to the book width and centres it, so a captured image
					// lines up with the book area.
					LayoutParams imgView = new RelativeLayout.LayoutParams((int)(layoutWidth), RelativeLayout.LayoutParams.MATCH_PARENT);
					imgView.addRule(RelativeLayout.CENTER_IN_PARENT);
					((ImageView)activity.findViewById(R.id.iv)).setScaleType(ScaleType.FIT_CENTER);
					activity.findViewById(R.id.iv).setLayoutParams(imgView);

					Log.e("para[5]", para[5]+"");
					Log.e("para[6]", para[6]+"");
					Log.e("para[7]", para[7]+"");
					Log.e("para[8]", para[8]+"");
					Log.e("scale", scale+"");
					etlp.leftMargin=(int)(Integer.parseInt(para[3])*scale)+paddingwidth;
					etlp.topMargin=(int)(Integer.parseInt(para[4])*scale);

					bt.setLayoutParams(btlp);
					et.setLayoutParams(etlp);
					bt.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							// On click: shows the saved temp.jpg as the iv background and
							// snapshots the rv layout through its drawing cache. It overwrites
							// temp.jpg with that snapshot at JPEG quality 80 and hides iv again.
							// If any app accepts image sharing, it moves the file into Pictures,
							// registers it with MediaStore and opens a chooser.
							Drawable       mDrawable = null;
							try {
								mDrawable = Drawable.createFromPath("/sdcard/temp.jpg");
							}catch (Exception e) { }
							ImageView iv = (ImageView)activity.findViewById(R.id.iv);
							iv.setVisibility(View.VISIBLE);
							iv.setBackgroundDrawable(mDrawable);


							RelativeLayout sv = (RelativeLayout)activity.findViewById(R.id.rv);

							sv.setFocusable(true);
							sv.setFocusableInTouchMode(true);
							sv.requestFocus();
							sv.requestFocusFromTouch();
							sv.setDrawingCacheEnabled(true);
							sv.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
							sv.buildDrawingCache(true);
							Bitmap bm = Bitmap.createBitmap(sv.getDrawingCache());
							sv.setDrawingCacheEnabled(false);

							String externalStoragePath = Environment.getExternalStorageDirectory().toString();
							BufferedOutputStream bos = null;
							try {
								FileOutputStream f = new FileOutputStream(externalStoragePath+"/"+"temp.jpg");
								bos = new BufferedOutputStream(f);
								bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
								bos.flush();
								bos.close();			
								// Nulling bos after a successful close keeps the finally block
								// from closing it a second time.
								bos = null;
							}catch (Exception e) {Toast.makeText(activity, 
									"Error", Toast.LENGTH_SHORT).show();

							}finally {
								try { if (bos != null) bos.close(); } catch (Exception e) {}
							}		


							iv.setVisibility(View.INVISIBLE);
							Intent share = new Intent(Intent.ACTION_SEND);

							share.setType("image/jpg");
							List<ResolveInfo> infos = activity.getPackageManager().queryIntentActivities(share, 0);
							Log.e("", infos.size()+"");
							// With no app to share to, a toast appears after 1000 ms and the
							// snapshot stays at temp.jpg.
							if(infos.size() == 0)
							{
								Handler handler = new Handler(); 
								handler.postDelayed(new Runnable() { 
									public void run() { 
										Toast.makeText(activity, "Sharing function is unavailiable."
												, Toast.LENGTH_SHORT).show();
									} 
								}, 1000);
							}
							else{
								String fileName = getFileName();
								File file = new File("/sdcard/temp.jpg");
								File fileDir = new File("/sdcard/Pictures/");
								if (!fileDir.exists()) {
									fileDir.mkdirs();
								}
								File renameFile = new File("/sdcard/Pictures/"+fileName);
								file.renameTo(renameFile);
								// The MediaStore row points at the renamed file through DATA, and
								// the returned content Uri becomes the stream extra.
								ContentValues values = new ContentValues(2);
					            values.put(Media.MIME_TYPE, "image/jpeg");
					            values.put(Media.DATA, renameFile.getAbsolutePath());
					            Uri uri = activity.getContentResolver().insert(
					                    Media.EXTERNAL_CONTENT_URI, values);

					            
								share.putExtra(Intent.EXTRA_SUBJECT, para[11]);
								share.putExtra(Intent.EXTRA_TEXT, para[12]);
								share.putExtra(Intent.EXTRA_STREAM, uri);
								activity.startActivity(Intent.createChooser(share, "Share Message"));
							}
						}
					});
				}
				else if(message.equals("closeBookAndOpenBookDetail")){
					// This branch and closeBookAndGoToStore only write flags to shared
					// preferences; neither closes the book or navigates.
					SharedPreferences.Editor editor =activity.getSharedPreferences(InnoSettings.sharePreference, Context.MODE_PRIVATE).edit();
					editor.putString("closeBookPackageID", title);
					editor.putBoolean("closeBookAndOpenBookDetail", true);
					editor.commit();
				} 
				else if(message.equals("closeBookAndGoToStore")){
					SharedPreferences.Editor editor =activity.getSharedPreferences(InnoSettings.sharePreference, Context.MODE_PRIVATE).edit();
					editor.putBoolean("closeBookAndGoToStore", true);
					editor.commit();
				} 
				else if(message.equals("playVideo")){
					// para[0] is the video path, para[1] and para[2] the design window size,
					// para[3] and para[4] the position, and para[5] and para[6] the size. Any
					// parse or index failure is caught below and only logged.
					try {String []para = title.split(",");
					String videoPath = para[0];
					Log.e("??",videoPath);

					int windowSizeWidth = Integer.parseInt(para[1]);
					int windowSizeHeight = Integer.parseInt(para[2]);
					int tempH = Integer.parseInt(para[6]);
					int tempW = Integer.parseInt(para[5]);
					int tempXpos = Integer.parseInt(para[3]);
					int tempYpos = Integer.parseInt(para[4]);
					int screenSizeWidth;
					// Takes the larger screen side as width and the smaller as height, so the
					// maths assumes landscape whatever the current orientation.
					if(Cocos2dxRenderer.mScreenWidth>Cocos2dxRenderer.mScreenHeight)
						screenSizeWidth = Cocos2dxRenderer.mScreenWidth;	
					else
						screenSizeWidth = Cocos2dxRenderer.mScreenHeight;
					// Target device size
					int screenSizeHeight;
					if(Cocos2dxRenderer.mScreenHeight>Cocos2dxRenderer.mScreenWidth)
						screenSizeHeight = Cocos2dxRenderer.mScreenWidth;	
					else
						screenSizeHeight = Cocos2dxRenderer.mScreenHeight;
					final float SCALE_VIDEO_START_X = 0.0f;

					videoView=(VideoView)activity.findViewById(R.id.video);
					videoView.setZOrderOnTop(true);
					RelativeLayout linearFrame = (RelativeLayout)activity.findViewById(R.id.videoFrame);

					// Worked example: design width 1152, tempW 576, screen 1280x800 and
					// paddingwidth 41 give 576/1152*(1280-82)+2=601 pixels wide; tempH 384 of 768
					// gives 400 high.
					LayoutParams linearLayoutPara = new RelativeLayout.LayoutParams((int) (((float)tempW/windowSizeWidth)*(screenSizeWidth-paddingwidth*2))+2, 
							(int) (((float)tempH/windowSizeHeight)*screenSizeHeight));
					float scale=1;
					// A design width of 960 sets scale to 0, which zeroes both margins and pins
					// the frame to the top-left; any other width keeps scale at 1.
					if(windowSizeWidth==960){
						scale=SCALE_VIDEO_START_X;
					}
					// paddingwidth is added inside the ratio, not after it. Example: paddingwidth
					// 41, tempXpos 100 and design width 1152 on a 1280 screen give 141/1152*1198,
					// which truncates to 146.
					linearLayoutPara.setMargins((int) (((float) (paddingwidth+tempXpos)/windowSizeWidth)*(screenSizeWidth-paddingwidth*2)*scale),
							(int) (((float) tempYpos/windowSizeHeight)*screenSizeHeight*scale), 0, 0);
					linearFrame.setLayoutParams(linearLayoutPara);
					if(videoPath.contains("http://")){
						final RelativeLayout linearFrameLoading = (RelativeLayout)activity.findViewById(R.id.videoLoadingFrame);
						linearFrameLoading.setLayoutParams(linearLayoutPara);
						linearFrameLoading.setVisibility(View.VISIBLE);
						videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
						{
							@Override
							public void onPrepared(MediaPlayer arg0)
							{
								linearFrameLoading.setVisibility(View.GONE);
								videoView.start();
							}
						});
						Uri uri = Uri.parse(videoPath);
						videoView.setVideoURI(uri);
					}
					else{
						// With an external resource directory the path is played as given.
						// Otherwise the raw resource named video is always used; the parsed file
						// name is only logged.
						if(resourcePath!=null){
							videoView.setVideoPath(videoPath);
						}
						else{
							String[] videoPathSegments = videoPath.split("/");
							String []videoNameParts = videoPathSegments[videoPathSegments.length-1].split("\\.");
							Log.e("size","android.resource://" + activity.getPackageName() +"/"+videoNameParts[0]);
							Log.e("videoPathArray",videoPathSegments[videoPathSegments.length-1]+"");
							Uri uri = Uri.parse("android.resource://" + activity.getPackageName() +"/raw/video"); 
							Log.e("video name","android.resource://" + activity.getPackageName() +"/raw/video");
							videoView.setVideoURI(uri);
							videoView.start();
						}
					}
					linearFrame.requestFocus();

					videoView.start();
					}catch(Exception exc){Log.e("Exception",exc.toString());}

				} 
				else if(message.equals("removeVideo")){
					// Acts only after playVideo has set videoView. The frame is not hidden but
					// shrunk to 1x1 at (paddingwidth-1, -1); the loading frame is hidden.
					if(videoView!=null){
						videoView.stopPlayback();
						RelativeLayout linearFrame = (RelativeLayout)activity.findViewById(R.id.videoFrame);
						LayoutParams linearLayoutPara = new RelativeLayout.LayoutParams(1, 1);
						linearLayoutPara.setMargins(paddingwidth-1, -1, 0, 0);
						linearFrame.setLayoutParams(linearLayoutPara);
						RelativeLayout linearFrameLoading = (RelativeLayout)activity.findViewById(R.id.videoLoadingFrame);
						linearFrameLoading.setLayoutParams(linearLayoutPara);
						linearFrameLoading.setVisibility(View.GONE);
					}
				}
				else if(message.equals("addWebView")){
					// Uses a fixed 1152x768 design size, so para[1] and para[2] are ignored. Since
					// the width is never 960, the 0.8333333 factor is not applied and scale stays
					// 1.
					String []para = title.split(",");
					String webViewUrl = para[0];
					Log.e("webViewLength",webViewUrl);

					int windowSizeWidth = 1152;
					int windowSizeHeight = 768;
					int tempH = Integer.parseInt(para[6]);
					int tempW = Integer.parseInt(para[5]);
					int tempXpos = Integer.parseInt(para[3]);
					int tempYpos = Integer.parseInt(para[4]);
					int screenSizeWidth;
					if(Cocos2dxRenderer.mScreenWidth>Cocos2dxRenderer.mScreenHeight)
						screenSizeWidth = Cocos2dxRenderer.mScreenWidth;	
					else
						screenSizeWidth = Cocos2dxRenderer.mScreenHeight;
					// Target device size
					int screenSizeHeight;
					if(Cocos2dxRenderer.mScreenHeight>Cocos2dxRenderer.mScreenWidth)
						screenSizeHeight = Cocos2dxRenderer.mScreenWidth;	
					else
						screenSizeHeight = Cocos2dxRenderer.mScreenHeight;
					final float SCALE_VIDEO_START_X = 0.8333333f;

					webView=(WebView)activity.findViewById(R.id.webView);
					RelativeLayout webViewFrame = (RelativeLayout)activity.findViewById(R.id.webviewFrame);
					webViewFrame.setVisibility(View.VISIBLE);
					LayoutParams linearLayoutPara = new RelativeLayout.LayoutParams((int) (((float)tempW/windowSizeWidth)*(screenSizeWidth-paddingwidthWeb*2)), 
							(int) (((float)tempH/windowSizeHeight)*screenSizeHeight));
					float scale=1;
					if(windowSizeWidth==960){
						scale=SCALE_VIDEO_START_X;
					}
					// Unlike the video branch, paddingwidthWeb is added after scaling. Example: x
					// 576 on a 1280 screen with paddingwidthWeb 41 gives 576/1152*1198+41=640.
					linearLayoutPara.setMargins((int) (((float)tempXpos/windowSizeWidth)*(screenSizeWidth-paddingwidthWeb*2)*scale+paddingwidthWeb),
							(int) (((float) tempYpos/windowSizeHeight)*screenSizeHeight*scale), 0, 0);
					webViewFrame.setLayoutParams(linearLayoutPara);
					if(webViewUrl.contains("http://")){
						WebSettings websettings = webView.getSettings(); 
						websettings.setJavaScriptEnabled(true);
						websettings.setLoadWithOverviewMode(true);
						websettings.setUseWideViewPort(true);
						webView.loadUrl(webViewUrl);
						
						WebViewClient client = new WebViewClient(){

					        public void onPageFinished(WebView view, String url) {
								ProgressBar pgb = (ProgressBar)activity.findViewById(R.id.webViewLoadingBar);
								pgb.setVisibility(View.GONE);
					        }

					        public void onPageStarted(WebView view, String url, Bitmap favicon) {
								ProgressBar pgb = (ProgressBar)activity.findViewById(R.id.webViewLoadingBar);
								pgb.setVisibility(View.VISIBLE);
					        }

					        @Override
					         public boolean shouldOverrideUrlLoading(WebView view, String url){
					        	if(url.contains("innopagestore://")){
					        		InnoAnimationBook.nativeCloseBook();
					        	}
					         Intent i = new Intent(Intent.ACTION_VIEW); 
					         i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					         i.setData(Uri.parse(url)); 
					         activity.startActivity(i);
					         return true;
					        }
					       };
					       webView.setWebViewClient(client);

					}
				} 
				else if(message.equals("removeWebView")){
					// Shrinks the frame to 1x1, hides it and clears the WebView cache including
					// disk files; the loaded page is kept.
					if(webView!=null){
						RelativeLayout webViewFrame = (RelativeLayout)activity.findViewById(R.id.webviewFrame);
						LayoutParams linearLayoutPara = new RelativeLayout.LayoutParams(1, 1);
						linearLayoutPara.setMargins(paddingwidthWeb-1, -1, 0, 0);
						webViewFrame.setLayoutParams(linearLayoutPara);
						webViewFrame.setVisibility(View.GONE);
						webView.clearCache(true);
					}
				}
				else if(message.equals("openURL")){
					// title is the whole URL, opened by whichever app handles ACTION_VIEW for it.
					Uri uri = Uri.parse(title);
					Intent it = new Intent(Intent.ACTION_VIEW,uri);
					activity.startActivity(it); 
				}
				else if(message.equals("shareApp")){
					Intent intent = new Intent(android.content.Intent.ACTION_SEND); 
					intent.setType("text/plain"); 

					// para[0] is the subject and the text is para[1], a blank line, then para[3];
					// para[2] is skipped.
					String []para = title.split(",");
					intent.putExtra(android.content.Intent.EXTRA_SUBJECT, para[0]); 
					intent.putExtra(android.content.Intent.EXTRA_TEXT, para[1] +"\n\n"+para[3]); 
					List<ResolveInfo> infos = activity.getPackageManager().queryIntentActivities(intent, 0);
					if(infos.size() == 0) 
					{
						Handler handler = new Handler(); 
						handler.postDelayed(new Runnable() { 
							public void run() { 
								Toast.makeText(activity, "Sharing function is unavailiable."
										, Toast.LENGTH_SHORT).show();
							} 
						}, 1000);
					}
					else
					activity.startActivity(Intent.createChooser(intent,"Share with")); 
				}
				else if(message.equals("not_have_view_ctrl")) {	
					// Hides the field and button shown by have_view_ctrl using GONE, so they also
					// give up their layout space.
					final EditText et = (EditText)activity.findViewById(R.id.et);
					final Button bt = (Button)activity.findViewById(R.id.bt);
					et.setVisibility(View.GONE);
					bt.setVisibility(View.GONE);

				}
				else if(message.equals("screenCapAndShare")) { 

					// Expects temp.jpg to exist already. It is moved into Pictures and registered
					// whether or not a share target exists; with none, only the "saved" toast
					// appears. para[0] and para[1] are subject and text.
					Intent share = new Intent(Intent.ACTION_SEND);
					share.setType("image/jpg");

					List<ResolveInfo> infos = activity.getPackageManager().queryIntentActivities(share, 0);
					if(infos.size() == 0) 
					{
						Handler handler = new Handler(); 
						handler.postDelayed(new Runnable() { 
							public void run() { 
								Toast.makeText(activity, "Photo saved to gallery!"
										, Toast.LENGTH_SHORT).show();
							} 
						}, 1000);
					}
					String fileName = getFileName();
					File file = new File("/sdcard/temp.jpg");
					File fileDir = new File("/sdcard/Pictures/");
					if (!fileDir.exists()) {
						fileDir.mkdirs();
					}
					File renameFile = new File("/sdcard/Pictures/"+fileName);
					file.renameTo(renameFile);
					ContentValues values = new ContentValues(2);
		            values.put(Media.MIME_TYPE, "image/jpeg");
		            values.put(Media.DATA, renameFile.getAbsolutePath());
		            Uri uri = activity.getContentResolver().insert(
		                    Media.EXTERNAL_CONTENT_URI, values);

					String []para = title.split(",");
					share.putExtra(Intent.EXTRA_SUBJECT, para[0]);
					share.putExtra(Intent.EXTRA_TEXT, para[1]);
					share.putExtra(Intent.EXTRA_STREAM, uri);
					if(infos.size()!= 0) 
						activity.startActivity(Intent.createChooser(share, "Share Message"));

				}
				else if(message.equals("sendFeedback")) { 
					// ACTION_SENDTO with a mailto: Uri limits matches to email apps. para[0] is
					// the recipient and the subject is para[1] and para[2] joined by a space.
					Intent intent = new Intent(android.content.Intent.ACTION_SENDTO);
					intent.setData(Uri.parse("mailto:"));
					String []para = title.split(",");
					intent.putExtra(Intent.EXTRA_SUBJECT, para[1]+" " +para[2]);
					intent.putExtra(Intent.EXTRA_EMAIL,new String[]{para[0]});

					List<ResolveInfo> infos = activity.getPackageManager().queryIntentActivities(intent, 0);
					Log.e("", infos.size()+"");
					if(infos.size() == 0) 
					{
						Handler handler = new Handler(); 
						handler.postDelayed(new Runnable() { 
							public void run() { 
								Toast.makeText(activity, "Email function is unavailiable."
										, Toast.LENGTH_SHORT).show();
							} 
						}, 1000);
					}
					else
						activity.startActivity(Intent.createChooser(intent, "Email by"));
				}
				else if(message.equals("FlurryAgentLogEvent")){
					// title is the event name passed unchanged to Flurry.
					FlurryAgent.logEvent(title);
				}
				else
				{  
					Log.e(title,message);
				}




			}
		});
	}

	@Override
	public void onBackPressed() {
		// Back never finishes the activity here; it only returns focus to the GL view.
		mGLSurfaceView.requestFocus();
	}

	/**
	 * Resets the readiness flags, then builds a player on a fixed file and prepares it
	 * synchronously before attaching listeners. Any failure is logged and the player is left as
	 * far as it got.
	 */
	private void playVideo() {
		doCleanUp();
		try {		
			path = "/sdcard/logo.mp4";

			// Create a new media player and set the listeners
			mMediaPlayer = new MediaPlayer();
			mMediaPlayer.setDataSource(path);
			mMediaPlayer.setDisplay(holder);
			mMediaPlayer.prepare();
			mMediaPlayer.setOnBufferingUpdateListener(this);
			mMediaPlayer.setOnCompletionListener(this);
			mMediaPlayer.setOnPreparedListener(this);			
			mMediaPlayer.setOnVideoSizeChangedListener(this);
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

		} catch (Exception e) {
			Log.e(TAG, "error: " + e.getMessage(), e);
		}
	}

	public void onBufferingUpdate(MediaPlayer arg0, int percent) {
		Log.d(TAG, "onBufferingUpdate percent:" + percent);

	}

	public void onCompletion(MediaPlayer arg0) {
		Log.d(TAG, "onCompletion called");
	}


	private int mVideoWidth;
	private int mVideoHeight;
	private boolean mIsVideoReadyToBePlayed = false;
	private boolean mIsVideoSizeKnown = false;


	/**
	 * A zero width or height is ignored and leaves mIsVideoSizeKnown false, so playback cannot
	 * start from it.
	 */
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {

		Log.v(TAG, "onVideoSizeChanged called");
		if (width == 0 || height == 0) {
			Log.e(TAG, "invalid video width(" + width + ") or height(" + height + ")");
			return;
		}
		mIsVideoSizeKnown = true;
		mVideoWidth = width;
		mVideoHeight = height;
		if (mIsVideoReadyToBePlayed && mIsVideoSizeKnown) {
			startVideoPlayback();
		}
	}

	/**
	 * Playback needs both this flag and a known size; whichever of the two callbacks arrives
	 * second calls startVideoPlayback.
	 */
	public void onPrepared(MediaPlayer mediaplayer) {
		Log.d(TAG, "onPrepared called");
		mIsVideoReadyToBePlayed = true;
		if (mIsVideoReadyToBePlayed && mIsVideoSizeKnown) {
			startVideoPlayback();
		}
	}

	public void surfaceChanged(SurfaceHolder surfaceholder, int i, int j, int k) {
		Log.d(TAG, "surfaceChanged called");

	}

	public void surfaceDestroyed(SurfaceHolder surfaceholder) {
		Log.d(TAG, "surfaceDestroyed called");
	}


	public void surfaceCreated(SurfaceHolder holder) {

		Log.e(TAG, "surfaceCreated called");
		playVideo();

	}

	/**
	 * Nulling the field after release lets later calls tell a released player from a live one.
	 */
	private void releaseMediaPlayer() {
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}

	/**
	 * Clears both readiness flags so a new player waits for both callbacks again before it starts.
	 */
	private void doCleanUp() {
		mVideoWidth = 0;
		mVideoHeight = 0;
		mIsVideoReadyToBePlayed = false;
		mIsVideoSizeKnown = false;
	}

	private void startVideoPlayback() {
		Log.e("PLAYVIDEO", "startVideoPlayback");
		mMediaPlayer.start();
	}
	/**
	 * Builds "PicBook" plus a 14-digit year-to-second local timestamp plus ".jpg"; two calls
	 * within the same second return the same name.
	 */
	public static String getFileName(){
		SimpleDateFormat dateFormater = new SimpleDateFormat("yyyyMMddHHmmss");
		Date d = new Date();
		String date = dateFormater.format(d);
		return "PicBook"+date+".jpg";
	}
	@Override
	public void onDestroy() {
	     super.onDestroy();
	     // Undoes the disableKeyguard call made in onCreate.
	     lock.reenableKeyguard();
	  }
}
