/*
 * Bridges the game's native Cocos2d-x code and Android services. The object registers itself with
 * AndroidNDKHelper, and its public methods, most of which take a JSONObject of inputs, start work
 * on ads, in-app purchases, Play Games leaderboards, analytics, local notifications and dialogs.
 * Work that touches views is posted with runOnUiThread. Every reply to the game is a
 * CocosRunnable: Cocos2dxHelper.runOnGLThread queues it, and
 * AndroidNDKHelper.SendMessageWithParameters delivers it under a callback name. Results from other
 * managers come back as local broadcasts, which the receivers registered in the constructor turn
 * into fixed callback names. Leaderboard callbacks fill the scores cache for later reads, and the
 * review dialogs keep their state in default SharedPreferences keys starting with rb_.
 */
package it.galsatia.redbitsdk;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import com.easyndk.classes.AndroidNDKHelper;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.firebase.crash.FirebaseCrash;

import it.galsatia.redbitsdk.admob.RBAdMobManager;
import it.galsatia.redbitsdk.iabhelperutils.SkuDetails;
import it.ixnolix.impossiblelines.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only one instance is built, through getInstance, and getJniInstance hands out that same
 * reference. Methods taking a JSONObject read their inputs from it, and the ones that find a
 * "callback" key answer under that name.
 */
public class RedBitFWProxy {

    /**
     * Request code that both leaderboard-opening methods pass to startActivityForResult, so a
     * result for these screens can be told apart from other activities started for a result.
     */
    private final static int REQUEST_LEADERBOARD = 10001;

    private static RedBitFWProxy mInstance;

    /**
     * Friends-score cache keyed by leaderboard ID. Each value is the list of Bundles built by the
     * latest successful load for that board, replacing any earlier list. A board that has never
     * loaded has no key, and getFriendsScoreAndNamesReceiver reports that as status false.
     */
    private HashMap<String, ArrayList<Bundle>> scores = new HashMap<String, ArrayList<Bundle>>();
    /**
     * Makes loginGameNetworkReceiver start sign-in only for the first request made while signed
     * out. Nothing in this class sets it back to false, although it is public.
     */
    public boolean loginGameNetworkRequested = false;
	/**
	 * The same action string is used to send the broadcast in retrieveLocalPlayerScore and to
	 * register localPlayerScoreRetrievedReceiver, so sender and receiver stay matched through this
	 * one constant.
	 */
	public final static String localPlayerScoreRetrieved = "localPlayerScoreRetrieved";  

    private IRedBitActivity redBitActivity;
    private RBPushManager pushManager;
    
    /**
     * Private, so construction goes only through getInstance. The BroadcastReceiver fields further
     * down are created before this body runs, because Java runs field initializers first, so each
     * one is already non-null when it is registered here.
     */
    private RedBitFWProxy(IRedBitActivity context) {

        redBitActivity = context;
        // Created once and shared by the push-registration methods and the local-notification
        // methods.
        pushManager = new RBPushManager(redBitActivity.getActivity());

        // Hands this object to AndroidNDKHelper as the receiver for messages coming from the
        // native side.
        AndroidNDKHelper.SetNDKReceiver(this);

        // Each registration ties one local broadcast action to a receiver that forwards a fixed
        // callback name to the game. For example, "AdMobBannerLoad" ends in bannerLoadCallback.
        // Action strings must match the senders exactly or the event is never seen.
        LocalBroadcastManager.getInstance(context.getActivity()).registerReceiver(adMobBannerLoadReceiver, new IntentFilter("AdMobBannerLoad"));
        LocalBroadcastManager.getInstance(context.getActivity()).registerReceiver(adMobInterstitialLoadReceiver, new IntentFilter("AdMobInterstitialLoad"));
        LocalBroadcastManager.getInstance(context.getActivity()).registerReceiver(didHideBannerReceiver, new IntentFilter("DidHideBanner"));
        LocalBroadcastManager.getInstance(context.getActivity()).registerReceiver(didShowBannerReceiver, new IntentFilter("DidShowBanner"));
        LocalBroadcastManager.getInstance(context.getActivity()).registerReceiver(didHideInterstitialReceiver, new IntentFilter("DidHideInterstitial"));
        LocalBroadcastManager.getInstance(context.getActivity()).registerReceiver(failedTransactionReceiver, new IntentFilter("failedTransaction"));
        LocalBroadcastManager.getInstance(context.getActivity()).registerReceiver(productPurchasedReceiver, new IntentFilter("productPurchased"));
        LocalBroadcastManager.getInstance(context.getActivity()).registerReceiver(willResumeTransactionReceiver, new IntentFilter("willResumeTransaction"));
        LocalBroadcastManager.getInstance(context.getActivity()).registerReceiver(localPlayerScoreRetrievedReceiver, new IntentFilter(localPlayerScoreRetrieved));
        LocalBroadcastManager.getInstance(context.getActivity()).registerReceiver(unityAdsFetchCompletedReceiver, new IntentFilter("unityAdsFetchCompleted"));
        LocalBroadcastManager.getInstance(context.getActivity()).registerReceiver(unityAdsFetchFailedReceiver, new IntentFilter("unityAdsFetchFailed"));
        LocalBroadcastManager.getInstance(context.getActivity()).registerReceiver(unityAdsRewardReceiver, new IntentFilter("unityAdsReward"));
        LocalBroadcastManager.getInstance(context.getActivity()).registerReceiver(unityAdsDidHideReceiver, new IntentFilter("unityAdsDidHide"));

    }

    // use code below to access reference to the "proxy"
    static RedBitFWProxy getInstance(IRedBitActivity context) {
        // Double-checked locking. The outer test skips the lock once the instance exists, and the
        // inner test stops two threads that both saw null from building two instances. The context
        // counts only on the first call, and later calls return the existing instance whatever
        // they pass.
        if (mInstance == null) {
            synchronized (RedBitFWProxy.class) {
                if (mInstance == null) {
                    mInstance = new RedBitFWProxy(context);
                }
            }
        }
        return mInstance;
    }

    /**
     * Returns the same object as getInstance, or null if getInstance has not run yet. It takes no
     * context, so it can never create the instance itself.
     */
    public static Object getJniInstance() {
        return mInstance;
    }

    /**
     * Forwards the int unchanged under the fixed name "orientationChanged", e.g. {"orientation":
     * 1}. The message is delivered later on the GL thread.
     */
    public void orientationChanged(int orientation) {
        try {
            JSONObject message = new JSONObject();
            message.put("orientation", orientation);
            Cocos2dxHelper.runOnGLThread(new CocosRunnable("orientationChanged", message));
        } catch (JSONException e) {
            RBUtils.debugLog(e.getMessage());
        }
    }

    /**
     * didInitReceiver
     *
     * @param params
     */

    public void didInitReceiver(JSONObject params) {

        RBUtils.debugLog("RedBitFWProxy::didInitReceiver");

        // params is not read. On the UI thread the game helper, when there is one, gets onStart
        // before checkSplash runs. If getGameHelper returns null, only that first step is skipped.
        redBitActivity.runOnUiThread(new Runnable(){
            @Override
            public void run(){

                if (redBitActivity.getGameHelper() != null) {
                    redBitActivity.getGameHelper().onStart(redBitActivity.getActivity());
                }

                redBitActivity.getActivityManager().checkSplash();

            }
        });

    }

    /**
     * Receive params "title" and "message"
     * Display an android alert with the title and message specified
     * in the params
     * No callbacks needed
     */

    public void displayAlertReceiver(JSONObject params) {

        // Both "title" and "message" are needed. If either is missing, getString throws, the catch
        // only logs, and no alert appears. The strings are read on the calling thread, and only
        // the dialog is posted to the UI thread.
        try {

        final String title = params.getString("title");
        final String message = params.getString("message");

        redBitActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RBUtils.displayAlert(redBitActivity.getActivity(), title, message);
            }
        });

        } catch (JSONException e) {
            RBUtils.debugLog ("RedBitFWProxy::displayAlertReceiver" + e.getMessage());
        }
    }

    /**
     * openUrlReceiver
     *
     * @param params
     *
     * Receive params " url "
     * Open the url
     * No callbacks needed
     */

    public void openUrlReceiver(JSONObject params) {

        try {
            // If "url" is missing, the error is logged and nothing is opened.
            final String url = params.getString("url");
            redBitActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    RBUtils.openUrl(redBitActivity.getActivity(), url);
                }
            });
        } catch (JSONException e) {
            RBUtils.debugLog ("RedBitFWProxy::openUrlReceiver" + e.getMessage());
        }
    }

    /**
     * openAppUrlReceiver
     *
     * @param params
     *
     * Receive params " url " , "category" and "id"
     *
     * Tracks the cross promotion and opens the url
     */

    public void openAppUrlReceiver(JSONObject params) {
        // All three keys are read before anything is posted, so one missing key skips both the
        // tracking and the opening.
        try {
            final String category = params.getString("category");
            final String url = params.getString("url");
            final String id = params.getString("id");

            redBitActivity.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Tracking runs before the URL opens, inside the same UI-thread task.
                    RBUtils.trackCrossPromotion(redBitActivity.getActivity(), category, id);
                    RBUtils.openUrl(redBitActivity.getActivity(), url);
                }
            });
        } catch (JSONException e) {
        RBUtils.debugLog("RedBitFWProxy::openAppUrlReceiver" + e.getMessage());
    }

    }

    /**
     * checkInstalledApp
     *
     * @param appID
     *
     * check if an app is installed on the device
     *
     * return true if it is, false otherwise
     */

    public boolean checkInstalledApp(String appID) {
        // Passes appID through to RBUtils as given, with the activity as context, and returns its
        // answer directly.
        return RBUtils.checkInstalledApp(redBitActivity.getActivity(), appID);
    }

    /**
     * backButtonReceiver
     *
     * @param params
     *
     * react to the "Back" button on android.
     */

    public void backButtonReceiver(JSONObject params) {
        // While an interstitial is on screen, Back closes it by clicking the view with id
        // close_button_id, and the quit dialog is not offered.
        if (redBitActivity.getActivityManager().isInterstitialOnScreen()) {
            redBitActivity.getActivity().findViewById(R.id.close_button_id).performClick();
        }
        else {
            redBitActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Otherwise a quit confirmation is shown. Yes finishes the activity, and No
                    // has a null listener, which only dismisses the dialog.
                    AlertDialog.Builder bld = new AlertDialog.Builder(redBitActivity.getActivity());
                    bld.setTitle("Quit?");
                    bld.setMessage("Are you sure you want to quit the game?");
                    bld.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            redBitActivity.getActivity().finish();
                        }
                    });
                    bld.setNegativeButton("No", null);
                    bld.create().show();
                }
            });
        }
    }

    /**
     * setScreenViewName
     *
     * @param params
     *
     * Receive params "name"
     * set it as the analytics screen name and send a screen view
     */

    public void setScreenViewName (JSONObject params) {
        RBUtils.debugLog("RedBitFWProxy::setScreenViewName");
        try {
            String screenName = params.getString("name");
            // The name is stored before the screen view is sent, so the view is reported under the
            // new name. A missing "name" skips both steps.
            RBActivityManager.getInstance().setGAScreenName(screenName);
            RBActivityManager.getInstance().sendGAScreenView();
        } catch (JSONException e) {
            RBUtils.debugLog("RedBitFWProxy::setScreenViewName" + e.getMessage());
        }
    }

    public void shareReceiver(JSONObject params) {
        try {
            // Both keys are read before posting, and a missing one shares nothing. Note that
            // RBUtils.share takes message before title.
            final String message = params.getString("message");
            final String title = params.getString("title");
            redBitActivity.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    RBUtils.share(redBitActivity.getActivity(), message, title);
                }
            });
        } catch (JSONException e) {
            RBUtils.debugLog("RedBitFWProxy::shareReceiver" + e.getMessage());
        }
    }

    public void addCrashMessage(String crashMessage){
        // Appends the text to the log that FirebaseCrash attaches to crash reports. Nothing is
        // shown to the user.
        FirebaseCrash.log(crashMessage);
    }

    // Push notifications management
    public void registerForPushNotifications() {

        pushManager.registerForPushNotifications();

    }

    public void deregisterForPushNotifications() {

        pushManager.deregisterForPushNotifications();

    }

    /**
     *
     * @param message
     * @param timeStamp
     * @param key
     * @param notificationSoundName
     *
     * Schedules a local notification to be displayed at the specified timestamp
     *
     */
    public void scheduleLocalNotification(String message, int timeStamp, String key, String notificationSoundName) {
        RBUtils.debugLog("RedBitFWProxy::scheduleLocalNotification " + notificationSoundName);
        // timeStamp is in seconds since the epoch. The cast to long happens before the multiply,
        // so 1,500,000,000 s becomes 1,500,000,000,000 ms and does not overflow int.
        Date d = new Date((long)timeStamp * 1000);

        // 0 means no custom sound. It stays 0 when the name is null or empty, or when no raw
        // resource matches it.
        int notificationSoundId = 0;

        if (notificationSoundName != null && !notificationSoundName.isEmpty()) {

            String notificationSoundNameCpy = notificationSoundName;
            // Resource names have no extension, so everything from the last dot on is cut:
            // "chime.mp3" gives "chime" and "a.b.wav" gives "a.b". The test is indexOf > 0, so a
            // name that starts with a dot, such as ".wav", is kept whole.
            if (notificationSoundName.indexOf(".") > 0) {
                notificationSoundNameCpy = notificationSoundName.substring(0, notificationSoundName.lastIndexOf("."));
            }

            // getIdentifier searches the package's raw resources and returns 0 when nothing
            // matches. In that case the 0 is logged below and still passed to pushManager.
            notificationSoundId = redBitActivity.getActivity().getResources().getIdentifier(notificationSoundNameCpy, "raw", redBitActivity.getActivity().getPackageName());

            if (notificationSoundId == 0) {
                RBUtils.debugLog("RedBitFWProxy::scheduleLocalNotification: Resource \"" + notificationSoundNameCpy + "\" not found");
            }
        }

        pushManager.scheduleLocalNotification(redBitActivity.getActivity(), message, d, key, notificationSoundId);

    }

    public void unscheduleLocalNotifications(String key) {
        RBUtils.debugLog("RedBitFWProxy::unscheduleLocalNotifications");
        pushManager.unscheduleLocalNotifications(redBitActivity.getActivity(), key);
    }

    /**
     * loadInterstitial
     *
     * @param params
     *
     * Load the interstitial ad
     */
    public void loadInterstitial(JSONObject params) {

        // params is not read. Both RBAdMobManager.getInstance and loadInterstitial run inside the
        // UI-thread task.
        redBitActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RBAdMobManager.getInstance(redBitActivity.getActivity()).loadInterstitial();
            }
        });
    }

    /**
     * displayInterstitial
     *
     * @param params
     *
     * Present the interstitial ad in the app
     */
    public void displayInterstitial(JSONObject params) {
        // Call OS activity on UI thread
        redBitActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // params is not read. The manager decides whether an interstitial is ready to
                // show.
                RBAdMobManager.getInstance(redBitActivity.getActivity()).displayInterstitial();
            }
        });
    }

    public void displayBanner(JSONObject params) {
        try {
            // Both keys must hold booleans. JSONObject.getBoolean also accepts the strings "true"
            // and "false". A missing or non-boolean key is logged and no banner is shown.
            final boolean atBottom = params.getBoolean("bottom");
            final boolean animated = params.getBoolean("animated");

            // Call OS activity on UI thread
            redBitActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    RBAdMobManager.getInstance(redBitActivity.getActivity()).displayBanner(atBottom, animated);
                }
            });
        } catch (JSONException e) {
            RBUtils.debugLog("RedBitFWProxy" + e.getMessage());
        }
    }

    public void hideBanner(JSONObject params) {
        try {
            // A missing or non-boolean "animated" is logged, and the banner is left as it is.
            final boolean animated = params.getBoolean("animated");

            // Call OS activity on UI thread
            redBitActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    RBAdMobManager.getInstance(redBitActivity.getActivity()).hideBanner(animated);
                }
            });
        } catch (JSONException e) {
            RBUtils.debugLog("RedBitFWProxy" + e.getMessage());
        }
    }

    public void getBannerH(JSONObject params) {

        try {
            // Unlike the other ad methods, this one reads the value from RBAdMobManager on the
            // calling thread. It then sends {"h": value} to the game under the given callback. A
            // missing "callback" sends nothing at all.
            final String callback = params.getString("callback");
            JSONObject message = new JSONObject();
            double h = RBAdMobManager.getInstance(redBitActivity.getActivity()).getBannerHPoints();

            message.put("h", h);
            Cocos2dxHelper.runOnGLThread(new CocosRunnable(callback, message));
        } catch (JSONException e) {
            RBUtils.debugLog(e.getMessage());
        }

    }

    public void showAppButtons(JSONObject params) {

        // While the splash is on screen the request is dropped, not deferred. The game has to ask
        // again later.
        if (!redBitActivity.getActivityManager().isSplashOnScreen()) {
            RBUtils.RBAppButtons.showButtons();
        }

    }

    public void hideAppButtons(JSONObject params) {

        RBUtils.RBAppButtons.hideButtons();

    }

    public void updateButtonsPositions(JSONObject params) {
        // Nothing to do on Android
    }

    public void loginGameNetworkReceiver(JSONObject params) {

        // Sign-in starts only when the user is signed out and no earlier request set the flag.
        // Because the flag stays true here, every later call is ignored.
        if (!redBitActivity.isSignedIn() && !loginGameNetworkRequested) {
            loginGameNetworkRequested = true;
            redBitActivity.beginUserInitiatedSignIn();
        }

    }
    
    public void submitScoreReceiver(JSONObject params) {

        // The tag is empty when "context" is absent. It is submitted along with the score and
        // comes back as skinId in retrieveLeaderboardFriendsScores.
        String scoreTag = "";

        try {

            // "leaderboard" is an index into kLeaderboardsIDAndroid and must lie within its
            // bounds. "score" arrives as a decimal string and is parsed with Long.valueOf, so
            // "1500" becomes 1500L.
            int leaderboard_id = params.getInt("leaderboard");
            String scoreString = params.getString("score");
            long score = Long.valueOf(scoreString);

            if (params.has("context")) {
                scoreTag = params.getString("context");
            }

            // The cast requires redBitActivity to be a RedBitCocosGameActivity, and every
            // leaderboard method below relies on the same cast.
            RedBitCocosGameActivity activity = (RedBitCocosGameActivity)redBitActivity;

            // When the user is signed out, the score is dropped. It is neither queued nor stored.
            if (activity.isSignedIn()) {

                RBUtils.debugLog("RedBitFWProxy::submitScoreReceiver: new best score " + score);
                Games.Leaderboards.submitScore(activity.getApiClient(), RBAppConstants.kLeaderboardsIDAndroid[leaderboard_id], score, scoreTag);

            }

        } catch (JSONException e) {
            RBUtils.debugLog(e.getMessage());
        }

    }

    public void openAllLeaderboardsReceiver(JSONObject params) {

        RedBitCocosGameActivity activity = (RedBitCocosGameActivity)redBitActivity;

        // When signed out, this starts sign-in instead. This call does not open the list after
        // sign-in completes.
        if (activity.isSignedIn()) {
            activity.startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(activity.getApiClient()), REQUEST_LEADERBOARD);
        }
        else {
            activity.beginUserInitiatedSignIn();
        }

    }
    public void openLeaderboardReceiver(JSONObject params) {

        try {
            // The index picks the ID from kLeaderboardsIDAndroid in the same way as
            // submitScoreReceiver. A signed-out user gets sign-in instead of the board.
            final int leaderboard_id = params.getInt("leaderboard");

                    RedBitCocosGameActivity activity = (RedBitCocosGameActivity)redBitActivity;
                    RBUtils.debugLog("Open leaderboard " + leaderboard_id);

                    if (activity.isSignedIn()) {
                        activity.startActivityForResult(Games.Leaderboards.getLeaderboardIntent(activity.getApiClient(), RBAppConstants.kLeaderboardsIDAndroid[leaderboard_id]), REQUEST_LEADERBOARD);
                    }
                    else {
                        activity.beginUserInitiatedSignIn();
                    }

        }
        catch (JSONException e) {
            RBUtils.debugLog ("RedBitFWProxy" + e.getMessage());
        }

    }



    public void getMyScoreForLeaderboardReceiver(JSONObject params) {

        try {

            // Nothing is returned here. The answer arrives later as a local broadcast, which ends
            // in the "didGetMyScore" callback to the game.
            int leaderboard_id = params.getInt("leaderboard");
            retrieveLocalPlayerScore(RBAppConstants.kLeaderboardsIDAndroid[leaderboard_id]);

        }
        catch (JSONException e) {
            RBUtils.debugLog("RedBitFWProxy" + e.getMessage());
        }

    }

    public void retrieveLocalPlayerScore(final String leaderboardId) {

        RBUtils.debugLog("Getting my score for leaderboard " + leaderboardId);

        RedBitCocosGameActivity activity = (RedBitCocosGameActivity)redBitActivity;

        // Loads the current player's all-time entry for this board. The last argument is the
        // leaderboard collection. The callback is the only place where the result is used.
        Games.Leaderboards.loadCurrentPlayerLeaderboardScore(activity.getApiClient(), leaderboardId, LeaderboardVariant.TIME_SPAN_ALL_TIME, 0).setResultCallback(

                new ResultCallback<Leaderboards.LoadPlayerScoreResult>() {

                    @Override
                    public void onResult(Leaderboards.LoadPlayerScoreResult scoreResult) {

                        // getScore returns null when the player has no entry on this board. Then
                        // no broadcast is sent and the game gets no didGetMyScore, so every
                        // message that is sent carries status true.
                        LeaderboardScore score = scoreResult.getScore();
                        if (score != null) {
                            RBUtils.debugLog("My score retrieved: " + score.getRawScore());
                            Intent intent = new Intent(localPlayerScoreRetrieved);  
                            intent.putExtra("status", true);
                            intent.putExtra("score", score.getRawScore());
                            intent.putExtra("leaderboardId", leaderboardId);
                            // Goes out as a local broadcast rather than a direct call, and
                            // localPlayerScoreRetrievedReceiver turns it into the game callback.
                            LocalBroadcastManager.getInstance(redBitActivity.getActivity()).sendBroadcast(intent);  
                        }
                        
                    }

                }

        );

    }

    /**
     * Answers only from the scores cache and never starts a load, so retrieveFriendsScores must
     * have finished for this board first. The reply is
     * {"status":true,"scores":[{name,score,skinId},...]}, or {"status":false} when nothing is
     * cached.
     */
    public void getFriendsScoreAndNamesReceiver(JSONObject params) {

        try {

            int leaderboard_id = params.getInt("leaderboard");
            String callback = params.getString("callback");
            String leaderboard = RBAppConstants.kLeaderboardsIDAndroid[leaderboard_id];

            JSONObject message = new JSONObject();

            if (scores.containsKey(leaderboard)) {

                message.put("status", true);
                JSONArray scoresArray = new JSONArray();

                for (Bundle b: scores.get(leaderboard)) {

                    JSONObject o = new JSONObject();
                    o.put("name", b.get("name"));
                    // The "score" sent to the game is the display-formatted string, not the raw
                    // long stored under "score" in the Bundle.
                    o.put("score", b.get("formatScore"));
                    o.put("skinId", b.get("skinId"));
                    scoresArray.put(o);

                }

                message.put("scores", scoresArray);

            }
            else {
                message.put("status", false);
            }

            Cocos2dxHelper.runOnGLThread(new CocosRunnable(callback, message));

        }
        catch (JSONException e) {
            RBUtils.debugLog("RedBitFWProxy::getFriendsScoreAndNamesReceiver " + e.getMessage());
        }

    }

    public void retrieveFriendsScores() {

        // Starts one asynchronous load per entry of kLeaderboardsIDAndroid and returns before any
        // of them finishes. Each callback fills scores on its own, so a read made soon afterwards
        // may still find some boards missing.
        for(int i = 0; i < RBAppConstants.kLeaderboardsIDAndroid.length; i++) {

            retrieveLeaderboardFriendsScores(RBAppConstants.kLeaderboardsIDAndroid[i]);

        }

    }

    public void retrieveLeaderboardFriendsScores(String leaderboard) {

        RedBitCocosGameActivity activity = (RedBitCocosGameActivity)redBitActivity;

        // Asks for at most 25 all-time scores from the player's social collection for this board.
        PendingResult<Leaderboards.LoadScoresResult> result = Games.Leaderboards.loadTopScores(
                activity.getApiClient(),
                leaderboard,
                LeaderboardVariant.TIME_SPAN_ALL_TIME,
                LeaderboardVariant.COLLECTION_SOCIAL,
                25
        );

        result.setResultCallback(

                new ResultCallback<Leaderboards.LoadScoresResult>() {


                    @Override
                    public void onResult(Leaderboards.LoadScoresResult result) {

                        RBUtils.debugLog("on result");

                        // For any status other than STATUS_OK nothing is stored, and an earlier
                        // cached list for this board remains.
                        if (result.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK) {

                            // The cache key is the ID reported by the result, not the leaderboard
                            // argument passed in.
                            String leaderboardId = result.getLeaderboard().getLeaderboardId();
                            String leaderboardDisplayName = result.getLeaderboard().getDisplayName();

                            LeaderboardScoreBuffer scoreBuffer = result.getScores();

                            ArrayList<Bundle> l_scores = new ArrayList<Bundle>();

                            int size = scoreBuffer.getCount();

                            for (int i = 0; i < size; i++) {
                                LeaderboardScore l = scoreBuffer.get(i);

                                Bundle map = new Bundle();
                                final String rank = l.getDisplayRank();
                                map.putString("rank",rank);
                                final String score = l.getDisplayScore();
                                map.putString("formatScore",score);
                                final long score_int = l.getRawScore();
                                map.putLong("score",score_int);
                                final String name = l.getScoreHolderDisplayName();
                                map.putString("name",name);
                                final String playerId = l.getScoreHolder().getPlayerId();
                                map.putString("playerId",playerId);
                                // Milliseconds are cut down to whole seconds, so 1,500,000,000,999
                                // ms becomes 1,500,000,000. That value fits in an int.
                                final int timestamp = (int)(l.getTimestampMillis() / 1000);
                                map.putInt("timestamp",timestamp);

                                // This is the tag submitted with the score in submitScoreReceiver.
                                // It is stored here and sent to the game as skinId.
                                final String skinId = l.getScoreTag();
                                map.putString("skinId",skinId);

                                l_scores.add(map);

                                RBUtils.debugLog(l.getScoreHolderDisplayName() + " " + l.getDisplayScore() + " " + l.getScoreTag());

                            }

                            // The buffer is closed only after every entry has been copied into a
                            // Bundle, because its entries must not be used once it is closed.
                            scoreBuffer.close();

                            // Replaces the whole list for this board, so the cache holds only the
                            // latest successful load.
                            scores.put(leaderboardId, l_scores);

                        }


                    }

                }

        );

    }

    // IAB
    public void IAPReady(JSONObject params) {
        // params is not read. checkTransactions runs on the UI thread.
        redBitActivity.runOnUiThread(new Runnable(){
            @Override
            public void run(){
                RBIABManager.getInstance(redBitActivity.getActivity()).checkTransactions();
            }
        });
    }

    public void buyProduct(JSONObject params) {
        try {
            String callback = params.getString("callback");
            String product_id = params.getString("product_id");

            // The purchase goes ahead only when there is an active network that is connected or
            // connecting. No network info counts as offline.
            boolean isConnected = false;
            ConnectivityManager cm =
                    (ConnectivityManager)redBitActivity.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

            if (activeNetwork != null && activeNetwork.isConnectedOrConnecting())
                isConnected = true;

            if (!isConnected) {
                // Offline case: shows an alert, then sends {"status":false,"error":"Internet
                // connection not available"} to the callback. The purchase is never started.
                RBUtils.displayAlert(redBitActivity.getActivity(), "Warning", "Internet connection not available");
                try {
                    JSONObject message = new JSONObject();
                    message.put("status", false);
                    message.put("error", "Internet connection not available");
                    Cocos2dxHelper.runOnGLThread(new CocosRunnable(callback, message));
                } catch (JSONException e) {
                    RBUtils.debugLog("RedBitFWProxy: " + e.getMessage());
                }
            }
            else if (!Arrays.asList(RBAppConstants.kIABCItemsIDs).contains(product_id) && !Arrays.asList(RBAppConstants.kIABNCItemsIDs).contains(product_id)) {
                // Reached when product_id is in neither kIABCItemsIDs nor kIABNCItemsIDs. The
                // reply has the same shape as the offline case, with a different error text.
                RBUtils.displayAlert(redBitActivity.getActivity(), "Warning", "Product not available");
                try {
                    JSONObject message = new JSONObject();
                    message.put("status", false);
                    message.put("error", "Product not available");
                    Cocos2dxHelper.runOnGLThread(new CocosRunnable(callback, message));
                } catch (JSONException e) {
                    RBUtils.debugLog("RedBitFWProxy::buyProduct " + e.getMessage());
                }
            }
            else {
                // On this path nothing is sent to callback from here. The purchase outcome is left
                // to RBIABManager.
                RBIABManager.getInstance(redBitActivity.getActivity()).buyProduct(product_id);
            }

        } catch (JSONException e) {
            RBUtils.debugLog("RedBitFWProxy:: " + e.getMessage());
        }

    }

    public void retrieveProducts(JSONObject params) {
        try {
            final String callback = params.getString("callback");
            // The callback name travels inside the listener, so the reply reaches the game under
            // that name whenever RBIABManager reports back.
            RBIABManager.getInstance(redBitActivity.getActivity()).retrieveProducts(new OnProductsRetrievedListenerCallback(callback));
        } catch (JSONException e) {
            RBUtils.debugLog("RedBitFWProxy:: " + e.getMessage());
        }
    }


    public void restoreProducts(JSONObject params) {
        RBUtils.debugLog("RedBitFWProxy: restoreProducts");
        try {
            String callback = params.getString("callback");
            RBUtils.debugLog("RedBitFWProxy: restoreProducts callback " + callback);

            boolean isConnected = false;
            ConnectivityManager cm =
                    (ConnectivityManager)redBitActivity.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

            if (activeNetwork != null && activeNetwork.isConnectedOrConnecting())
                isConnected = true;

            if (!isConnected) {
                RBUtils.displayAlert(redBitActivity.getActivity(), "Warning", "Internet connection not available");
                try {
                    JSONObject message = new JSONObject();
                    message.put("status", false);
                    message.put("error", "Internet connection not available");
                    Cocos2dxHelper.runOnGLThread(new CocosRunnable(callback, message));
                } catch (JSONException e) {
                    RBUtils.debugLog("RedBitFWProxy: " + e.getMessage());
                }
            } else {
                // Status true is sent as soon as restoreProducts returns, so it only means a
                // restore was started, not that anything was restored.
                RBIABManager.getInstance(redBitActivity.getActivity()).restoreProducts();
                try {
                    JSONObject message = new JSONObject();
                    message.put("status", true);
                    Cocos2dxHelper.runOnGLThread(new CocosRunnable(callback, message));
                } catch (JSONException e) {
                    RBUtils.debugLog("RedBitFWProxy: " + e.getMessage());
                }
            }

        } catch (JSONException e) {
            RBUtils.debugLog("RedBitFWProxy:: " + e.getMessage());
        }
    }

    public void finishTransaction(JSONObject params) {
        try {
            // A missing "transaction_id" is logged, and no transaction is finished.
            String transaction_id = params.getString("transaction_id");
            RBIABManager.getInstance(redBitActivity.getActivity()).finishTransaction(transaction_id);
        } catch (JSONException e) {
            RBUtils.debugLog("RedBitFWProxy:: " + e.getMessage());
        }
    }

    /**
     * Holds one retrieveProducts request's callback name and turns the manager's answer into JSON
     * for the game.
     */
    private class OnProductsRetrievedListenerCallback implements RBIABManager.OnProductsRetrievedListener {

        private String callback;

        public OnProductsRetrievedListenerCallback(String callback) {

            this.callback = callback;

        }

        @Override
        public void onProductsRetrieved(boolean status, ArrayList<SkuDetails> products) {

            try {

                JSONObject message = new JSONObject();

                // On success each SkuDetails becomes
                // {"title","id","price","price_value","currency"}, where id comes from getSku. On
                // failure only {"status":false} is sent and products is never read.
                if (status) {

                    message.put("status", true);
                    JSONArray productsArray = new JSONArray();

                    for (SkuDetails s: products) {

                        JSONObject o = new JSONObject();
                        o.put("title", s.getTitle());
                        o.put("id", s.getSku());
                        o.put("price", s.getPrice());
                        o.put("price_value", s.getPriceValue());
                        o.put("currency", s.getCurrencyCode());
                        productsArray.put(o);

                    }

                    message.put("products", productsArray);

                }
                else {

                    message.put("status", false);

                }
                // The reply is sent in both outcomes. A JSONException while building it skips the
                // reply entirely.
                Cocos2dxHelper.runOnGLThread(new CocosRunnable(callback, message));

            } catch (JSONException e) {
                RBUtils.debugLog("RedBitFWProxy:: " + e.getMessage());
            }

        }

    };
    // END IAB


    // Tracking
    public void trackEvent(JSONObject params) {

        try {

            HitBuilders.EventBuilder eventBuilder;
            // category and action are required, and a missing one means the event is not sent.
            String category = params.getString("category");
            String action = params.getString("action");

            eventBuilder = new HitBuilders.EventBuilder().setCategory(category).setAction(action);

            // An absent or empty "label" leaves the event without a label.
            if (params.has("label") && !params.getString("label").isEmpty())
                eventBuilder.setLabel(params.getString("label"));

            // getLong also accepts numeric strings, such as "3". A non-numeric value throws, and
            // the catch then drops the whole event.
            if (params.has("value"))
                eventBuilder.setValue(params.getLong("value"));

            // The Application must be a RedBitApp for this cast to succeed.
            Tracker t = ((RedBitApp)redBitActivity.getActivity().getApplication()).getGlobalTracker();

            t.send(eventBuilder.build());

        } catch (JSONException e) {
            RBUtils.debugLog("RedBitFWProxy" + e.getMessage());
        }

    }
    // END Tracking

	// AD
    public void canShowAds(JSONObject params) {

        try {
            String callback = params.getString("callback");
            JSONObject message = new JSONObject();
            // The answer comes from RBUnityAdsManager on the calling thread and reaches the game
            // as {"canShowAds": true|false} under the given callback.
            message.put("canShowAds", RBUnityAdsManager.getInstance(redBitActivity.getActivity()).canShowAds());
            Cocos2dxHelper.runOnGLThread(new CocosRunnable(callback, message));
        } catch (JSONException e) {
            RBUtils.debugLog("RedBitFWProxy" + e.getMessage());
        }

    }

    public void showIncentVideo(JSONObject params) {

        // params is not read, and nothing is sent back to the game from here.
        RBUnityAdsManager.getInstance(redBitActivity.getActivity()).showIncentVideo();

    }
	
    // END AD


    private BroadcastReceiver adMobBannerLoadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                JSONObject message = new JSONObject();
                // Sends the same {"h": value} shape as getBannerH, but under the fixed name
                // bannerLoadCallback. The broadcast's context is used to look up RBAdMobManager.
                double h = RBAdMobManager.getInstance(context).getBannerHPoints();
                message.put("h", h);
                Cocos2dxHelper.runOnGLThread(new CocosRunnable("bannerLoadCallback", message));
            } catch (JSONException e) {
                RBUtils.debugLog ("RedBitFWProxy::adMobBannerLoadReceiver " + e.getMessage());
            }

        }
    };

    /**
     * This receiver and the similar ones below send an empty object. Only the callback name tells
     * the game which event happened.
     */
    private BroadcastReceiver adMobInterstitialLoadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            JSONObject message = new JSONObject();
            Cocos2dxHelper.runOnGLThread(new CocosRunnable("interstitialLoadCallback", message));
        }
    };

    private BroadcastReceiver didHideBannerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            JSONObject message = new JSONObject();
            Cocos2dxHelper.runOnGLThread(new CocosRunnable("didHideBannerCallback", message));
        }
    };

    private BroadcastReceiver didShowBannerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            JSONObject message = new JSONObject();
            Cocos2dxHelper.runOnGLThread(new CocosRunnable("didShowBannerCallback", message));
        }
    };

    private BroadcastReceiver didHideInterstitialReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            JSONObject message = new JSONObject();
            Cocos2dxHelper.runOnGLThread(new CocosRunnable("didHideInterstitialCallback", message));
        }
    };

    /**
     * Carries a callback name and its params to the GL thread, where AndroidNDKHelper delivers
     * them. The JSONObject is held by reference until run, so it must not be changed after
     * posting.
     */
    private class CocosRunnable implements Runnable {

        private JSONObject params;
        private String callback;

        public CocosRunnable(String callback, JSONObject params) {
            this.params = params;
            this.callback = callback;
        }

        @Override
        public void run() {
            AndroidNDKHelper.SendMessageWithParameters(callback, params);
        }
    }

    /**
     * Ignores the intent. It always sends status false with an empty product_id, so the game
     * cannot tell from this message which product failed.
     */
    private BroadcastReceiver failedTransactionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                JSONObject message = new JSONObject();
                message.put("status", false);
                message.put("product_id", "");
                Cocos2dxHelper.runOnGLThread(new CocosRunnable("failedTransactionCallback", message));
            } catch (JSONException e) {
                RBUtils.debugLog ("RedBitFWProxy::failedTransactionReceiver" + e.getMessage());
            }
        }
    };

    /**
     * Copies three string extras into the message. The intent must carry extras because getExtras
     * is dereferenced. A missing extra gives null, and put with null removes that key from the
     * message.
     */
    private BroadcastReceiver productPurchasedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                JSONObject message = new JSONObject();
                message.put("product_id", intent.getExtras().getString("product_id"));
                message.put("transaction_id", intent.getExtras().getString("transaction_id"));
                message.put("timestamp", intent.getExtras().getString("timestamp"));

                Cocos2dxHelper.runOnGLThread(new CocosRunnable("productPurchasedCallback", message));
            } catch (JSONException e) {
                RBUtils.debugLog ("RedBitFWProxy::productPurchasedReceiver" + e.getMessage());
            }
        }
    };

    private BroadcastReceiver willResumeTransactionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Alerts the user first, then sends transactionWillResumeCallback with the same
            // status-false, empty product_id shape used for a failed transaction.
            RBUtils.displayAlert(redBitActivity.getActivity(), "No Internet Connection", "You will receive your purchase as soon as you are online");
            try {
                JSONObject message = new JSONObject();
                message.put("status", false);
                message.put("product_id", "");
                Cocos2dxHelper.runOnGLThread(new CocosRunnable("transactionWillResumeCallback", message));
            } catch (JSONException e) {
                RBUtils.debugLog ("RedBitFWProxy::failedTransactionReceiver" + e.getMessage());
            }
        }
    };

    private BroadcastReceiver unityAdsFetchCompletedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            JSONObject message = new JSONObject();
            Cocos2dxHelper.runOnGLThread(new CocosRunnable("unityAdsFetchCompletedCallback", message));
        }
    };

    private BroadcastReceiver unityAdsFetchFailedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            JSONObject message = new JSONObject();
            Cocos2dxHelper.runOnGLThread(new CocosRunnable("unityAdsFetchFailedCallback", message));
        }
    };

    private BroadcastReceiver unityAdsRewardReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            JSONObject message = new JSONObject();
            try {
                // A missing "reward" extra defaults to 50. The float is stored as a double, and a
                // NaN makes put throw. Even then the callback below is still sent, with an empty
                // object.
                message.put("reward",  intent.getFloatExtra("reward", 50));
            } catch (JSONException e) {
                RBUtils.debugLog ("RedBitFWProxy::unityAdsRewardReceiver" + e.getMessage());
            }
            Cocos2dxHelper.runOnGLThread(new CocosRunnable("unityAdsRewardCallback", message));
        }
    };

    private BroadcastReceiver unityAdsDidHideReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            JSONObject message = new JSONObject();
            Cocos2dxHelper.runOnGLThread(new CocosRunnable("unityAdsDidHideCallback", message));
        }
    };

    private BroadcastReceiver localPlayerScoreRetrievedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Missing extras fall back to 0, false and null. If a put throws, the message is still
            // sent with whatever fields were added before it.
            RBUtils.debugLog("Local player score retrieved: " + intent.getLongExtra("score", 0));
            JSONObject message = new JSONObject();
            try {
                message.put("status", intent.getBooleanExtra("status", false));
                message.put("score", intent.getLongExtra("score", 0));
                message.put("leaderboardId", intent.getStringExtra("leaderboardId"));
            } catch (JSONException e) {
                RBUtils.debugLog ("RedBitFWProxy::localPlayerScoreRetrievedReceiver" + e.getMessage());
            }

            Cocos2dxHelper.runOnGLThread(new CocosRunnable("didGetMyScore", message));

        }
    };

    public void increaseReviewCounterAndShow(JSONObject params) {
    	// If "canShow" is missing or not a boolean, the exception is only printed and canShow
    	// stays false, so only counting happens.
    	boolean canShow = false;
        try {
			canShow = params.getBoolean("canShow");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
        final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(redBitActivity.getActivity());
        int counter = settings.getInt("rb_feedbackCounter", 0);
        counter++;
        // Example: stored 19 becomes 20. With canShow true, showReviewPopup is called and 0 is
        // saved. With canShow false, 20 is saved and the next call reaches 21. The reset happens
        // even if showReviewPopup's own checks show nothing.
        if (counter >= 20)
        {
            if(canShow)
            {
                showReviewPopup(null);
                counter = 0;
            }
        }
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("rb_feedbackCounter", counter);
        // commit writes synchronously, so the new count is on disk before the method returns.
        editor.commit();
    }

    /**
     * A dialog appears only after passing four checks in order: rb_never_show_popup is false, the
     * clock has reached rb_popupTimeStamp, one hour has passed since rb_appExecutionTime, and this
     * versionCode has not been handled yet. Yes leads to reviewPopup and No leads to
     * feedbackPopup.
     */
    public void showReviewPopup(JSONObject params) {
        final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(redBitActivity.getActivity());

        boolean neverShow = settings.getBoolean("rb_never_show_popup", false);

        if(neverShow == false)
        {
            // With no stored value the default is 0, so the time check passes. Each button that
            // delays the popup stores now plus one day here.
            long popupTimestamp = settings.getLong("rb_popupTimeStamp", 0);
            if (System.currentTimeMillis() >= popupTimestamp)
            {
                long appExecutionTime = settings.getLong("rb_appExecutionTime", 0);
                // 1*60*60*1000 is 3,600,000 ms. A missing rb_appExecutionTime reads as 0, so this
                // check passes.
                appExecutionTime += 1*60*60*1000; // 1 hour
                if (System.currentTimeMillis() >= appExecutionTime)
                {
                    int currentVersionCode = 0;
                    try {
                        // If the package lookup fails, currentVersionCode stays 0 and the key
                        // below becomes "rb_popup_version_0".
                        PackageInfo pInfo = redBitActivity.getActivity().getPackageManager().getPackageInfo(redBitActivity.getActivity().getPackageName(), 0);
                        currentVersionCode = pInfo.versionCode;
                    } catch (PackageManager.NameNotFoundException e) {
                        RBUtils.debugLog("RedBitFWProxy::showReviewPopup " + e.getMessage());
                    }
                    // There is one flag per version, so versionCode 12 reads
                    // "rb_popup_version_12". Marking one version does not silence the next.
                    boolean isVersionHandled = settings.getBoolean("rb_popup_version_" + Integer.toString(currentVersionCode), false);
                    final int fCurrentVersionCode = currentVersionCode;
                    if (isVersionHandled == false)
                    {
                        boolean hasReviewLeft = settings.getBoolean("rb_review_leaved", false);
                        // Inside this branch isVersionHandled is false, so the expression reduces
                        // to !hasReviewLeft. It is true until rb_review_leaved is set, and after
                        // that the second title and message are used.
                        final boolean isFirstReview = !(isVersionHandled == false && hasReviewLeft == true);

                        new AlertDialog.Builder(redBitActivity.getActivity())
                                .setTitle(R.string.like_popup_title)
                                .setMessage(R.string.like_popup_message)
                                .setPositiveButton(R.string.show_yes, new DialogInterface.OnClickListener()
                                {
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (isFirstReview){
                                            reviewPopup(redBitActivity.getActivity().getString(R.string.review_popup_title_1),
                                                        redBitActivity.getActivity().getString(R.string.review_popup_message_1),
                                                        fCurrentVersionCode);
                                        }
                                        else {
                                            reviewPopup(redBitActivity.getActivity().getString(R.string.review_popup_title_2),
                                                        redBitActivity.getActivity().getString(R.string.review_popup_message_2),
                                                        fCurrentVersionCode);
                                        }
                                    }
                                }).setNegativeButton(R.string.show_no, new DialogInterface.OnClickListener()
                                {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // show feedback popup
                                        feedbackPopup(fCurrentVersionCode);
                                    }
                                }).setIcon(android.R.drawable.ic_dialog_info).show();
                    }
                }
            }
        }
    }

    /**
     * Three-button review prompt. Yes records the review and opens the store. Later only delays
     * the prompt. Never stops every future prompt. Each button writes default SharedPreferences
     * and commits before returning.
     */
    private void reviewPopup(String title, String message, final int versionCode) {

    	new AlertDialog.Builder(redBitActivity.getActivity()).setTitle(title).setMessage(message).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which) {
                SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(redBitActivity.getActivity());
                SharedPreferences.Editor editor = settings.edit();

                editor.putBoolean("rb_popup_version_" + Integer.toString(versionCode), true);

                // 1*24*60*60*1000 is 86,400,000 ms, one day. All operands are int and the product
                // fits, so it cannot overflow.
                long popupTimestamp = System.currentTimeMillis() + 1*24*60*60*1000;
                editor.putLong("rb_popupTimeStamp", popupTimestamp);
                // Once set, later prompts take the second review text, through isFirstReview in
                // showReviewPopup.
                editor.putBoolean("rb_review_leaved", true);
                editor.commit();

                // Tries the market: URI first. If no app can handle it, ActivityNotFoundException
                // leads to opening the web store page for the same package.
                Uri uri = Uri.parse("market://details?id=" + redBitActivity.getActivity().getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    redBitActivity.getActivity().startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    redBitActivity.getActivity().startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + redBitActivity.getActivity().getPackageName())));
                }
            }
        }).setNeutralButton(R.string.show_later, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which) {
                SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(redBitActivity.getActivity());
                SharedPreferences.Editor editor = settings.edit();

                // Only the next-show time moves. The version is not marked handled, so the prompt
                // can come back a day later.
                long popupTimestamp = System.currentTimeMillis() + 1*24*60*60*1000;
                editor.putLong("rb_popupTimeStamp", popupTimestamp);
                editor.commit();

            }
        }).setNegativeButton(R.string.show_never, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which) {
                SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(redBitActivity.getActivity());
                SharedPreferences.Editor editor = settings.edit();

                // Only this flag is set, and it blocks showReviewPopup at its first check for
                // every version.
                editor.putBoolean("rb_never_show_popup", true);
                editor.commit();

            }
        }).setIcon(android.R.drawable.ic_dialog_info).show();
    }
    /**
     * Feedback prompt shown after a No on the first dialog. Both of its buttons mark the current
     * version as handled and delay prompts by a day, but neither sets rb_never_show_popup, so a
     * new versionCode can prompt again.
     */
    private void feedbackPopup(final int versionCode) {
        new AlertDialog.Builder(redBitActivity.getActivity())
        .setTitle(R.string.feedback_popup_title)
        .setMessage(R.string.feedback_popup_message)
        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which) {
                SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(redBitActivity.getActivity());
                SharedPreferences.Editor editor = settings.edit();
                editor.putBoolean("rb_popup_version_" + Integer.toString(versionCode), true);

                long popupTimestamp = System.currentTimeMillis() + 1*24*60*60*1000;
                editor.putLong("rb_popupTimeStamp", popupTimestamp);
                editor.commit();

                // Builds a mailto intent with a subject and body taken from string resources, then
                // offers it through a chooser.
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto","support@studio.example", null));

                intent.putExtra(Intent.EXTRA_SUBJECT, redBitActivity.getActivity().getString(R.string.email_object) + "Impossible Lines");
                intent.putExtra(Intent.EXTRA_TEXT, redBitActivity.getActivity().getString(R.string.email_text));

                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                try {
                    // When no activity can handle the chooser, the catch opens the contact page in
                    // a browser instead.
                    redBitActivity.getActivity().startActivity(Intent.createChooser(intent, "Send Email"));
                } catch (android.content.ActivityNotFoundException ex) {
                    redBitActivity.getActivity().startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://www.studio.example/contact-us")));
                }
            }
        }).setNegativeButton(R.string.show_never, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which) {
                SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(redBitActivity.getActivity());
                SharedPreferences.Editor editor = settings.edit();
                // Declining feedback has the same stored effect as Yes, apart from sending email:
                // this version is marked handled and the next prompt waits a day.
                editor.putBoolean("rb_popup_version_" + Integer.toString(versionCode), true);

                long popupTimestamp = System.currentTimeMillis() + 1*24*60*60*1000;
                editor.putLong("rb_popupTimeStamp", popupTimestamp);
                editor.commit();
            }
        }).setIcon(android.R.drawable.ic_dialog_info).show();
    }

}
