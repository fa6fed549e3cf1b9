/*
 * Static helpers for the game's Android layer: atomic file writes, share and URL intents, Google
 * Analytics cross-promotion events, three re-engagement alarms, XOR/Base64 and HMAC string
 * helpers, and an installed-package check. Two AsyncTask subclasses move network work off the UI
 * thread and apply the results on it. RBAppButtons downloads a JSON list of promoted apps and
 * their icons, then overlays up to two icons for apps not yet installed on top of the activity
 * content. RBRemoteConfigTask fetches a remote config and stores its interstitial delay and
 * frequency in the Cocos2d-x preferences file, which inflateImage also reads for icon positions.
 */
package it.galsatia.redbitsdk;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.content.FileProvider;
import android.support.v4.util.AtomicFile;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RBUtils {

	public static void debugLog(String str)
	{
	}
	
	public static void debugError(String str)
	{
	}
	
	/**
	 * Drops the first two dot-separated segments and joins the rest without dots, e.g.
	 * "com.studio.puzzle.free" splits into four parts and becomes "puzzlefree"; names with fewer
	 * than three segments, such as "game" or "a.b", come back unchanged. Both trackCrossPromotion
	 * and the app-button tap handler use it to turn package names into short analytics labels.
	 */
	public static String formatPackageName(String pkgName)
	{
		String [] split = pkgName.split("\\.");
		if(split.length>=3)
		{
			StringBuilder sb = new StringBuilder();
			for(int i=2; i<split.length; i++)
				sb.append(split[i]);
			pkgName = sb.toString();
		}
		return pkgName;
	}


	//saves the file through an AtomicFile to avoid corruptions of the file.
	//input parameters are the filename and the string to be saved
	//returns true if successful
	public static boolean safeWriteToFile(Context context, String dataToWrite, String filename) {

		RBUtils.debugLog("safeWriteToFile: " + filename + " - text: " + dataToWrite);
		// AtomicFile keeps the previous contents as a backup until finishWrite completes, so a
		// crash mid-write leaves the old data recoverable on the next AtomicFile read; filename is
		// used as a full path, not resolved against the context's files directory.
		AtomicFile file = new AtomicFile(new File(filename));

		boolean res = false;
		FileOutputStream fos = null;
		try {
			fos = file.startWrite();
			// getBytes uses the platform default charset, so whatever reads this file must decode
			// with the same one.
			fos.write(dataToWrite.getBytes());
			file.finishWrite(fos);
			// res becomes true only after finishWrite succeeds; any exception rolls the write back
			// through failWrite and the method returns false.
			res = true;
		} catch (IOException e) {
			file.failWrite(fos);
			RBUtils.debugLog("RBUtils::safeWriteToFile safeWriteToFile exception: " + e.getMessage());
		} catch (Exception e) {
			file.failWrite(fos);
			RBUtils.debugLog("RBUtils::safeWriteToFile safeWriteToFile exception: " + e.getMessage());
			RBUtils.debugLog("RBUtils::safeWriteToFile safeWriteToFile exception: " + e.getMessage());
		}

		return res;
	}

	public static void share(Context context, String message, String subject) {


		// get the exported screenshot file
		File imagePath = new File(context.getFilesDir(), "exports");
		File newFile = new File(imagePath, "screenshot.png");

		Intent sharingIntent = new Intent(Intent.ACTION_SEND);

		if (newFile.exists()) {
			sharingIntent.setType("image/*");
		} else {
			sharingIntent.setType("text/plain");
		}
		 					
		sharingIntent.putExtra(Intent.EXTRA_SUBJECT,subject);


		
		sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, message);

		
		if (newFile.exists()) {
			Uri uri = FileProvider.getUriForFile(context, context.getPackageName() +".fileprovider", newFile);
			sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
		}

		// The chooser is started without FLAG_ACTIVITY_NEW_TASK, so this expects an Activity
		// context, unlike openUrl.
		context.startActivity(Intent.createChooser(sharingIntent, "Share with"));

	}

	public static void displayAlert(Context c, String title, String msg)
	{
		// The OK button gets a null listener, so pressing it only dismisses the dialog; c must be
		// able to host a window, which in practice means an Activity.
		AlertDialog.Builder bld = new AlertDialog.Builder(c);
		bld.setTitle(title);
		bld.setMessage(msg);
		bld.setNeutralButton("OK", null);
		bld.create().show();
	}
	
	public static void openUrl(Context c, String url)
	{
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// NEW_TASK lets this start from a non-Activity context such as the application context.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		c.startActivity(i);
	}
	
	public static void trackCrossPromotion(Context c, String category, String target)
	{
		trackCrossPromotion(c, category, target, null);
	}
	
	/**
	 * Builds a new Analytics tracker on every call and sends one event. The action names the
	 * destination: "More Games" for an empty target, otherwise the shortened package name. The
	 * Interstitial category drops the leading "From " of the action, and redbitType, when not
	 * null, becomes the event label.
	 */
	public static void trackCrossPromotion(Context c, String category, String target, String redbitType)
	{
		// Get tracker.
		Tracker t = GoogleAnalytics.getInstance(c).newTracker("YOUR_CROSS_PROMOTION_TRACKING_ID");
		t.setScreenName("Impossible Lines");

		if (target.isEmpty())
			target = "More Games";
		else
			target = formatPackageName(target);
		
		String action = "From Impossible Lines to " + target;
		if (category.equals("Interstitial"))
			action = "Impossible Lines to " + target;
		
		// Build and send an Event.
		if (redbitType == null)
			t.send(new HitBuilders.EventBuilder()
				.setCategory(category)
				.setAction(action)
				.build());
		else
			t.send(new HitBuilders.EventBuilder()
			.setCategory(category)
			.setAction(action)
			.setLabel(redbitType)
			.build());
	}

	/**
	 * Schedules three wake-up alarms at 48, 168 and 336 hours (2, 7 and 14 days) from now, each
	 * broadcasting to AlarmReceiver with the same alarm_message extra. Calling it again moves all
	 * three to the new times, because each is cancelled before being set.
	 */
	public static void scheduleLocalNotifications(Context c)
	{
		Calendar cal1 = Calendar.getInstance();
	    cal1.setTimeInMillis(System.currentTimeMillis());
	    cal1.add(Calendar.HOUR, 48);
	    Intent intent1 = new Intent(c, AlarmReceiver.class);
	    // The three intents differ only in their action suffix, and that difference is what keeps
	    // their PendingIntents distinct while all share request code 0; identical actions would
	    // collapse them into a single alarm.
	    intent1.setAction(c.getPackageName() + ".offlinebroadcast");
	    intent1.putExtra("alarm_message", "Come back playing Impossible Lines!");
	    
		Calendar cal2 = Calendar.getInstance();
	    cal2.setTimeInMillis(System.currentTimeMillis());
	    cal2.add(Calendar.HOUR, 168);
	    Intent intent2 = new Intent(c, AlarmReceiver.class);
	    intent2.setAction(c.getPackageName() + ".offlinebroadcast2");
	    intent2.putExtra("alarm_message", "Come back playing Impossible Lines!");
	    
		Calendar cal3 = Calendar.getInstance();
	    cal3.setTimeInMillis(System.currentTimeMillis());
	    cal3.add(Calendar.HOUR, 336);
	    Intent intent3 = new Intent(c, AlarmReceiver.class);
	    intent3.setAction(c.getPackageName() + ".offlinebroadcast3");
	    intent3.putExtra("alarm_message", "Come back playing Impossible Lines!");
	    
	    AlarmManager alarmManager=(AlarmManager)c.getSystemService(Context.ALARM_SERVICE);
	    // FLAG_UPDATE_CURRENT returns the existing PendingIntent for a matching intent, so cancel
	    // removes any alarm left from an earlier call before set registers the new time.
	    PendingIntent sender=PendingIntent.getBroadcast(c, 0, intent1, PendingIntent.FLAG_UPDATE_CURRENT);
	    alarmManager.cancel(sender);
	    PendingIntent sender2=PendingIntent.getBroadcast(c, 0, intent2, PendingIntent.FLAG_UPDATE_CURRENT);
	    alarmManager.cancel(sender2);
	    PendingIntent sender3=PendingIntent.getBroadcast(c, 0, intent3, PendingIntent.FLAG_UPDATE_CURRENT);
	    alarmManager.cancel(sender3);
	    alarmManager.set(AlarmManager.RTC_WAKEUP, cal1.getTimeInMillis(), sender);
	    alarmManager.set(AlarmManager.RTC_WAKEUP, cal2.getTimeInMillis(), sender2);
	    alarmManager.set(AlarmManager.RTC_WAKEUP, cal3.getTimeInMillis(), sender3);
	}

	/**
	 * doInBackground fetches the promoted-app list and downloads every icon on the background
	 * thread. onPostExecute then keeps only the apps not installed on the device and overlays at
	 * most two of them as tappable icons. Execute it with the hosting Activity as the single
	 * parameter; that Activity must implement IRedBitActivity, because onPostExecute and
	 * inflateImage cast it.
	 */
	public static class RBAppButtons extends AsyncTask<Activity, Void, ArrayList<?>>
	{
		// the activity hosting the buttons
		private Activity context;
		/**
		 * Static so hideButtons and showButtons can reach the overlaid icons without a task
		 * instance; each doInBackground replaces it with an empty list, so only icons added by the
		 * latest run are toggled afterwards.
		 */
		private static ArrayList<ImageView> buttonList;
		
		/**
		 * One entry of the server list: four string fields copied into map, plus an icon fetched
		 * from link_icona. The constructor does network I/O and is built only inside
		 * doInBackground.
		 */
		private class AppButton
		{
			public Bitmap icon;
			public HashMap<String, String> map;
			
			public AppButton(JSONObject json)
			{
				map = new HashMap<String, String>();
				try
				{
					map.put("package_name", json.getString("package_name"));
					map.put("link_icona", json.getString("link_icona"));
					map.put("link_store", json.getString("link_store"));
					map.put("ifa_key", json.getString("ifa_key"));
				}
				catch (JSONException e) {
					RBUtils.debugLog("RBUtils::AppButton " + e.getMessage());
				}
				
				// A failed download leaves icon null, and setImageBitmap(null) later shows no
				// image.
				try {
					icon = loadRemoteImage(map.get("link_icona"));
				} catch (ClientProtocolException e) {
					RBUtils.debugLog("RBUtils::AppButton " + e.getMessage());
				} catch (IOException e) {
					RBUtils.debugLog("RBUtils::AppButton " + e.getMessage());
				}
			}
		}
		
		public static void hideButtons()
		{
			// Both toggles change View visibility, so they belong on the UI thread; they do
			// nothing before a run has created the list or while it is empty.
			if (buttonList != null && !buttonList.isEmpty())
				for (ImageView b : buttonList)
					b.setVisibility(View.GONE);
		}

		public static void showButtons()
		{
			if (buttonList != null && !buttonList.isEmpty())
				for (ImageView b : buttonList)
					b.setVisibility(View.VISIBLE);
		}
		
		@Override
		protected ArrayList<AppButton> doInBackground(Activity... params) {
			this.context = params[0];
			// The list is replaced here on the background thread before any icon exists;
			// inflateImage fills it later on the UI thread.
			buttonList = new ArrayList<ImageView>();
			ArrayList<AppButton> buttons = new ArrayList<AppButton>();
			try {
				HttpClient client = new DefaultHttpClient();
				// The body must be a JSON array of objects; any network or parse failure,
				// including one from an AppButton constructor, returns null, which onPostExecute
				// treats as nothing to show.
				HttpResponse response = client.execute(new HttpGet("http://cloud.example/product/generic/app_buttons.php?os=and&c=MPSLNS"));
				JSONArray apps = new JSONArray(EntityUtils.toString(response.getEntity()));
				// Shutdown comes only after EntityUtils has read the whole body into a string,
				// since closing the connection earlier would cut the stream.
				client.getConnectionManager().shutdown();
				for (int i = 0; i < apps.length(); i++)
					buttons.add(new AppButton(apps.getJSONObject(i)));
			} catch (Exception e) {
				RBUtils.debugLog("RBUtils::RBAppButtons " + e.getMessage());
				return null;
			}
			return buttons;
		}
		
		@Override
		protected void onPostExecute (ArrayList<?> result)
		{
			if(result != null)
			{
				ArrayList<AppButton> buttonsToShow = new ArrayList<AppButton>();
				
				for(Object model : result)
				{
					AppButton singleModel = (AppButton) model;
					// PackageManager lookups by package_name run here on the UI thread to drop
					// apps already on the device.
					if(!RBUtils.checkInstalledApp(context, singleModel.map.get("package_name")))
						buttonsToShow.add(singleModel);
				}
				
				// The count is capped at two: five candidates still give 2, one candidate gives 1,
				// and none adds nothing.
				int size = 2;
				if(buttonsToShow.size()<2)
					size = buttonsToShow.size();
				
				//show the buttons only if the splash is not on screen.
				if(!((IRedBitActivity)context).getActivityManager().isSplashOnScreen())
					for(int i=0; i<size; i++)
						inflateImage(buttonsToShow.get(i), i);
			}

		}
		
		/**
		 * Places one icon as a square ImageView in the activity's content FrameLayout, at a
		 * position taken from values the game stores in the Cocos2d-x preferences file, and wires
		 * a tap to track the click and open the store link. order is 0 for the first icon and 1
		 * for the second, which sits to its right.
		 */
		private void inflateImage(final AppButton button, int order)
		{
			final IRedBitActivity activity = ((IRedBitActivity) context);
			//first of all we grab the content view
			FrameLayout v = (FrameLayout) context.getWindow().getDecorView().findViewById(android.R.id.content);
			
			SharedPreferences cocosGamePref = context.getSharedPreferences("Cocos2dxPrefsFile", 0);
			
			// Stored Y counts up from the bottom of the game's visible area. Missing positions
			// default to a fifth and a twenty-fifth of the screen width, and the visible size
			// defaults to the screen size.
			int currentY = (int) cocosGamePref.getFloat("rb_appButtonsPositionY", activity.getActivityManager().getScreenWidth()/5);
		    int currentX = (int) cocosGamePref.getFloat("rb_appButtonsPositionX", activity.getActivityManager().getScreenWidth()/25);
		    int totalScreenHeight = (int) cocosGamePref.getFloat("rb_visibleScreenHeight", activity.getActivityManager().getScreenHeight());
		    int totalScreenWidth = (int) cocosGamePref.getFloat("rb_visibleScreenWidth", activity.getActivityManager().getScreenWidth());

		    // The gap between icons is one fortieth of the screen width, and each icon's side is
		    // one ninth.
		    int borders = activity.getActivityManager().getScreenWidth()/40;
		    int singleSide = activity.getActivityManager().getScreenWidth()/9;
		    
		    
			
			FrameLayout.LayoutParams framelayout_params = new FrameLayout.LayoutParams(singleSide, singleSide,Gravity.NO_GRAVITY);
		    
		    //we calculate the actual appButtons position from coordinates texture to screen pixels
		    float buttonYPosition = (activity.getActivityManager().getScreenHeight()*(totalScreenHeight-currentY))/totalScreenHeight - (singleSide/2);
		    float buttonXPosition = (activity.getActivityManager().getScreenWidth()*currentX)/totalScreenWidth - (singleSide/2);
			
			// Trace with a 1800x3200 screen and no stored values: currentY 360, currentX 72,
			// borders 45, singleSide 200. The first icon's top margin is 3200*(3200-360)/3200-100
			// = 2740 and its left margin 1800*72/1800-100 = -28, centring it on the point. The
			// second keeps top 2740 and gets left 200*1+72+45*1 = 317, computed from currentX
			// directly.
			if(order==0)
				framelayout_params.setMargins((int) buttonXPosition, (int) buttonYPosition, 0, 0);
			else
				framelayout_params.setMargins(singleSide*order+currentX+borders*order, (int)buttonYPosition, 0, 0);
		    
			ImageView button_image = new ImageView(context);
			button_image.setLayoutParams(framelayout_params);
			button_image.setImageBitmap(button.icon);
			button_image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			
			final GestureDetector gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener(){
	            @Override
	            public boolean onSingleTapConfirmed(MotionEvent e) {
	            	// Only a confirmed single tap acts, and the analytics target prefers the
	            	// shortened package name, falling back to the raw store link when package_name
	            	// is empty.
	            	String target = button.map.get("link_store");
	            	if(!button.map.get("package_name").isEmpty())
	            		target = RBUtils.formatPackageName(button.map.get("package_name"));
	            	
	            	RBUtils.trackCrossPromotion(context, "App Buttons", target);
	            	Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(button.map.get("link_store")));
	        		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        		context.startActivity(i);
	        		return true;
	            }
            });
			
			// Events the detector reports as handled return false and all others true; consuming
			// the others keeps the rest of the gesture arriving at this view so the detector can
			// confirm a tap.
			button_image.setOnTouchListener(new View.OnTouchListener() {
		            @Override
		            public boolean onTouch(View v, MotionEvent event) {
		                if (gestureDetector.onTouchEvent(event)) {
		                	return false;
		                } else {
		                	return true;
		                }
		            }
		        });
			
			v.addView(button_image);
			// bringToFront keeps the icon above views already in the content frame, such as the
			// game's rendering surface.
			button_image.bringToFront();
			buttonList.add(button_image);
		}
		
		/**
		 * Runs synchronously and is called only from AppButton's constructor on the background
		 * thread. BufferedHttpEntity reads the whole body into memory first, so the connection can
		 * be shut down right after decoding; decodeStream yields null for data that is not an
		 * image.
		 */
		private Bitmap loadRemoteImage(String url) throws ClientProtocolException, IOException
		{
			
			HttpClient client = new DefaultHttpClient();
            HttpGet image_request = new HttpGet(url);

            HttpResponse image_response = client.execute(image_request);

            HttpEntity imageEntity = image_response.getEntity();
            BufferedHttpEntity b_entity = new BufferedHttpEntity(imageEntity);  
            InputStream input = b_entity.getContent();

            Bitmap image = BitmapFactory.decodeStream(input);
            client.getConnectionManager().shutdown();
			return image;
		}
	}
	
	/**
	 * Works with any Context. doInBackground seeds default interstitial settings, then fetches a
	 * JSON config for this device and app. onPostExecute writes the server's interstitial delay
	 * and frequency to the same preferences file when status is "OK". The context field set in
	 * doInBackground is read in onPostExecute, which AsyncTask always runs afterwards.
	 */
	public static class RBRemoteConfigTask extends AsyncTask <Context, Void, JSONObject>
	{
		private Context context;
		@Override
		protected JSONObject doInBackground(Context... params) {
			
			this.context = params[0];
			
			/*
			 * WE DOWNLOAD THE REMOTE CONFIG FILE THROUGH AN HTTP GET REQUEST.
			 */
			
			SharedPreferences packagePref = context.getSharedPreferences("Cocos2dxPrefsFile", 0);
			float interstitial_delay = packagePref.getFloat("rb_interstitialDelay", 0f);
			float interstitial_frequency = packagePref.getFloat("rb_interstitialFrequency", 0f);
			
			// An unset key also reads as 0, so a first run stores delay 0.5 and frequency 3.0; if
			// either stored value is 0, both are rewritten.
			if(interstitial_delay == 0f || interstitial_frequency == 0f)
			{
				SharedPreferences.Editor editor = packagePref.edit();
				editor.putFloat("rb_interstitialDelay", (float) 0.5);
				editor.putFloat("rb_interstitialFrequency", (float) 3.0);
				editor.commit();
			}
			
			String language = Locale.getDefault().getLanguage();
			// getISO3Country gives the three-letter country code of the default locale.
			String locale = Locale.getDefault().getISO3Country();
			
			String versionName = "";
			try {
				versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			} catch (PackageManager.NameNotFoundException e) {}
			
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			DisplayMetrics metrics = new DisplayMetrics();
			Display display = wm.getDefaultDisplay();
			display.getMetrics(metrics);
			// Pixel size of the default display as the system reports it, sent as w and h.
			int width = metrics.widthPixels;

			int height = metrics.heightPixels;

			String url = "http://cloud.example/product/generic/remote_config.php?"+
					"os=and&" +
					"c="+"MPSLNS"+"&" +
					"v="+versionName+"&"+
					"l="+language+"&"+
					"sdk_ver="+"2.0.2"+"&"+
					"country="+locale+"&"+
					"w="+width+"&"+
					"h="+height;

			JSONObject JSONObj = null;
			
			try{
	            HttpClient client = new DefaultHttpClient();
	            HttpGet get = new HttpGet(url);

		        // Execute the request
		        HttpResponse response;

                response = client.execute(get);
		        // Get the response
		        HttpEntity entity = response.getEntity();
                InputStreamReader in = new InputStreamReader(entity.getContent());
                BufferedReader reader = new BufferedReader(in);
                StringBuilder JSONStringbuilder = new StringBuilder();         
                String line = null;
                // Lines are joined without their line breaks, which the JSON parser does not need
                // between tokens.
                while((line = reader.readLine()) != null ) {
                        JSONStringbuilder.append(line);
                }	//read the whole response into a string
                reader.close();
                client.getConnectionManager().shutdown();
                String JSONResp = new String(JSONStringbuilder.toString());
                
		        JSONObj = new JSONObject(JSONResp);

	        }
			catch(Exception ex) {}
	        // Any network, read or parse failure leaves JSONObj null, which onPostExecute skips.
	        return JSONObj;
		}
		
		@Override
		protected void onPostExecute(JSONObject result)
		{
			/*
			 * WE CHECK THE RESULT COMING FROM THE REMOTE_CONFIG FILE
			 * IF WE GOT A 'OK' RESPONSE WE PROCEED WITH THE PARSING OF THE JSON OBJECT
			 */
					
			try {
				// We store remote config object inside our SHARED PREFERENCES
				if(result!=null && result.getString("status").equals("OK"))
				{
	 				// Both values are read before anything is written, so a reply missing either
	 				// key throws JSONException and leaves the stored pair untouched; getDouble
	 				// also accepts numeric strings.
	 				float interstitial_delay = (float) result.getDouble("interstitial_delay");
	 				float interstitial_frequency = (float) result.getDouble("interstitial_frequency");
	 				
	 			    SharedPreferences packagePref = context.getSharedPreferences("Cocos2dxPrefsFile", 0);
			    	SharedPreferences.Editor editor = packagePref.edit();
			    	editor.putFloat("rb_interstitialDelay", interstitial_delay);
			    	editor.putFloat("rb_interstitialFrequency", interstitial_frequency);
			    	editor.commit();
				}
			} catch (JSONException e) {
				RBUtils.debugLog("RBUtils::RBRemoteConfigTask.onPostExecute " + e.getMessage());
			}
			
		}

		
	}
	
	/**
	 * 
	 * @param msg string to encode
	 * @param key key to xor the string with
	 * @return the xored string, base64 encoded
	 */
	public static String XOREncode(String msg, String key)
	{
        // Bytes come from the platform default charset, and Base64.DEFAULT wraps long output with
        // line breaks, so XORDecode should receive the string as produced.
        return base64Encode(xorWithKey(msg.getBytes(), key.getBytes()));
	}
	
	public static String XORDecode(String msg, String key)
	{
        // Reverses XOREncode: XOR with the same repeating key is its own inverse, so the decoded
        // bytes come back as the original ones, read with the default charset.
        return new String(xorWithKey(base64Decode(msg), key.getBytes()));	
	}
	
	public static  String hashHmac(String s, String key)
	{
		// Produces the HMAC-SHA1 of s under key as 40 uppercase hex characters, one pair per
		// digest byte; any failure returns the initial value of res.
		String res = "";
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			SecretKeySpec secret = new SecretKeySpec(key.getBytes(),"HmacSHA1");
			mac.init(secret);
			byte[] digest = mac.doFinal(s.getBytes());
			StringBuffer hexString = new StringBuffer();
	    	for (int i=0;i<digest.length;i++) {
	    		// Masking with 0xFF turns the signed byte into 0..255, so a byte of -1 prints as
	    		// FF.
	    		hexString.append(String.format("%02X", 0xFF & digest[i]));
	    	}
	    	res = hexString.toString();
			
		} catch (Exception e) {
		}
	        
	    return res;
	}

	/**
	 * The key repeats cyclically: a 5-byte message with a 2-byte key uses key indices 0,1,0,1,0.
	 * When the message has bytes, the key must have at least one, or the modulo throws
	 * ArithmeticException.
	 */
	private static byte[] xorWithKey(byte[] message, byte[] key) {
	    byte[] out = new byte[message.length];
	    	for (int i = 0; i < message.length; i++) {
	    	    out[i] = (byte) (message[i] ^ key[i % key.length]);
    	    }
        return out;
    }
	
	private static byte[] base64Decode(String s) {
	    return Base64.decode(s,Base64.DEFAULT);
	}

	private static String base64Encode(byte[] bytes) {
	    return Base64.encodeToString(bytes,Base64.DEFAULT);
	}
	
	// returns 'true' if the app is already installed
	public static boolean checkInstalledApp(Context c, String name) {

		// Any package the PackageManager can look up counts as installed; only
		// NameNotFoundException yields false.
		PackageManager pm = c.getPackageManager();

		boolean app_installed;

		try {

			pm.getPackageInfo(name, PackageManager.GET_ACTIVITIES);

			app_installed = true;

		} catch (PackageManager.NameNotFoundException e) {

			app_installed = false;
		}

		return app_installed;

	}
}
