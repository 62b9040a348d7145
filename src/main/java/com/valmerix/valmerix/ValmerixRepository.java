/*
 * Wraps the app's backend API behind a single shared repository. Each request method builds a
 * request through SBApi, runs it with HttpClient on the calling thread, maps the JSON with
 * JsonMapper, and on failure logs it and usually hands the exception to handleError, which turns
 * known error codes into a forced checkout or logout plus an EventBus event. Login state (token,
 * user id, guest flags, GCM id) lives in the "valmerix" SharedPreferences, and short-lived
 * responses live in an in-memory map of expiry/value pairs, with a few kept in CacheStore.
 * initialize must run before getInstance returns anything but null, and construction starts an
 * async settings load. Once refreshTask runs, it reschedules itself every second on the
 * single-thread executor while running is true and, after checkInToChannel has set a channel id,
 * polls game data every tick and battle data and prophecies at throttled intervals, posting the
 * results as events.
 */
package com.valmerix.valmerix;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.util.Pair;

import com.fasterxml.jackson.databind.JsonNode;
import com.valmerix.valmerix.api.SBApi;
import com.valmerix.valmerix.event.BattleDataEvent;
import com.valmerix.valmerix.event.ForceLogoutEvent;
import com.valmerix.valmerix.event.InactivityForceCheckoutEvent;
import com.valmerix.valmerix.event.LogoutEvent;
import com.valmerix.valmerix.event.PropheciesEvent;
import com.valmerix.valmerix.model.Achievement;
import com.valmerix.valmerix.model.AdBlockHighscore;
import com.valmerix.valmerix.model.AdBlockOverview;
import com.valmerix.valmerix.model.AllEnemies;
import com.valmerix.valmerix.model.BattleData;
import com.valmerix.valmerix.model.BattleRequest;
import com.valmerix.valmerix.model.Channel;
import com.valmerix.valmerix.model.ChatGetUnreadMessageCount;
import com.valmerix.valmerix.model.ChatLatestMessages;
import com.valmerix.valmerix.model.CheckInInChannel;
import com.valmerix.valmerix.model.CheckOutFromChannel;
import com.valmerix.valmerix.model.CouponType;
import com.valmerix.valmerix.model.CouponsChannelsListDay;
import com.valmerix.valmerix.model.CreateBattle;
import com.valmerix.valmerix.model.CreateGuestAccountResult;
import com.valmerix.valmerix.model.CreateUserRelation;
import com.valmerix.valmerix.model.DynamicPage;
import com.valmerix.valmerix.model.FacebookConnectResult;
import com.valmerix.valmerix.model.FacebookLoginResult;
import com.valmerix.valmerix.model.FaqEntry;
import com.valmerix.valmerix.model.ForceMode;
import com.valmerix.valmerix.model.GameData;
import com.valmerix.valmerix.model.GetToken;
import com.valmerix.valmerix.model.GlobalHighscore;
import com.valmerix.valmerix.model.InputMode;
import com.valmerix.valmerix.model.InviteUsersToBattle;
import com.valmerix.valmerix.model.NotificationsHistory;
import com.valmerix.valmerix.model.ProphecyForChannel;
import com.valmerix.valmerix.model.QuizQuestion;
import com.valmerix.valmerix.model.QuizResult;
import com.valmerix.valmerix.model.RegisterUser;
import com.valmerix.valmerix.model.Settings;
import com.valmerix.valmerix.model.ValmerixGetBattleRequestCount;
import com.valmerix.valmerix.model.SubmitBrandProposal;
import com.valmerix.valmerix.model.UsageRestricted;
import com.valmerix.valmerix.model.UserData;
import com.valmerix.valmerix.model.UserInformation;
import com.valmerix.valmerix.model.UserManagerSearchUser;
import com.valmerix.valmerix.model.UserPlayingOnChannel;
import com.valmerix.valmerix.model.UserPoints;
import com.valmerix.valmerix.model.UserRank;

import de.greenrobot.event.EventBus;
import rx.Subscriber;
import de.rensalio.android.framework.api.ApiException;
import de.rensalio.android.framework.api.ApiRequest;
import de.rensalio.android.framework.api.Credentials;
import de.rensalio.android.framework.http.HttpClient;
import de.rensalio.android.framework.json.JsonMapper;
import de.rensalio.android.framework.util.SystemInfo;
import de.rensalio.android.framework.util.cache.CacheStore;
import de.rensalio.android.framework.util.log.XLog;
import de.rensalio.android.framework.async.TaskExecutor;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * One instance per process, created by initialize and read through getInstance. The API methods
 * below block until their HttpClient call returns, and most of them report failures by returning
 * null, false or -1 after logging.
 */
public class ValmerixRepository {
    /**
     * Cache for some API calls
     */
    private final ConcurrentHashMap<String, Pair<Long, Object>> cache = new ConcurrentHashMap<>(20);

    /**
     * Application context.
     */
    private final Context context;

    /**
     * User specific preferences
     */
    public final SharedPreferences preferences;

    /**
     * Parses dates of the form day.month.four-digit-year separated by dots;
     * getCouponsChannelsListDay uses it to turn its date argument into a request timestamp.
     */
    private static final DateTimeFormatter dateFormatter;

    static {
        DateTimeFormatter formatter = DateTimeFormat.forPattern("dd.MM.yyyy");
        // Fixing the locale keeps parsing independent of the device's default locale.
        Locale locale = Locale.GERMANY;
        // use the German locale
        dateFormatter = formatter.withLocale(locale);
    }

    /**
     * The current channel where the player is checked in.
     */
    private int currentChannelId;

    /**
     * Lock for reading/writing {@link #currentChannelId}.
     */
    private final Object channelLock = new Object();

    /**
     * The current state of the player.
     */
    private int state = -1;

    /**
     * The appsettings.
     */
    private Settings settings = null;

    /**
     * Lock to synchronize access to {@link #settings}.
     */
    final Object settingsLock = new Object();

    /**
     * Reference to the gcm version code.
     */
    final int gcmVersionCode;

    /**
     * All type associations for the current channel.
     */
    private List<CheckInInChannel.TypeAssociation> typeAssociations = null;

    /* counts the brand proposal submit and status requests for logging */
    private static int submitCount = 0;
    private static int counter = 0;

    /**
     * Returns whether the user is currently logged in as guest.
     *
     * @return a boolean to indicate the state.
     */
    public final boolean isGuestLogin() {
        // True only after createGuestAccount has logged in with a generated account; login,
        // logout, and successful facebookLogin or register set it back to false. A missing key
        // reads as false.
        return preferences.getBoolean("isGuestLogin", false);
    }

    /**
     * Returns whether the guest account information was shown.
     */
    public final boolean hasShownGuestAccountInformation() {
        return preferences.getBoolean("didShowGuestAccountInformation", false);
    }

    /**
     * Set shown guest account information.
     */
    @SuppressLint("CommitPrefEdits")
    public final void setShownGuestAccountInformation() {
        // commit() writes synchronously, so the flag is persisted before this method returns; the
        // lint suppression covers using commit instead of apply.
        preferences.edit().putBoolean("didShowGuestAccountInformation", true).commit();
    }

    /* the background refresher and related vars */
    boolean running = false;
    /**
     * Milliseconds of the last posted battle update, -1 before the first. refreshTask compares it
     * to the current time to throttle requests, and refreshBattleData only posts when its start
     * time is newer than this value.
     */
    long lastBattleUpdate = -1;
    /**
     * Guards lastBattleUpdate while refreshBattleData compares and updates it; prophecyLock plays
     * the same role for lastProphecyUpdate.
     */
    final Object battleLock = new Object();
    long lastProphecyUpdate = -1;
    final Object prophecyLock = new Object();
    /**
     * lastGameDataUpdate and gameData are read and written only under gameDataLock, by the polling
     * job, getGameData and reset.
     */
    private long lastGameDataUpdate = -1;
    private final Object gameDataLock = new Object();
    private GameData gameData = null;

    /**
     * Whether the user is checked in into a channel.
     */
    public boolean checkedIn = true;

    public static void initialize(Context context) {
        // Double-checked creation: the unlocked test skips the lock once the instance exists, and
        // the second test under the class lock stops two racing callers from each building an
        // instance. Later calls with another context are ignored.
        if (instance == null)
            synchronized (ValmerixRepository.class) {
                if (instance == null) {
                    instance = new ValmerixRepository(context);
                }
            }
    }

    public static ValmerixRepository getInstance() {
        // Returns null until initialize has run.
        return instance;
    }

    static ValmerixRepository instance = null;

    private ValmerixRepository(Context context) {
        this.context = context;
        // The private "valmerix" preferences file holds the token, user id, guest flags, GCM
        // registration and the notification and battle flags used below.
        this.preferences = context.getSharedPreferences("valmerix", Context.MODE_PRIVATE);

        int code = -1;
        try {
            // The version code is read through the application instance rather than the passed
            // context; on any failure the exception is logged and -1 is kept, so registerGcm would
            // then store -1 as gcmRegisterVersionCode.
            code = SystemInfo.getVersionCode(ValmerixApplication.getInstance());
        } catch (Throwable e) {
            XLog.logException(e);
        }

        this.gcmVersionCode = code;

        // start loading the settings
        getSettings();
    }

    private void putCache(String key, Object value, long duration) {
        // duration arrives in seconds and is converted to milliseconds, and the pair stores the
        // absolute expiry time. Example: duration 30 at a clock of 1,000,000 ms stores expiry
        // 1,030,000. Putting the same key again replaces both value and expiry.
        duration *= 1000;
        cache.put(key, new Pair<>(System.currentTimeMillis() + duration, value));
    }

    private Object getCache(String key) {
        Pair<Long, Object> pair;
        // An entry counts only while its expiry is strictly later than now. Expired entries are
        // not removed here; they stay in the map until overwritten or until cache.clear(). Callers
        // cast the returned Object to the type they stored under that key.
        if ((pair = cache.get(key)) != null && pair.first > System.currentTimeMillis()) {
            XLog.verbose("Cache hit: " + key);
            return pair.second;
        }
        XLog.verbose("Cache miss: " + key);
        return null;
    }

    /**
     * A runnable which is started when checked in into a channel.
     */
    final Runnable refreshTask = new Runnable() {
        // run is synchronized on the Runnable itself, so two invocations of this task cannot
        // interleave; the network work is handed to TaskExecutor, so the executor thread only
        // spends a short moment per tick.
        @Override
        public synchronized void run() {

            if (running) {

                // Polling only happens while checked into a channel (id above 0); while checked
                // out the task keeps ticking but issues no requests.
                if (getCurrentChannelId() > 0) {
                    // update gameData for current channel (async)
                    final ValmerixRepository that = ValmerixRepository.this;
                    TaskExecutor.executeAsync(() -> {
                        // The channel id is tested again inside the async job because checkOut or
                        // logout may have reset it between scheduling and running.
                        if (that.getCurrentChannelId() > 0) {
                            // The start time is taken before the fetch, so the comparison under
                            // gameDataLock orders results by when their request began rather than
                            // when it finished.
                            long time = System.currentTimeMillis();
                            GameData gd = instance.fetchGameData();
                            if (gd == null) {
                                XLog.warn("Could not update GameData!");
                            } else {
                                synchronized (gameDataLock) {
                                    if (time > lastGameDataUpdate) {
                                        // A result is stored and posted only if it started later
                                        // than the last stored one and differs from it by
                                        // GameData.equals; an unchanged result leaves
                                        // lastGameDataUpdate as it is and posts nothing. After
                                        // reset() gameData is null, so the next result is posted
                                        // even if it matches the old data.
                                        if (that.gameData == null || !gd.equals(that.gameData)) {
                                            that.lastGameDataUpdate = time;
                                            that.gameData = gd;
                                            EventBus.getDefault().post(gd);
                                            XLog.debug("Game Data was updated.");
                                        }
                                    }
                                }
                            }
                        }
                    });

                    // Battle data is requested once more than 10,000 ms have passed since the last
                    // posted update; with the initial -1 the first tick qualifies.
                    // lastBattleUpdate only moves when refreshBattleData posts.
                    if ((System.currentTimeMillis() - lastBattleUpdate) > 10000) {
                        TaskExecutor.executeAsync(() -> refreshBattleData(that));
                    }

                    // Same throttle for prophecies with a 30,000 ms gap, using lastProphecyUpdate.
                    if ((System.currentTimeMillis() - lastProphecyUpdate) > 30000) {
                        TaskExecutor.executeAsync(() -> refreshProphecies(that));
                    }

                }

                // running is read again after the work, so clearing it during this tick prevents
                // the next one. Scheduling with a 1000 ms delay after each run, rather than at a
                // fixed rate, keeps ticks from piling up on the single executor thread.
                if (running)
                    executor.schedule(this, 1000, TimeUnit.MILLISECONDS);

            }
        }
    };

    /* ---------------------------------------------------------------------------- *
     * API WRAPPER STUFF
     * ---------------------------------------------------------------------------- */

    /**
     * Returns the current game data for the channel.
     *
     * @return a reference to the {@link GameData} object.
     */
    public final GameData getGameData() {
        synchronized (gameDataLock) {
            // Returns the last game data posted by the polling job, or null before the first poll
            // and after reset().
            return gameData;
        }
    }

    /**
     * Returns the currently stored authentication token.
     *
     * @return the authentication token, or null if it is not set.
     */
    public final String getToken() {

        String token;

        // Reads and writes of TOKEN and userId synchronize on the preferences object, the same
        // monitor used by saveLogin and getUserId.
        synchronized (preferences) { // prevent concurrent read/writes
            token = preferences.getString("TOKEN", null);
        }

        // Any stored value that is not exactly 64 characters, including the absent key left by
        // logout, is treated as no token, which makes getCredentials return null.
        if (token == null || token.length() != 64) // valid tokens are exactly 64 chars long
            return null;

        return token;
    }

    /**
     * Saves the token on this device.
     *
     * @param token  The token.
     * @param userId The user id.
     */
    @SuppressLint("CommitPrefEdits")
    private void saveLogin(String token, int userId) {
        synchronized (preferences) { // prevent concurrent read/writes
            // Token and user id are written in one commit under the lock, so readers see either
            // the old pair or the new one. Passing a null token to putString removes the key,
            // which is how logout clears it together with userId -1.
            preferences.edit()
                    .putString("TOKEN", token)
                    .putInt("userId", userId)
                    .commit();
        }
    }

    /**
     * Returns the user id of the logged in user.
     *
     * @return Currently -1 if no user was logged in.
     */
    public final int getUserId() {
        synchronized (preferences) { // prevent concurrent read/writes
            // -1 when no login was ever saved or after logout.
            return preferences.getInt("userId", -1);
        }
    }

    /**
     * Returns the credentials to authenticate against the api.
     *
     * @return {@link Credentials} authentication information.
     */
    public final Credentials getCredentials() {
        String token = getToken();
        // Built fresh from the stored token on each call; null whenever getToken rejects or lacks
        // a token.
        return token != null ? Credentials.fromToken(token) : null;
    }

    /**
     * Authenticate with a stored token.
     *
     * @return true, if the reauthentication was successful.
     */
    public final boolean reauthenticate() {

        String token = getToken();
        if (token == null)
            return false;

        try {
            // Exchanges the stored token for a fresh token and user id from the server, which
            // replace the stored pair on success.
            String json = HttpClient.execute(SBApi.tokenAuthenticationApi.getToken(Credentials.fromToken(token)));
            GetToken getToken = JsonMapper.readString(json, GetToken.class);

            // A non-success response returns false without calling handleError; only exceptions
            // reach handleError, so an error code -100 here also triggers a logout.
            if (getToken.isSuccess()) {
                saveLogin(getToken.getToken(), getToken.getUserId());
                return true;
            }

        } catch (Exception e) {
            XLog.logException(e);
            handleError(e);
        }

        return false;
    }

    /**
     * Called after the stored session was confirmed: loads the app settings if they are not loaded yet.
     */
    public final void onSessionRestored() {
        // getSettings returns at once if settings are present; otherwise it starts another
        // asynchronous load.
        getSettings();
    }

    /**
     * Push notifications that arrived while the app was not shown (counted under
     * "pendingNotificationCount" in the preferences).
     */
    public final int getPendingNotificationCount() {
        // Defaults to 0 when nothing was stored.
        return preferences.getInt("pendingNotificationCount", 0);
    }

    @SuppressLint("CommitPrefEdits")
    public final void clearPendingNotifications(int count) {
        // Subtracts count from the stored value in a separate read and write: a stored 5 and count
        // 3 leaves 2.
        preferences.edit().putInt("pendingNotificationCount", getPendingNotificationCount() - count).commit();
    }

    /**
     * Fetches a new token with credentials.
     *
     * @param email A valid email address.
     * @param password The corresponding password.
     * @return true, if the login and token retrieval succeeds.
     */
    final boolean loginWithCredentials(String email, String password) {

        try {
            // Email and password are sent as credentials to the token endpoint.
            String json = HttpClient.execute(SBApi.tokenAuthenticationApi.getToken(new Credentials(email, password)));
            GetToken getToken = JsonMapper.readString(json, GetToken.class);

            if (getToken.isSuccess()) {
                saveLogin(getToken.getToken(), getToken.getUserId());
                return true;
            }

            // A non-success response is turned into an ApiException with the localized credentials
            // error text, so it takes the same catch and handleError path as transport failures.
            // The catch takes Throwable, so errors of any kind end as false.
            throw new ApiException(context.getString(R.string.credentialsError));

        } catch (Throwable e) {
            XLog.logException(e);
            handleError(e);
        }

        return false;
    }

    /* ---------------------------------------------------------------------------- *
     * APPLICATION SPECIFIC API METHODS
     * ---------------------------------------------------------------------------- */

    /**
     * Log into the backend.
     *
     * @return true, if the login and token retrieval succeeds.
     */
    @SuppressLint("CommitPrefEdits")
    public final boolean login(String email, String password) {

        if (loginWithCredentials(email, password)) {
            // The guest flag is cleared only after a successful credential login; guestLoginHash
            // is left untouched here.
            preferences.edit().putBoolean("isGuestLogin", false).commit();
            return true;
        }

        return false;
    }

    /**
     * Log off/out
     */
    public final boolean logout() {
        // Without a valid token there is nothing to invalidate: returns true without clearing
        // other state or posting LogoutEvent.
        if (getToken() == null)
            return true;

        // Clearing the channel id first stops refreshTask and the channel-bound methods from
        // issuing channel requests during logout.
        setCurrentChannelId(0);

        boolean success = true;

        // unregisterGcm runs while the token is still stored, because its backend unregister call
        // needs the credentials.
        unregisterGcm();

        try {
            // A failed invalidation only changes the return value; the local logout below proceeds
            // regardless.
            HttpClient.execute(SBApi.tokenAuthenticationApi.invalidateToken(getCredentials()));
            success = true;
        } catch (Exception e) {
            XLog.logException(e);
            success = false;
        }

        preferences.edit()
                .putBoolean("isGuestLogin", false)
                .putBoolean("didManualLogout", true)
                .commit();

        // Removes the token and sets userId to -1, so getToken and getCredentials return null
        // afterwards.
        saveLogin(null, -1);

        setBattleUnlocked(false);

        // LogoutEvent is posted only after all local login state has been cleared.
        EventBus.getDefault().post(new LogoutEvent());
        return success;
    }

    /**
     * Logs in with facebook.
     *
     * @param facebookToken The access token from facebook.
     * @return true, if the login was successful.
     */
    @SuppressLint("CommitPrefEdits")
    public final boolean facebookLogin(String facebookToken) {
        try {
            // When the current login is a guest login, the stored guestLoginHash is passed along
            // with the Facebook token; otherwise null is passed.
            String json = HttpClient.execute(SBApi.facebookLoginApi.
                    login(facebookToken, isGuestLogin() ? preferences.getString("guestLoginHash", null) : null));
            FacebookLoginResult facebookLoginResult = JsonMapper.readString(json, FacebookLoginResult.class);

            if (facebookLoginResult.isFacebookLoginSuccess()) {
                this.saveLogin(facebookLoginResult.getToken(), facebookLoginResult.getUserId());
                // On success the guest hash is removed and the guest flag cleared in one commit,
                // after the new token and user id have been saved.
                preferences.edit().remove("guestLoginHash").putBoolean("isGuestLogin", false).commit();
                return true;
            }

        } catch (Exception e) {
            XLog.logException(e);
            handleError(e);
        }

        return false;
    }

    public final boolean facebookConnect(String facebookToken) {
        try {
            // Links Facebook to the current account and replaces the stored token and user id with
            // the ones returned; guest flags are not changed here.
            String json = HttpClient.execute(SBApi.facebookLoginApi.connect(getCredentials(), facebookToken));
            FacebookConnectResult connectResult = JsonMapper.readString(json, FacebookConnectResult.class);

            if (connectResult.isFacebookConnectSuccess()) {
                saveLogin(connectResult.getToken(), connectResult.getUserId());
                return true;
            }

        } catch (Exception e) {
            XLog.logException(e);
            handleError(e);
        }

        return false;
    }

    public final int disconnectFacebook() {

        try {
            HttpClient.execute(SBApi.facebookLoginApi.disconnect(this.getCredentials()));
        } catch (Exception e) {
            // Returns a status code: 0 on success, 15 when the API reports error code 15 (returned
            // without logging or handleError), and 1337 for any other failure after handleError.
            if (e instanceof ApiException && ((ApiException) e).errorCode == 15)
                return 15;
            XLog.logException(e);
            handleError(e);
            return 1337;
        }

        return 0;
    }

    public final boolean isFacebookConnected() {
        try {
            String data = HttpClient.execute(SBApi.facebookLoginApi.checkIfUserIsConnected(getCredentials()));
            JsonNode node = JsonMapper.getMapper().readTree(data);

            // Returns true only when the response has a status field equal to "connected"; a
            // missing field or unparsable body gives false.
            if (node == null || !node.has("status")) {
                return false;
            }

            return "connected".equals(node.get("status").asText());

        } catch (Exception e) {
            XLog.logException(e);
            handleError(e);
            return false;
        }
    }

    @SuppressLint("CommitPrefEdits")
    public final boolean registerGcm() {

        try {
            ValmerixApplication valmerixApplication = ValmerixApplication.getInstance();
            // Each failed precondition returns false without calling handleError.
            if (valmerixApplication == null) {
                XLog.error(ValmerixApplication.getInstance() + " returned null");
                return false;
            }

            if (!valmerixApplication.isGooglePlayServicesAvailable()) {
                XLog.warn("The Google Play services are unavailable.");
                return false;
            }

            String registrationId;
            registrationId = valmerixApplication.registerForGcm();

            if (registrationId == null) {
                XLog.error("Could not register to GCM, gcmRegister() returned deviceId=null");
                return false;
            }

            // The registration id is sent to the backend with the fixed provider string before
            // anything is stored, so a failed request leaves no gcmDeviceId in the preferences.
            HttpClient.execute(SBApi.pushNotificationApi.register(getCredentials(), "com.google.gcm", registrationId));
            // Stores the device id together with the version code read at construction, both in
            // one commit.
            preferences.edit()
                    .putString("gcmDeviceId", registrationId)
                    .putInt("gcmRegisterVersionCode", gcmVersionCode)
                    .commit();

            return true;
        } catch (Exception e) {
            XLog.logException(e);
            handleError(e);
        }

        return false;
    }

    @SuppressLint("CommitPrefEdits")
    public final boolean unregisterGcm() {

        try {

            ValmerixApplication valmerixApplication = ValmerixApplication.getInstance();

            // unregisterGcm never calls handleError; logout calls it, and handleError can itself
            // call logout.
            if (valmerixApplication == null) {
                XLog.error(ValmerixApplication.getInstance() + " returned null");
                return false;
            }

            if (!valmerixApplication.isGooglePlayServicesAvailable()) {
                XLog.warn("The Google Play services are unavailable.");
                return false;
            }

            // The local unregistration runs first; its result is only logged.
            Object res = valmerixApplication.unregisterFromGcm();
            XLog.info("GCM.unregister returned: " + res);

            String gcmDeviceId = preferences.getString("gcmDeviceId", null);

            // The backend is told only if a device id was stored; a failing backend call is logged
            // and the stored id and version code are removed anyway.
            if (gcmDeviceId != null && gcmDeviceId.length() > 0) {

                try {
                    HttpClient.execute(SBApi.pushNotificationApi.unregister(getCredentials(), "com.google.gcm", gcmDeviceId));
                } catch (Exception e) {
                    XLog.logException(e);
                }

                preferences.edit().remove("gcmDeviceId").remove("gcmRegisterVersionCode").commit();
            }
        } catch (Exception e) {
            XLog.logException(e);
            return false;
        }

        return true;
    }

    /**
     * Fetches all channels from api.
     *
     * @return null on error or a list of {@link Channel}
     */
    public final List<Channel> getChannels() {

        // The list is cached for 5 minutes under a single key.
        List<Channel> channels = (List<Channel>) getCache("valmerix/channels");
        if(channels != null)
            return channels;

        try {
            ValmerixApplication application = ValmerixApplication.getInstance();
            // When the application has stagingEnabled, the list including development channels is
            // requested; a null application counts as staging off.
            String channelString = HttpClient.execute((application != null ? application.stagingEnabled : false) ? SBApi.valmerixApi.getChannelsIncludingDev(true) : SBApi.valmerixApi.getChannels());
            channels = JsonMapper.getMapper().readValue(channelString, JsonMapper.getTypeFactory().constructCollectionType(List.class, Channel.class));

            // An empty list is returned but not cached, so the next call asks the backend again.
            // Any failure returns null after handleError.
            if(channels.size() > 0) {
                putCache("valmerix/channels", channels, 5*60);
            }

        } catch (Exception e) {
            XLog.logException(e);
            handleError(e);
            return null;
        }

        return channels;
    }

    /**
     * Returns the usage restricted status of the app.
     *
     * @return On success the returned {@link UsageRestricted} object, or null.
     */
    public final UsageRestricted getUsageRestricted() {

        UsageRestricted usageRestricted = null;

        try {
            String json = HttpClient.execute(SBApi.usageRestrictorApi.checkUsageRestricted());
            usageRestricted = JsonMapper.readString(json, UsageRestricted.class);

            // The parsed status is also stored in CacheStore under "usageRestricted", in addition
            // to being returned.
            if (usageRestricted != null)
                CacheStore.getInstance().put("usageRestricted", usageRestricted);

        } catch (Exception e) {
            XLog.logException(e);
            handleError(e);
            return null;
        }

        return usageRestricted;
    }


    /**
     * Checks a user into a channel.
     *
     * @param channelId The channelId.
     * @return The {@link CheckInInChannel} response for the check in.
     */
    public final CheckInInChannel checkInToChannel(int channelId) {

        try {
            String json = HttpClient.execute(SBApi.valmerixApi.checkInToChannel(this.getCredentials(), channelId));
            CheckInInChannel checkIn = JsonMapper.readString(json, CheckInInChannel.class);
            // checkedIn is set to true as soon as a response parses, whether or not it reports
            // success.
            checkedIn = true;

            // On success the type associations and channel id are stored; the channel id is what
            // activates polling in refreshTask. A non-success response returns null without
            // handleError.
            if (checkIn.isSuccess()) {
                typeAssociations = checkIn.getTypeAssociations();
                setCurrentChannelId(channelId);
                return checkIn;
            }

        } catch (Exception e) {
            XLog.logException(e);
            handleError(e);
            return null;
        }

        return null;
    }

    /**
     * Checks a user out of a channel.
     *
     * @return true, if the checkout was successful.
     */
    public final boolean checkOut() {

        // The channel id is reset before anything else, so refreshTask and the channel methods
        // stop issuing channel requests first.
        setCurrentChannelId(0); // checked out

        try {
            // Blocks the calling thread for 1.5 s before the remaining state is cleared and the
            // server is told.
            Thread.sleep(1500L);
        } catch (InterruptedException e) {
            XLog.logException(e);
        }

        typeAssociations = null;
        state = 0;

        // Clears every cached response, not only channel data, so channels, players, user data and
        // highscores are fetched again on next use.
        cache.clear();

        try {
            String json = HttpClient.execute(SBApi.valmerixApi.checkOutFromChannel(this.getCredentials()));
            CheckOutFromChannel checkOut = JsonMapper.readString(json, CheckOutFromChannel.class);

            // A failed or unsuccessful server checkout returns false after logging only; the local
            // state is already cleared.
            if (checkOut.isSuccess())
                return true;

        } catch (Exception e) {
            XLog.logException(e);
        }

        return false;
    }

    public final boolean isInChannel() {
        synchronized (channelLock) {
            // Channel ids of 0 or below mean not checked in.
            return currentChannelId > 0;
        }
    }

    public final int getCurrentChannelId() {
        synchronized (channelLock) {
            return currentChannelId;
        }
    }

    /**
     * All reads and writes of currentChannelId go through channelLock, since the polling job reads
     * it from other threads.
     */
    private void setCurrentChannelId(int channelId) {
        synchronized (channelLock) {
            currentChannelId = channelId;
        }
    }

    public final List<UserPlayingOnChannel> getPlayersOnChannel() {

        int channelId = this.getCurrentChannelId();
        // Only 0 is rejected here; checkOut and logout set 0.
        if (channelId == 0) {
            return null;
        }

        // attempt to load user data from cache
        String key = "valmerix/playersOnChannel/" + channelId;
        // key already ends with the channel id and it is appended again: for channel 7 the entry
        // lives under "valmerix/playersOnChannel/77". The store below uses the same expression, so
        // lookup and store match.
        List<UserPlayingOnChannel> players = (List<UserPlayingOnChannel>) this.getCache(key + channelId);
        // An empty cached list is not served, and an empty response is not cached, so both lead to
        // a new request.
        if (players != null && players.size() > 0)
            return players;

        // get players from backend
        try {
            String data = HttpClient.execute(SBApi.valmerixApi.getUsersPlayingOnChannel(channelId, getUserId()));
            players = JsonMapper.getMapper().readValue(data, JsonMapper.getTypeFactory().constructCollectionType(List.class, UserPlayingOnChannel.class));

            if (players != null && players.size() > 0) {
                // Players are cached for 25 s. Errors are logged and return null without
                // handleError.
                this.putCache(key + channelId, players, 25);
            }

            return players;
        } catch (Exception e) {
            XLog.logException(e);
            return null;
        }
    }

    public final Map<String, UserInformation> getUserInformation() {
        Credentials credentials = this.getCredentials();
        // No stored token means no request and a null result.
        if(credentials == null)
            return null;

        Map<String, UserInformation> map = (Map<String, UserInformation>)this.getCache("userInformation");
        if(map != null && map.size() > 0) return map;

        try {
            String json = HttpClient.execute(SBApi.userInformationApi.getUserInformation(credentials));
            JsonNode node = JsonMapper.getMapper().readTree(json);

            // Reads the "userInformation" object of the response as a map of string keys to
            // UserInformation; if the field is missing, Jackson's get returns null and the
            // resulting exception is caught, giving null.
            map = JsonMapper.getMapper().readValue(node.get("userInformation").traverse(), JsonMapper.getTypeFactory().constructMapType(HashMap.class, String.class, UserInformation.class));

            // An empty map gives null and is not cached; errors are logged only, without
            // handleError.
            if(map == null || map.size() <= 0)
                return null;

            this.putCache("userInformation", map, 30L); // this is cached for 30 seconds
            return map;

        } catch (Exception e) {
            XLog.logException(e);
            return null;
        }
    }

    /**
     * Returns the channel for a channel id, or null when it is unknown or the channel list could
     * not be loaded.
     */
    public final Channel getChannel(int channelId) {

        List<Channel> channels = getChannels();
        if (channels == null) return null;
        // Linear search over the channel list, which getChannels serves from its 5-minute cache
        // when possible.
        for (Channel channel : channels) {
            if (channel.getChannelId() == channelId) {
                return channel;
            }
        }

        return null;
    }

    /**
     * Returns the current game data about a channel. This method is blocking.
     *
     * @return a GameData object or null on failure.
     */
    private GameData fetchGameData() {
        int channelId = getCurrentChannelId();
        // Returns null without a request while not checked in.
        if (channelId <= 0) return null;

        try {
            ApiRequest request = SBApi.valmerixApi.getGameData(channelId);
            // A 2-second timeout bounds how long a single poll can take.
            request.timeout = 2 * 1000; // 2 seconds
            String json = HttpClient.execute(request);
            return JsonMapper.readString(json, GameData.class);
        } catch (Exception e) {
            // Failures only log a warning and never reach handleError, so a failed poll cannot
            // check out or log out the user.
            XLog.warn("GetGameData request failed with exception: " + e.getMessage() + " cause: " + e.getCause());
            return null;
        }

    }

    /**
     * Returns the AppSettings.
     */
    public final Settings getSettings() {
        synchronized (settingsLock) {

            // The settings field is read under settingsLock, the same lock loadSettings uses to
            // store it.
            if (this.settings != null)
                return this.settings;

        }

        // settings not loaded, try to fetch them
        TaskExecutor.executeAsync(() -> loadSettings(this));

        // Returns null immediately while settings are not loaded; every such call starts another
        // async load, and a later call returns the value once loadSettings has stored it.
        return null;
    }

    /* ============================================================================================================= */

    public final SubmitBrandProposal submitBrandProposal(final int brandId, InputMode inputMode, ForceMode forceMode, Integer konamiInputTimestamp) {

        try {

            // A negative Konami timestamp is sent as null.
            if (konamiInputTimestamp != null && konamiInputTimestamp < 0)
                konamiInputTimestamp = null;

            ApiRequest request;

            // ForceMode.None sends no force mode; any other mode sends its toString value.
            if (forceMode == ForceMode.None) {
                request = SBApi.valmerixApi.submitBrandProposal(getCredentials(), brandId, inputMode.toString(), null, konamiInputTimestamp);
            } else {
                request = SBApi.valmerixApi.submitBrandProposal(getCredentials(), brandId, inputMode.toString(), forceMode.toString(), konamiInputTimestamp);
            }

            // submitCount is shared by the submit and every status poll, so the logged number
            // grows by one per request.
            XLog.info("SubmitCount: " + ++submitCount);

            String response = HttpClient.execute(request);

            SubmitBrandProposal submitBrandProposal = JsonMapper.readString(response, SubmitBrandProposal.class);
            int id = submitBrandProposal.getBrandSolutionId();

            // Polls the status once a second until it is "processed"; the loop ends only on that
            // status or when a status request throws, which lands in the catch below. The final
            // result is posted on EventBus and returned.
            while (!"processed".equals(submitBrandProposal.getStatus())) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    XLog.logException(e);
                }

                response = HttpClient.execute(SBApi.valmerixApi.getBrandProposalStatus(getCredentials(), id));
                XLog.info("StatusCount: " + ++submitCount);
                submitBrandProposal = JsonMapper.readString(response, SubmitBrandProposal.class);
            }

            EventBus.getDefault().post(submitBrandProposal);

            return submitBrandProposal;
        } catch (Exception e) {
            XLog.logException(e);
            handleError(e);
        }

        return null;
    }

    /**
     * Maps API errors to app-wide reactions. Codes 100, 99, 20100, 20101, 20102 and the given
     * error text (compared ignoring case) check the user out locally and post
     * InactivityForceCheckoutEvent. Code -102 posts a ErrorEvent for that exception. Code
     * -100 logs out and posts ForceLogoutEvent. Everything else, including non-API throwables,
     * posts a ErrorEvent. checkOut and logout never call back into this method, which
     * keeps the two from recursing.
     */
    public final void handleError(Throwable e) {
        // handle special api errors
        if (e instanceof ApiException) {
            // Comparing the text with equalsIgnoreCase called on the constant means a null
            // errorText simply does not match.
            if (((ApiException) e).errorCode == 100
                    || ((ApiException) e).errorCode == 99
                    || ((ApiException) e).errorCode == 20100
                    || ((ApiException) e).errorCode == 20101
                    || ((ApiException) e).errorCode == 20102
                    || "Die Sender-Id muss größer als 0 sein.".equalsIgnoreCase(((ApiException) e).errorText)) {

                // checkOut blocks for its 1.5 s sleep and a network call on the calling thread
                // before the event is posted.
                this.checkOut();
                EventBus.getDefault().post(new InactivityForceCheckoutEvent());
                return;
            }

            if (((ApiException) e).errorCode == -102) {
                EventBus.getDefault().post(new ErrorEvent(e));
                return;
            }

            if (((ApiException) e).errorCode == -100) {
                // logout clears the token, GCM registration and flags and posts its own
                // LogoutEvent before ForceLogoutEvent is posted.
                this.logout();
                EventBus.getDefault().post(new ForceLogoutEvent());
                return;
            }
        }

        // Reached for API errors with other codes and for any non-API throwable.
        EventBus.getDefault().post(new ErrorEvent(e));
    }

    public final AdBlockOverview getAdBlockOverview(int id) {

        // Uses CacheStore instead of the timed in-memory map, so this entry is not cleared by
        // cache.clear() and has no expiry set here. The key mirrors the request path with the
        // block id.
        String cacheKey = "api/valmerix/get-ad-block-overview.json?advertisingBlockId=" + id;

        // get data from cache
        AdBlockOverview adBlockOverview = (AdBlockOverview) CacheStore.getInstance().get(cacheKey);

        if (adBlockOverview == null) {
            try {
                String json = HttpClient.execute(SBApi.valmerixApi.getAdBlockOverview(getCredentials(), id));
                adBlockOverview = JsonMapper.readString(json, AdBlockOverview.class);
                CacheStore.getInstance().put(cacheKey, adBlockOverview);
            } catch (Exception e) {
                XLog.logException(e);
                // On failure nothing is cached and null is returned.
                handleError(e);
            }
        }

        return adBlockOverview;
    }

    public final UserRank getUserRank(int userId) {

        UserRank userRank = null;
        try {

            // Looks up the rank by user id without sending credentials.
            String json = HttpClient.execute(SBApi.rankApi.getUserRank(userId));
            userRank = JsonMapper.readString(json, UserRank.class);

        } catch (Exception e) {
            XLog.logException(e);
            handleError(e);
        }

        return userRank;
    }

    public final List<Achievement> getAchievements() {

        List<Achievement> achievements = null;
        try {
            // Uses the stored user id, which is -1 when nobody is logged in.
            String json = HttpClient.execute(SBApi.achievementUserPointsRestrictorApi.getRestrictedAchievementList(getUserId()));
            achievements = JsonMapper.getMapper().readValue(json, JsonMapper.getTypeFactory().constructCollectionType(ArrayList.class, Achievement.class));
        } catch (Exception e) {
            XLog.logException(e);
            handleError(e);
        }

        return achievements;
    }

    final List<ProphecyForChannel> getProphecies() {

        int channelId = this.getCurrentChannelId();

        // Returns null without a request when the channel id is 0.
        if (channelId == 0)
            return null;

        try {
            String data = HttpClient.execute(SBApi.valmerixApi.getProphecies(getCredentials(), channelId));
            return JsonMapper.getMapper().readValue(data, JsonMapper.getTypeFactory().constructCollectionType(ArrayList.class, ProphecyForChannel.class));
        } catch (Exception e) {
            XLog.logException(e);
            handleError(e);
        }

        return null;
    }

    /**
     * Returns the points of the logged in user.
     *
     * @return a UserPoints object, or null on errors.
     */
    public final UserPoints getUserPoints() {
        UserPoints userPoints = null;

        try {
            String json = HttpClient.execute(SBApi.userPointsApi.getUserPoints(getCredentials()));
            userPoints = JsonMapper.readString(json, UserPoints.class);

        } catch (Exception e) {
            XLog.logException(e);
            handleError(e);
        }

        return userPoints;
    }

    public final BattleData getBattleData() {

        try {
            String res = HttpClient.execute(SBApi.valmerixApi.getBattleData(getCredentials()));

            JsonNode node = JsonMapper.getMapper().reader().readTree(res);
            // An array response is taken to mean there is no battle and gives null; only a JSON
            // object is mapped to BattleData. Errors are logged only, without handleError.
            if (node != null && !node.isArray()) {
                return JsonMapper.readString(res, BattleData.class);
            }

        } catch (Exception e) {
            XLog.logException(e);
        }

        return null;
    }

    final List<BattleRequest> getBattleRequests() {
        int channelId = getCurrentChannelId();
        // Returns null without a request when the channel id is 0.
        if (channelId == 0) {
            return null;
        }

        try {
            String json = HttpClient.execute(SBApi.valmerixApi.getBattleRequests(getCredentials(), channelId));
            return JsonMapper.getMapper().readValue(json, JsonMapper.getTypeFactory().constructCollectionType(ArrayList.class, BattleRequest.class));
        } catch (Exception e) {
            XLog.logException(e);
            handleError(e);
        }

        return null;
    }

    /**
     * Saves whether the battle is unlocked for the user.
     *
     * @param unlocked true, if the battle is unlocked
     */
    public final void setBattleUnlocked(boolean unlocked) {
        // Stored in the preferences with a synchronous commit; logout sets it to false.
        preferences.edit().putBoolean("battleUnlocked", unlocked).commit();
    }

    /**
     * Sets the player's battle state (0 after accepting a battle request).
     */
    public final void setBattleState(int state) {
        // Stored in the state field, which checkOut resets to 0.
        this.state = state;
    }

    /**
     * The id of the battle the player is in; 0 after leaving it.
     */
    private int battleId;

    public final void setBattleId(int battleId) {
        this.battleId = battleId;
    }

    /**
     * Forgets the last game data, so the next poll is posted even if it is unchanged.
     */
    public final void reset() {
        // Both fields are cleared under gameDataLock, so the polling job sees either the old pair
        // or the cleared one.
        synchronized (gameDataLock) {
            gameData = null;
            lastGameDataUpdate = -1;
        }
    }

    public final boolean createBattle(int targetUserId, Collection<Integer> userIds) {

        boolean success = false;
        try {

            final ApiRequest request;

            // With invited users, their ids are converted to strings and sent with
            // createBattleWithUsers; a null or empty collection uses the plain createBattle
            // request. Both send the current channel id, 0 when checked out.
            if (userIds != null && userIds.size() > 0) {

                List<String> ids = new ArrayList<>();

                for (Integer i : userIds) {
                    ids.add(Integer.toString(i));
                }

                request = SBApi.valmerixApi.createBattleWithUsers(getCredentials(), getCurrentChannelId(), targetUserId, ids.toArray(new String[ids.size()]));
            } else {
                request = SBApi.valmerixApi.createBattle(getCredentials(), getCurrentChannelId(), targetUserId);
            }

            String battleResult = HttpClient.execute(request);
            // The result is the success flag of the parsed CreateBattle response; any exception
            // leaves false.
            success = JsonMapper.readString(battleResult, CreateBattle.class).isSuccess();

        } catch (Exception e) {
            XLog.logException(e);
            handleError(e);
        }

        return success;
    }

    public final boolean inviteUsersToBattle(Collection<Integer> userIds) {

        try {
            // A null or empty collection returns false without any request.
            if (userIds != null && userIds.size() > 0) {

                List<String> ids = new ArrayList<>();

                for (Integer i : userIds) {
                    ids.add(Integer.toString(i));
                }

                String battleResult = HttpClient.execute(SBApi.valmerixApi.inviteUsersToBattle(getCredentials(), ids.toArray(new String[ids.size()])));
                return JsonMapper.readString(battleResult, InviteUsersToBattle.class).isSuccess();
            }
        } catch (Exception e) {
            XLog.logException(e);
            handleError(e);
        }

        return false;
    }

    /* =============================================================================================================== */

    public final ChatLatestMessages getLatestMessages(String roomIdentifier) {
        ChatLatestMessages chatMessages = null;

        try {
            // A null last-message id asks for the latest messages; the "profileImage" entry
            // requests that extra field with each message.
            String json = HttpClient.execute(SBApi.chatApi.getLatestMessages(getCredentials(), null, roomIdentifier, new String[]{"profileImage"}));
            chatMessages = JsonMapper.readString(json, ChatLatestMessages.class);
        } catch (Exception e) {
            XLog.logException(e);
            handleError(e);
        }

        return chatMessages;
    }

    public final ChatLatestMessages getLatestMessagesAfter(String roomIdentifier, int lastMessageId) {
        ChatLatestMessages chatMessages = null;

        try {
            // Same request as getLatestMessages, but with lastMessageId passed so the server can
            // restrict the result to later messages.
            String json = HttpClient.execute(SBApi.chatApi.getLatestMessages(getCredentials(), lastMessageId, roomIdentifier, new String[]{"profileImage"}));
            chatMessages = JsonMapper.readString(json, ChatLatestMessages.class);
        } catch (Exception e) {
            XLog.logException(e);
            handleError(e);
        }

        return chatMessages;
    }

    /**
     * Sends a chat message and returns the latest messages.
     *
     * @param lastMessageId The id of the last message already shown.
     * @return The {@link ChatLatestMessages}, or null on errors.
     */
    public final ChatLatestMessages sendChatMessage(String message, String roomIdentifier, int lastMessageId) {
        ChatLatestMessages chatMessages = null;

        try {
            // Sends the message and reads the returned latest messages in a single request.
            String json = HttpClient.execute(SBApi.chatApi.sendMessage(getCredentials(), message, roomIdentifier, lastMessageId));
            chatMessages = JsonMapper.readString(json, ChatLatestMessages.class);
        } catch (Exception e) {
            XLog.logException(e);
            handleError(e);
        }

        return chatMessages;
    }

    public final UserData getUserData(int userId) {

        // attempt to load user data from cache
        String cacheKey = "valmerix/userdata/" + userId;
        UserData userData = (UserData) getCache(cacheKey);
        if (userData != null)
            return userData;

        // no valid data in cache, retrieve from api
        try {
            String resGetUserData = HttpClient.execute(SBApi.valmerixApi.getUserData(this.getCredentials(), userId));
            userData = JsonMapper.readString(resGetUserData, UserData.class);

            // User data is cached per user id for 10 s.
            if (userData != null)
                this.putCache(cacheKey, userData, 10); // cache user data for 10 seconds
        } catch (Exception e) {
            XLog.logException(e);
            handleError(e);
        }

        return userData;
    }

    public final GlobalHighscore getGlobalHighscore(int page) {

        // attempt to load GlobalHighscore from cache
        String cacheKey = "valmerix/highscores/global/" + page;
        GlobalHighscore globalHighscore = (GlobalHighscore) getCache(cacheKey);
        if (globalHighscore != null)
            return globalHighscore;

        try {
            // Negative pages are requested as page 0 but cached under the original key: page -1
            // fetches page 0 and stores it under ".../global/-1".
            String json = HttpClient.execute(SBApi.highscoreApi.getGlobalHighscore(page < 0 ? 0 : page, getUserId()));
            globalHighscore = JsonMapper.readString(json, GlobalHighscore.class);

            if (globalHighscore != null) {
                this.putCache(cacheKey, globalHighscore, 5 * 60); // cache data for 5 minutes
            }
            return globalHighscore;
        } catch (Exception e) {
            XLog.logException(e);
            handleError(e);
        }


        return null;
    }

    public final List<CheckInInChannel.TypeAssociation> getTypeAssociations() {
        // An empty list is reported as null, as is the absence of a check-in.
        return typeAssociations != null && typeAssociations.size() > 0 ? typeAssociations : null;
    }

    public final boolean register(String username, String email, String password) {
        boolean success = false;
        try {
            // As in facebookLogin, a guest login passes the stored guestLoginHash with the
            // registration; otherwise null.
            String json = HttpClient.execute(SBApi.registerApi.registerUser(email, password, username, isGuestLogin() ? preferences.getString("guestLoginHash", null) : null));
            RegisterUser registerUser = JsonMapper.readString(json, RegisterUser.class);
            // The guest hash is dropped only once the account is registered; it links the guest.
            if (registerUser != null && registerUser.isSuccess()) {
                preferences.edit().remove("guestLoginHash").putBoolean("isGuestLogin", false).commit();
                // Success requires a parsed response with isSuccess true; the guest hash and flag
                // are cleared in the same case.
                success = registerUser.isSuccess();
            }

        } catch (Exception e) {
            XLog.logException(e);
            handleError(e);
        }

        return success;
    }

    public final DynamicPage getDynamicPage(int pageId) {

        // attempt to load DynamicPage from cache
        String cacheKey = "dynamicPage/" + pageId;
        DynamicPage dynamicPage = (DynamicPage) getCache(cacheKey);
        if (dynamicPage != null)
            return dynamicPage;

        // load dynamic pages from api
        try {
            String json = HttpClient.execute(SBApi.dynamicPagesApi.getPage(pageId, true, true));
            dynamicPage = JsonMapper.readString(json, DynamicPage.class);

            if (dynamicPage != null) {
                // Dynamic pages are cached per page id for 15 minutes.
                this.putCache(cacheKey, dynamicPage, 15 * 60); // cache data for 15 minutes
            }

            return dynamicPage;
        } catch (Exception e) {
            XLog.logException(e);
            handleError(e);
        }

        return null;
    }

    public final String getTitle() {

        String title = null;
        try {
            String json = HttpClient.execute(SBApi.rankApi.getUserRankWithOptions(this.getUserId(), true));
            JsonNode node = JsonMapper.getMapper().readTree(json);
            // Reads the "title" field of the rank response; a missing field makes get return null,
            // and the resulting exception is caught, passed to handleError and gives null.
            title = node.get("title").asText();
        } catch (Exception e) {
            XLog.logException(e);
            handleError(e);
        }

        return title;
    }

    public final boolean createUserRelation(int userId) {

        try {
            String json = HttpClient.execute(SBApi.userRelationApi.createUserRelation(this.getCredentials(), 1, userId));
            // All cached responses are dropped right after the request and before parsing, so
            // later reads fetch fresh data.
            cache.clear();

            JsonNode node = JsonMapper.getMapper().readTree(json);
            CreateUserRelation userRelation = JsonMapper.readParser(node.get("relation").traverse(), CreateUserRelation.class);
            // True when the response's "relation" object parses to a CreateUserRelation.
            return userRelation != null;
        } catch (Exception e) {
            XLog.logException(e);
            handleError(e);
        }

        return false;
    }

    public final boolean removeUserRelation(int userId) {

        boolean success = true;

        try {
            // The response body is ignored; success means only that no exception was thrown. All
            // caches are cleared afterwards.
            HttpClient.execute(SBApi.userRelationApi.deleteRelation(this.getCredentials(), 1, userId));
            cache.clear();

        } catch (Exception e) {
            XLog.logException(e);
            handleError(e);
            success = false;
        }

        return success;
    }

    public final boolean uploadProfileImage(Bitmap bitmap, Pair<String, String>... additionalParams) {
        boolean success = false;
        try {

            ApiRequest apiRequest = SBApi.userInformationApi.updateUserInformation(this.getCredentials());

            if (bitmap != null) {
                // new image was chosen, upload it to valmerix api

                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                // The bitmap is encoded as JPEG at quality 100 into memory and attached as the
                // "profileImage" file part.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                ApiRequest.UploadFile uploadFile = new ApiRequest.UploadFile("image.jpg", "image/jpeg", bos.toByteArray());
                apiRequest.files.put("profileImage", uploadFile);
                // The string parameter of the same name is removed so only the file part is sent
                // for profileImage.
                apiRequest.params.remove("profileImage"); // we don't want to send a string variable for profileImage, we send an uploadFile
                bos.close();
            }

            if (additionalParams != null && additionalParams.length > 0) {
                for (Pair<String, String> pair : additionalParams) {
                    // Pairs with a null or empty key or value are skipped; the rest are added as
                    // string parameters.
                    if (pair != null && pair.first != null && pair.second != null &&
                            pair.first.length() > 0 && pair.second.length() > 0) {

                        apiRequest.putString(pair.first, pair.second);
                    }
                }
            }

            HttpClient.execute(apiRequest);
            success = true;

        } catch (Exception e) {
            XLog.logException(e);
            handleError(e);
        }

        // The cache is cleared whether or not the upload succeeded.
        cache.clear();

        return success;
    }

    public final NotificationsHistory getNotificationsHistory(int offset) {

        String cacheKey = "notificationHistory/" + offset;
        NotificationsHistory notificationsHistory = (NotificationsHistory) getCache(cacheKey);
        if (notificationsHistory != null)
            return notificationsHistory;

        try {
            String json = HttpClient.execute(SBApi.notificationCenterApi.getNotificationsHistory(this.getCredentials(), offset));
            notificationsHistory = JsonMapper.readString(json, NotificationsHistory.class);

            if (notificationsHistory != null) {
                // Each history page is cached by its offset for 60 s.
                this.putCache(cacheKey, notificationsHistory, 60 /* 60 seconds */);
            }

        } catch (Exception e) {
            XLog.logException(e);
            handleError(e);
        }

        return notificationsHistory;
    }

    public final AllEnemies getAllEnemies() {

        AllEnemies allEnemies = (AllEnemies) getCache("valmerix/allEnemies");
        if (allEnemies != null) {
            return allEnemies;
        }

        try {
            // On failure null is returned after handleError.
            String json = HttpClient.execute(SBApi.valmerixApi.getAllEnemies(getCredentials()));
            allEnemies = JsonMapper.readString(json, AllEnemies.class);
        } catch (Exception e) {
            XLog.logException(e);
            handleError(e);
        }

        return allEnemies;
    }

    public final List<CouponsChannelsListDay> getCouponsChannelsListDays() {

        ArrayList<CouponsChannelsListDay> dates = (ArrayList<CouponsChannelsListDay>) getCache("couponsChannels/listDays");
        if(dates != null)
            return dates;

        try {
            // Current Unix time in seconds minus 7 × 24 × 60 × 60 = 604,800 s; for example
            // 1,700,000,000 gives 1,699,395,200. From there 30 days are requested.
            int timestamp = (int)(System.currentTimeMillis() / 1000) - 7*24*60*60;
            String resCouponsChannelsListDays = HttpClient.execute(SBApi.couponsChannelsApi.listDays(timestamp, 30));
            dates = JsonMapper.getMapper().readValue(resCouponsChannelsListDays, JsonMapper.getTypeFactory().constructCollectionType(ArrayList.class, CouponsChannelsListDay.class));

            if(dates != null) {
                // The whole list and each day under its own date key are cached for 5 minutes;
                // getCouponsChannelsListDay reads those per-day keys.
                putCache("couponsChannels/listDays", dates, 5 * 60);

                for (CouponsChannelsListDay day : dates) {
                    putCache("couponsChannels/listDays/" + day.getDate(), day, 5*60);
                }
            }
        } catch (Exception e) {
            XLog.logException(e);
            handleError(e);
            return null;
        }

        return dates;
    }

    public final CouponsChannelsListDay getCouponsChannelsListDay(String date) {

        CouponsChannelsListDay day = (CouponsChannelsListDay) getCache("couponsChannels/listDays/"+date);
        // A cached day is used only if its date equals the requested string.
        if(day != null && day.getDate().equals(date))
            return day;

        try {

            // fetch the data for the next 3 days and then filter

            // Input that does not parse completely throws an IllegalArgumentException, which is
            // caught, sent to handleError and returns null.
            DateTime dateTime = dateFormatter.parseDateTime(date);

            // we have a proper date-time. convert it to UNIX timestamp

            final long timestamp = (int) (dateTime.plusHours(6).getMillis() / 1000); // + 6 hours

            // we have our timestamp, now fetch the data

            String res = HttpClient.execute(SBApi.couponsChannelsApi.listDays((int) timestamp, 3));
            // The response covers 3 days starting 6 hours after the parsed date; the entry whose
            // date string equals the argument is cached for 5 minutes and returned.
            List<CouponsChannelsListDay> listDays = JsonMapper.readList(res, ArrayList.class, CouponsChannelsListDay.class);

            for (CouponsChannelsListDay cd : listDays) {
                if (cd != null && cd.getDate().equals(date)) {
                    putCache("couponsChannels/listDays/" + date, cd, 5 * 60);
                    return cd;
                }
            }

            // No matching day gives null without calling handleError.
            return null;
        } catch (Exception e) {
            XLog.logException(e);
            handleError(e);
        }

        return null;
    }

    public final List<FaqEntry> getFaqEntries() {

        List<FaqEntry> faqEntries = (List<FaqEntry>) getCache("faq/allEntries");
        // An empty cached list is not served; an empty response is neither cached nor returned,
        // giving null.
        if(faqEntries != null && faqEntries.size() > 0)
            return faqEntries;

        try {
            String res = HttpClient.execute(SBApi.faqApi.getAllFaqEntries());
            faqEntries = JsonMapper.getMapper().readValue(res, JsonMapper.getTypeFactory().constructCollectionType(ArrayList.class, FaqEntry.class));

            if(faqEntries != null && faqEntries.size() > 0) {
                // FAQ entries are cached for 15 minutes.
                this.putCache("faq/allEntries", faqEntries, 15*60 /* 15 minutes */);
                return faqEntries;
            }

        } catch (Exception e) {
            XLog.logException(e);
            handleError(e);
        }

        return null;
    }

    public final List<CouponType> getCouponTypes() {

        // attempt to load coupon types from cache
        List<CouponType> couponTypes = (List<CouponType>) getCache("coupons/type-list");
        if (couponTypes != null) {
            return couponTypes;
        }

        // no coupon types in cache -> fetch from api

        try {
            String res = HttpClient.execute(SBApi.couponsApi.getTypeList());
            couponTypes = JsonMapper.getMapper().readValue(res, JsonMapper.getTypeFactory().constructCollectionType(ArrayList.class, CouponType.class));

            // An empty list is returned but not cached; coupon types are cached for 10 minutes
            // otherwise.
            if(couponTypes != null && couponTypes.size() > 0)
                this.putCache("coupons/type-list", couponTypes, 10*60 /* 10 minutes */);

        } catch (Exception e) {
            XLog.logException(e);
            handleError(e);
        }

        return couponTypes;
    }

    public final QuizQuestion getQuizQuestion() {
        try {
            // Errors are logged and return null without handleError.
            String data = HttpClient.execute(SBApi.valmerixApi.quizQuestion(this.getCredentials()));
            return JsonMapper.readString(data, QuizQuestion.class);
        } catch (Exception e) {
            XLog.logException(e);
        }

        return null;
    }

    public final QuizResult getQuizResult(int questionId, int answerId) {
        int count = 3;
        // Up to 3 attempts, 500 ms apart. Trace: count goes 3→2 for the first try and 1→0 before
        // the third; only a failure with count 0, the third, reaches handleError. A 500 ms sleep
        // follows that last failure too before null is returned.
        while (count-- > 0) {
            try {
                String data = HttpClient.execute(SBApi.quizApi.respondToQuestion(this.getCredentials(), answerId, questionId));
                return JsonMapper.readString(data, QuizResult.class);
            } catch (Exception e) {
                XLog.logException(e);
                if(count == 0)
                    handleError(e);
            }
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                XLog.logException(e);
            }
        }

        return null;
    }

    public final boolean shareAdBlockStatistics(int adBlockId) {

        try {
            // True when the request did not throw; the response body is not read.
            HttpClient.execute(SBApi.valmerixApi.shareAdBlockStatistics(this.getCredentials(), adBlockId));
            return true;
        } catch (Exception e) {
            XLog.logException(e);
            handleError(e);
        }

        return false;
    }

    public final boolean requestPasswordReset(String email) {

        try {
            // Sends only the email address, without credentials.
            HttpClient.execute(SBApi.passwordForgottenApi.requestPassword(email));
            return true;

        } catch (Exception e) {
            XLog.logException(e);
            handleError(e);
        }

        return false;
    }

    public final boolean redeemCoupon(int couponTypeId) {

        try {
            // True when the request did not throw; failures go to handleError and return false.
            HttpClient.execute(SBApi.couponsUserApi.getUserRequest(this.getCredentials(), couponTypeId));
            return true;
        } catch (Exception e) {
            XLog.logException(e);
            handleError(e);
            return false;
        }
    }

    public final UserManagerSearchUser searchUser(String nickname) {

        UserManagerSearchUser searchUser = null;

        try {
            String json = HttpClient.execute(SBApi.userManagerApi.searchUser(this.getCredentials(), nickname));
            searchUser = JsonMapper.readString(json, UserManagerSearchUser.class);

        } catch (Exception e) {
            XLog.logException(e);
            handleError(e);
        }

        return searchUser;
    }

    public final List<AdBlockHighscore> getAdBlockHighscores(int adBlockId, int page) {
        // The key holds the ad block id and the original page, while negative pages are requested
        // as 0; results are cached for 5 minutes.
        String cacheKey = "valmerix/highscores/adblock/" + Integer.toString(adBlockId) + "/" + page;
        List<AdBlockHighscore> highscores = (List<AdBlockHighscore>)getCache(cacheKey);

        if (highscores != null)
            return highscores;

        try {
            String res = HttpClient.execute(SBApi.valmerixApi.getAdBlockOverviewOverallScore(getCredentials(), adBlockId, page < 0 ? 0 : page));
            highscores = JsonMapper.getMapper().readValue(res, JsonMapper.getTypeFactory().constructCollectionType(ArrayList.class, AdBlockHighscore.class));

            if (highscores != null) {
                this.putCache(cacheKey, highscores, 5 * 60 /* 5 minutes */);
            }
        } catch (Exception e) {
            XLog.logException(e);
            handleError(e);
        }

        return highscores;
    }


    public static int getAdBlockStartCountdown() {
        // Requires initialize to have run, because it reads the static instance. Falls back to
        // 7000 ms while settings are not loaded; that getSettings call also starts a load in the
        // background.
        Settings settings = instance.getSettings();
        return settings != null ? settings.getAdBlockStartCountdownInMilliseconds() : 7000;
    }

    public final int getBattleRequestCount() {

        try {
            // Sends the current channel id, 0 when checked out.
            String json = HttpClient.execute(SBApi.valmerixApi.getBattleRequestCount(getCredentials(), getCurrentChannelId()));
            ValmerixGetBattleRequestCount battleRequestCount = JsonMapper.readString(json, ValmerixGetBattleRequestCount.class);
            return battleRequestCount.getCount();
        } catch (Exception e) {
            // Any failure gives -1 after logging only, without handleError.
            XLog.logException(e);
        }

        return -1;
    }

    public final int getUnreadChatMessageCount() {
        try {
            BattleData battleData = getBattleData();
            if (battleData != null) {
                // The room name is "battle" plus the battle id, so battle 42 uses "battle42".
                int battleId = battleData.getBattleId();
                int chatType = getChatChannelType();

                // A chat channel type of 0, the default until setChatChannelType is called, is
                // sent as 1.
                if (chatType == 0)
                    chatType = 1;

                String json = HttpClient.execute(SBApi.chatApi.getUnreadMessageCount(getCredentials(), chatType, "battle" + battleId));
                ChatGetUnreadMessageCount chatGetUnreadMessageCount = JsonMapper.readString(json, ChatGetUnreadMessageCount.class);
                return chatGetUnreadMessageCount.getCount();
            }
        } catch (Exception e) {
            XLog.logException(e);
        }

        // -1 when there is no current battle or any request fails; errors are logged only.
        return -1;
    }

    /**
     * chatTypeLock guards chatChannelType between setChatChannelType and
     * getUnreadChatMessageCount.
     */
    private final Object chatTypeLock = new Object();
    private int chatChannelType = 0;

    private int getChatChannelType() {
        synchronized (chatTypeLock) {
            return chatChannelType;
        }
    }

    public final void setChatChannelType(int channelType) {
        synchronized (chatTypeLock) {
            this.chatChannelType = channelType;
        }
    }

    /* ---------------------------------------------------------------------------- *
     * BACKGROUND TASKS
     * ---------------------------------------------------------------------------- */

    /**
     * Creates a guest account, logs in with it and reports the result to the given subscriber.
     */
    final void createGuestAccount(Subscriber<? super Boolean> subscriber) {
        // On success the guest flag and hash are stored in two separate commits. onCompleted() is
        // always called after either onNext or onError (after onError the rx subscriber ignores it).
        try {
            // The backend generates the guest account and returns its email, password and hash.
            String json = HttpClient.execute(SBApi.userManagerApi.createGuestAccount());
            CreateGuestAccountResult result = JsonMapper.readString(json, CreateGuestAccountResult.class);

            // loginWithCredentials saves the token and user id; if that login fails, it has
            // already called handleError before onError is sent.
            if (loginWithCredentials(result.getEmail(), result.getPassword())) {
                preferences.edit().putBoolean("isGuestLogin", true).commit();
                preferences.edit().putString("guestLoginHash", result.getHash()).commit();
                subscriber.onNext(true);
            } else {
                subscriber.onError(new Error("Login with guest account failed."));
            }
        } catch (Exception e) {
            subscriber.onError(e);
        }

        subscriber.onCompleted();
    }

    /**
     * Fetches the battle data and battle requests and posts them as {@link BattleDataEvent}.
     */
    static void refreshBattleData(ValmerixRepository repository) {
        long time = System.currentTimeMillis();
        repository.getCurrentChannelId();
        // A failed fetch yields null for that part, and the event is posted anyway with whatever
        // was loaded.
        BattleData battleData = instance.getBattleData();
        List<BattleRequest> battleRequests = instance.getBattleRequests();

        synchronized (repository.battleLock) {
            // Only a fetch that started later than the last posted one is posted. Example: fetch A
            // starts at 1000 ms and B at 1200 ms; B finishes first and stores 1200, then A finds
            // 1000 not greater than 1200 and is dropped.
            if (time > repository.lastBattleUpdate) {
                repository.lastBattleUpdate = time;
                EventBus.getDefault().post(new BattleDataEvent(battleData, battleRequests));
                XLog.debug("Battle data was updated.");
            }
        }
    }

    /**
     * Fetches the prophecies and posts them as {@link PropheciesEvent}.
     */
    static void refreshProphecies(ValmerixRepository repository) {
        long time = System.currentTimeMillis();
        repository.getCurrentChannelId();
        // A failed or checked-out fetch gives null, which is posted as well if this run is the
        // newest.
        List<ProphecyForChannel> prophecies = instance.getProphecies();

        synchronized (repository.prophecyLock) {
            // Same ordering rule as refreshBattleData, using prophecyLock and lastProphecyUpdate.
            if (time > repository.lastProphecyUpdate) {
                repository.lastProphecyUpdate = time;
                EventBus.getDefault().post(new PropheciesEvent(prophecies));
                XLog.debug("Prophecies was updated.");
            }
        }
    }

    /**
     * Fetches the app settings and stores them.
     */
    static void loadSettings(ValmerixRepository repository) {
        try {
            String json = HttpClient.execute(SBApi.valmerixApi.getSettings());
            Settings settings = JsonMapper.readString(json, Settings.class);

            // A null or failed load leaves settings unset, so the next getSettings call starts
            // another attempt. Failures are logged only.
            if (settings != null) {
                synchronized (repository.settingsLock) {
                    repository.settings = settings;
                }
            }
        } catch (Exception e) {
            XLog.logException(e);
        }
    }

    /**
     * Fetches the usage restricted status and posts it as sticky event.
     */
    static void postUsageRestricted(ValmerixRepository repository) {
        UsageRestricted usageRestricted = repository.getUsageRestricted();
        if (usageRestricted != null) {
            // Posted sticky, so subscribers that register later still receive the last
            // usage-restricted status.
            EventBus.getDefault().postSticky(usageRestricted);
        }
    }

    /* ---------------------------------------------------------------------------- *
     * THREAD POOL
     * ---------------------------------------------------------------------------- */

    /**
     * An executor with a single thread, used to run {@link #refreshTask}.
     */
    final ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(1) {
        {
            // With a maximum of one thread, scheduled refreshTask runs execute one at a time in
            // order.
            setMaximumPoolSize(1);
            setKeepAliveTime(15L, TimeUnit.SECONDS); // 15s keep alive time
            // With core timeout off, the keep-alive setting only applies to threads beyond the
            // core size, so the single core thread stays alive while idle.
            allowCoreThreadTimeOut(false);
        }
    };


}
