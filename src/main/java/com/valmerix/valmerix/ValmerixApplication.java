/*
 * Application subclass that sets up process-wide services once at launch: crash reporting and
 * analytics, logging whose detail depends on whether the build is debuggable, JSON mapping, the
 * shared HTTP client and the repository. onCreate runs these steps in a fixed order, stores itself
 * for getInstance, and registers with the default EventBus to log exceptions from other
 * subscribers. The other methods report the version, check Google Play Services and handle GCM
 * registration, signalling failure with -1, null or false.
 */
package com.valmerix.valmerix;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.support.multidex.MultiDex;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Pair;

import com.crashlytics.android.Crashlytics;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.deser.DeserializationProblemHandler;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.squareup.okhttp.ConnectionPool;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.SubscriberExceptionEvent;
import de.rensalio.android.framework.AppContext;
import de.rensalio.android.framework.http.AuthInterceptor;
import de.rensalio.android.framework.http.HttpClient;
import de.rensalio.android.framework.json.JsonMapper;
import de.rensalio.android.framework.util.SystemInfo;
import de.rensalio.android.framework.async.TaskExecutor;
import de.rensalio.android.framework.util.log.AndroidLogPrinter;
import de.rensalio.android.framework.util.log.CrashlyticsPrinter;
import de.rensalio.android.framework.util.log.MemoryLogPrinter;
import de.rensalio.android.framework.util.log.XLog;
import com.valmerix.valmerix.ui.font.AvenirFonts;

import app.kit.core.Fabric;

import java.io.IOException;
import java.security.MessageDigest;
import java.util.Map;

public class ValmerixApplication extends Application {

	// allow up to 8 parallel HTTP connections
	static {
		// Set in a static initializer so the property is in place as soon as the class loads,
		// before onCreate or any connection.
		System.setProperty("http.maxConnections", Integer.toString(8));
	}

	/**
	 * True for debuggable builds; it selects verbose logging, the memory printer, key-hash logging
	 * and staging credentials, and the JSON problem handler reads it live on each call.
	 */
	public boolean					stagingEnabled					= false;

	/**
	 * Only assigned in debuggable builds, so readers must expect null otherwise.
	 */
	public MemoryLogPrinter			debugTree						= null;

	private static ValmerixApplication instance = null;

	@Override
	protected void attachBaseContext(final Context base) {
		super.attachBaseContext(base);
		// MultiDex must be installed here, before onCreate, so the code that follows can load
		// classes from secondary dex files.
		MultiDex.install(this);
	}

	@Override
	public void onCreate() {
		// Taken before super.onCreate; the ApplicationLaunchTime value at the end is measured from
		// here, e.g. start 1000 and end 1350 gives 350ms.
		final long start = System.currentTimeMillis();
		super.onCreate();

		// Assigned first so code run later in onCreate can already reach the application;
		// getInstance returns null before this.
		instance = this;

		// Initialize Fabric
		Fabric.initializeWith(this, new Crashlytics());
		
		// disable Flurry logging
		FlurryAgent.setLogEnabled(false);

		// initialize Flurry with the application API key
		FlurryAgent.init(this, "YOUR_FLURRY_API_KEY");

		AppContext.initialize(this);

		// ## 1. Initialize logger

		stagingEnabled = SystemInfo.isDebuggable(this);

		// initialize the Fabric/Crashlytics logger
		try {
			// A failure here only drops the Crashlytics printer; the logging setup below still
			// runs.
			XLog.addPrinter(new CrashlyticsPrinter(CrashlyticsPrinter.ignoredExceptionTypes));
		} catch (final Throwable e) {
			// continue without the Crashlytics logger
			e.printStackTrace();
		}

		// adjust the priorities of the asynchronous and background threads
		TaskExecutor.lowerAsyncPriority();
		TaskExecutor.lowerBackgroundPriority();

		// handle uncaught exceptions on background threads
		TaskExecutor.setUncaughtExceptionHandler(UncaughtExceptionLogger.getInstance());

		// Release builds log at level 4 with thread names and timestamps; debuggable builds add
		// Logcat and memory printers and use level 6 with file and method names.
		if (!stagingEnabled) {
			XLog.setLevel(4);
			XLog.setFileNameEnabled(false);
			XLog.setMethodNameEnabled(false);
			XLog.setThreadNameEnabled(true);
			XLog.setTimestampEnabled(true);
		} else {
			XLog.addPrinter(new AndroidLogPrinter());

			debugTree = new MemoryLogPrinter();
			XLog.addPrinter(debugTree);

			// enable file and method names in logging only in debug builds
			XLog.setLevel(6);
			XLog.setFileNameEnabled(true);
			XLog.setMethodNameEnabled(true);
			XLog.setThreadNameEnabled(false);
			XLog.setTimestampEnabled(false);
		}

		// ## 1.1. log the key hashes of the signing certificates

		if (stagingEnabled) {
			try {
				final PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
				// One SHA digest per signing certificate, Base64-encoded; an exception on any
				// certificate is logged and ends the loop, so later ones are not printed.
				for (final Signature signature : info.signatures) {
					final MessageDigest md = MessageDigest.getInstance("SHA");
					md.update(signature.toByteArray());
					XLog.info("KeyHash: " + Base64.encodeToString(md.digest(), Base64.DEFAULT));
				}
			} catch (final Exception e) {
				XLog.logException(e);
			}
		}

		// ## 2. Maximize the UI thread priority
		try {
			// onCreate runs on the main thread, so this raises the UI thread itself; a refusal is
			// logged and startup continues.
			Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
		} catch (final Throwable e) {
			XLog.logExceptionWithMessage("Maximizing UI thread priority failed.", e);
		}

		// ## 3. Add build information to Crashlytics
		final Map<String, String> buildInfo = SystemInfo.getBuildInfo();
		for (final Map.Entry<String, String> entry : buildInfo.entrySet()) {
			Crashlytics.setString(entry.getKey(), entry.getValue());
		}

		// ## 4. Add memory information to Crashlytics
		final Map<String, String> memoryInfo = SystemInfo.getMemoryInfo(this);
		// Memory figures are recorded once, at launch, as Crashlytics keys.
		for (final Map.Entry<String, String> entry : memoryInfo.entrySet()) {
			Crashlytics.setString(entry.getKey(), entry.getValue());
		}

		if (stagingEnabled) {
			// ## 4.1 Print build- and memory information
			XLog.verbose(buildInfo.toString());
			XLog.verbose(memoryInfo.toString());
		}

		// ## 5. Load the fonts

		AvenirFonts.init(getResources());

		// ## 6. Configure JSON (de-)serialization

		final DeserializationProblemHandler problemHandler = new DeserializationProblemHandler() {

			// Returning true reports the unknown property as handled, so Jackson does not fail the
			// whole object; the field is only logged as an error.
			@Override
			public boolean handleUnknownProperty(final DeserializationContext ctxt, final JsonParser p, final JsonDeserializer<?> d,
					final Object beanOrClass, final String keyName) throws IOException, JsonProcessingException {

				// log the event
				XLog.error("Unknown Json Field '" + keyName + "', no member can handle this type in Object '" + beanOrClass + "'");

				if (stagingEnabled) {
					XLog.verbose("DeserializationContext: '" + ctxt + "', JsonParser: '" + p + "', JsonDeserializer: '" + d + "', Object: '"
							+ beanOrClass + "', String '" + keyName + "'");
				}

				// we handled the error, no failure
				return true;
			}
		};

		// initialize the shared JSON mapper
		JsonMapper.configure();

		// enable deserialization of empty arrays to object instances
		JsonMapper.getMapper().enable(DeserializationFeature.ACCEPT_EMPTY_ARRAY_AS_NULL_OBJECT);
		// register custom deserialization problem handler instance
		JsonMapper.getMapper().addHandler(problemHandler);

		// ## 7. Initialize HTTP client

		final ConnectionPool connPool = new ConnectionPool(8, 1000L * 60 * 5);
		
		// The pool built above keeps up to 8 idle connections for 1000 × 60 × 5 = 300000 ms, five
		// minutes; it is attached to the shared client after the timeouts are set.
		HttpClient.setConnectTimeout();
		HttpClient.setReadTimeout();

		HttpClient.client.setConnectionPool(connPool);

		// add authentication handling
		if (stagingEnabled) {
			// HTTP basic auth credentials for the staging server
			HttpClient.client.setAuthenticator(new AuthInterceptor() {

				{
					// Runs once, in the anonymous authenticator's initializer and only in
					// debuggable builds, adding the staging host entry under the map's lock.
					synchronized (credentials) {
						credentials.put("staging-server.example", new Pair<String, String>("STAGING_USER", "STAGING_PASSWORD"));
					}
				}
			});
		}

		// ## 8. Initialize the repository
		ValmerixRepository.initialize(this);

		// ## 9. Custom crash information

		try {
			// 0 (SCREENLAYOUT_SIZE_UNDEFINED) records "?", and 1, 2, 4, 8, 16, 32 record ldpi
			// through xxxhdpi, e.g. 8 gives xhdpi; any other value sets no key, and a missing
			// resource is ignored.
			final int setting = getResources().getInteger(R.integer.dpiLevel);
			switch (setting) {
				case Configuration.SCREENLAYOUT_SIZE_UNDEFINED:
					Crashlytics.setString("dpiLevel", "?");
					break;
				case 1:
					Crashlytics.setString("dpiLevel", "ldpi");
					break;
				case 2:
					Crashlytics.setString("dpiLevel", "mdpi");
					break;
				case 4:
					Crashlytics.setString("dpiLevel", "hdpi");
					break;
				case 8:
					Crashlytics.setString("dpiLevel", "xhdpi");
					break;
				case 16:
					Crashlytics.setString("dpiLevel", "xxhdpi");
					break;
				case 32:
					Crashlytics.setString("dpiLevel", "xxxhdpi");
					break;
				default:
					break;
			}
		} catch (final Throwable t) {
			// ignore, not available
		}

		try {
			final DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
			if (displayMetrics != null) {
				// One string of pixel size, physical dpi and densities, e.g. 1080*1920px /
				// 480.0*480.0dpi / density: 3.0, densityDpi:480, scaledDensity: 3.0.
				Crashlytics.setString("DisplayMetrics", displayMetrics.widthPixels + "*" + displayMetrics.heightPixels
						+ "px / " + displayMetrics.xdpi + "*" + displayMetrics.ydpi + "dpi / density: " + displayMetrics.density
						+ ", densityDpi:" + displayMetrics.densityDpi + ", scaledDensity: " + displayMetrics.scaledDensity);
			}
		} catch (final Throwable t) {
			// ignore, not available
		}

		try {
			// Each crash-info block has its own catch, so one unavailable value skips only its
			// key.
			Crashlytics.setInt("Processor core count", SystemInfo.getCpuCount());
		} catch (final Throwable t) {
			// ignore, not available
		}

		// From here on, EventBus calls onEvent below when a subscriber throws; exceptions raised
		// before this registration are not logged by it.
		EventBus.getDefault().register(this);

		Crashlytics.setString("GIT_SHA", "9c60aaa");
		Crashlytics.setString("GIT_BRANCH", "release/2.0");
		Crashlytics.setString("BUILD_TIME", "2016-01-14T17:02Z");
		Crashlytics.setString("HOST", "build-host.example");
		Crashlytics.setString("ApplicationLaunchTime", (System.currentTimeMillis() - start) + "ms");

	}

	public void onEvent(final SubscriberExceptionEvent event) {
		// EventBus finds this handler by its onEvent name and parameter type; a null event is
		// ignored.
		if (event != null) {
			XLog.logExceptionWithMessage("Exception occured in EventBus subscriber '" + event.causingSubscriber + "'", event.throwable);
		}
	}

	public static ValmerixApplication getInstance() {
		return instance;
	}

	public final int getVersionCode() {
		int result;
		try {
			// Returns -1 when the package lookup fails, so callers must treat a negative code as
			// unknown.
			final PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			result = packageInfo.versionCode;
		} catch (final PackageManager.NameNotFoundException e) {
			XLog.logException(e);
			result = -1;
		}
		return result;
	}

	public final String getVersionName() {
		String result;
		try {
			final PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			result = packageInfo.versionName;
		} catch (final PackageManager.NameNotFoundException e) {
			XLog.logException(e);
			result = null;
		}
		return result;
	}

	public final boolean isGooglePlayServicesAvailable() {
		boolean result;
		// Any status other than SUCCESS, including ones the user could resolve, counts as
		// unavailable and logs a warning.
		if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(this) != ConnectionResult.SUCCESS) {
			XLog.warn("Google Play Services unavailable!");
			result = false;
		} else {
			result = true;
		}
		return result;
	}

	public final String registerForGcm() {
		final GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		String result;
		try {
			// register blocks on the network, so callers must stay off the main thread; an
			// IOException is logged and returns null, as does a null registration id.
			result = gcm.register("YOUR_GCM_SENDER_ID");

			if (result != null) {
				XLog.verbose("Registed device in GCM, deviceId: " + result);
			}

		} catch (final IOException e) {
			XLog.logException(e);
			result = null;
		}
		return result;
	}

	public final boolean unregisterFromGcm() {
		boolean result;

		final GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		try {
			// Reports true only when unregister returns without an IOException.
			gcm.unregister();
			result = true;
		} catch (IOException e) {
			XLog.logException(e);

			result = false;
		}

		return result;
	}
}
