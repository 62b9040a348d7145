/*
 * Builds and holds one process-wide instance that registers kits by their class, links their
 * initialization tasks into a dependency graph and starts them on a priority thread pool.
 * initializeWith fills in default settings, flattens kit containers into a class-keyed map,
 * publishes the instance, tracks the current activity through lifecycle callbacks, and then
 * initializes the kits. Each kit's initialization waits on a core kit's task and on the kits named
 * in its DependsOn annotation. Kit success reports are counted, so the caller's callback hears
 * success only after every registered kit has succeeded.
 */
package app.kit.core;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import app.kit.core.internal.executor.DependsOn;
import app.kit.core.internal.executor.MissingKitException;
import app.task.executor.PriorityThreadPool;
import app.kit.core.internal.id.IdManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

public class Fabric {
    /**
     * getLogger returns this before any instance exists. Its threshold is INFO, so debug output is
     * dropped until initialization.
     */
    static final Logger noOpLogger = new AndroidLogger();
    /**
     * Volatile so that the double-checked locking in initializeWith publishes a fully built
     * reference to other threads.
     */
    static volatile Fabric instance;
    final boolean debuggable;
    final Logger logger;
    public final ExecutorService executorService;
    /**
     * A weak reference, so tracking the current activity does not keep that activity from being
     * collected.
     */
    public WeakReference<Activity> currentActivity;
    public LifecycleBinder activityLifecycle;
    private final Context context;
    private final Handler mainHandler;
    private final Map<Class<? extends Kit>, Kit> kitsByClass;
    private final InitializationCallback<?> kitsCallback;
    private final InitializationCallback<Fabric> initCallback;
    private AtomicBoolean initialized;
    private final IdManager idManager;

    private Fabric(Context context, Map<Class<? extends Kit>, Kit> kits, PriorityThreadPool threadPool, Handler handler, Logger logger, boolean debuggable, InitializationCallback callback, IdManager idManager) {
        this.context = context;
        this.kitsByClass = kits;
        this.executorService = threadPool;
        this.mainHandler = handler;
        this.logger = logger;
        this.debuggable = debuggable;
        this.initCallback = callback;
        this.initialized = new AtomicBoolean(false);
        final int kitCount = kits.size();
        // Reports overall success once every kit has reported success.
        this.kitsCallback = new InitializationCallback() {
            // The latch holds one count per registered kit. With three kits, the third success
            // brings it to 0, marks the instance initialized and calls initCallback.success. With
            // no kits, no kit ever receives this callback, so success is never reported.
            final CountDownLatch latch = new CountDownLatch(kitCount);

            @Override
            public final void success() {
                latch.countDown();

                if (latch.getCount() == 0) {
                    Fabric.this.initialized.set(true);
                    Fabric.this.initCallback.success();
                }

            }

            @Override
            public final void failure(Exception exception) {
                // A failure is passed on at once and leaves the latch alone, so the instance stays
                // marked uninitialized.
                Fabric.this.initCallback.failure(exception);
            }
        };
        this.idManager = idManager;
    }

    public static Fabric initializeWith(Context context, Kit... kits) {
        // Double-checked locking means only the first call builds an instance. Later calls, even
        // with different kits, return the existing instance unchanged.
        if (instance == null) {
            synchronized (Fabric.class) {
                if (instance == null) {
                    Builder builder = new Builder(context);
                    if (null != builder.kits) {
                        throw new IllegalStateException("Kits already set.");
                    }
                    builder.kits = kits;

                    if (builder.executor == null) {
                        builder.executor = PriorityThreadPool.createPool();
                    }

                    if (builder.handler == null) {
                        builder.handler = new Handler(Looper.getMainLooper());
                    }

                    if (builder.logger == null) {
                        if (builder.debuggable) {
                            builder.logger = new AndroidLogger((byte) 0);
                        } else {
                            builder.logger = new AndroidLogger();
                        }
                    }

                    if (builder.packageName == null) {
                        builder.packageName = builder.context.getPackageName();
                    }

                    if (builder.initCallback == null) {
                        builder.initCallback = InitializationCallback.EMPTY;
                    }

                    Object kitMap;
                    // If the caller passes a null varargs array explicitly, the result is an empty
                    // kit map rather than an exception.
                    if (builder.kits == null) {
                        kitMap = new HashMap();
                    } else {
                        Collection kitList = Arrays.asList(builder.kits);
                        kitMap = new HashMap(kitList.size());
                        registerKits((Map) kitMap, kitList);
                    }

                    // Receives every registered kit, including kits taken out of KitContainers.
                    IdManager idManager = new IdManager(builder.context, builder.packageName, builder.appIdentifier, ((Map) kitMap).values());
                    Fabric fabric = new Fabric(builder.context, (Map) kitMap, builder.executor, builder.handler, builder.logger, builder.debuggable, builder.initCallback, idManager);
                    // The instance is published before the kits are initialized, so code that runs
                    // during kit initialization can reach it through getKit and getLogger.
                    instance = fabric;
                    fabric.setActivity(fabric.context instanceof Activity ? (Activity) fabric.context : null);
                    fabric.activityLifecycle = new LifecycleBinder(fabric.context);
                    fabric.activityLifecycle.registerListener(new LifecycleBinder.ActivityListener() {
                        @Override
                        public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                            fabric.setActivity(activity);
                        }

                        @Override
                        public final void onActivityStarted(Activity activity) {
                            fabric.setActivity(activity);
                        }

                        @Override
                        public final void onActivityResumed(Activity activity) {
                            fabric.setActivity(activity);
                        }
                    });
                    fabric.initializeKits(fabric.context);
                }
            }
        }

        return instance;
    }

    public final Fabric setActivity(Activity activity) {
        // Called on created, started and resumed events, so it holds the activity that most
        // recently reached any of those states.
        this.currentActivity = new WeakReference(activity);
        return this;
    }

    private void initializeKits(Context context) {
        // The package scan runs on the executor. Its Future goes to the core kit and is not
        // awaited here, so this method does not block on the scan.
        Future packageFuture = this.executorService.submit(new KitsFinder(context.getPackageCodePath()));
        Collection kits = this.kitsByClass.values();
        CoreKit coreKit = new CoreKit(packageFuture, kits);
        List kitList = new ArrayList(kits);
        // Kit's natural ordering decides the order of parameter injection, dependency linking and
        // the initialize() calls below.
        Collections.sort(kitList);
        // The core kit gets the empty callback, so its completion is not counted against the
        // latch, which is sized only for registered kits.
        coreKit.injectParameters(context, this, InitializationCallback.EMPTY, this.idManager);
        for (Kit kit : (List<Kit>) kitList) {
            kit.injectParameters(context, this, this.kitsCallback, this.idManager);
        }

        coreKit.initialize();
        StringBuilder kitsIdentifiersBuilder;
        // The kit listing is built only when debug output would actually be written.
        if (this.getLogger().isLoggable(Log.DEBUG)) {
            kitsIdentifiersBuilder = new StringBuilder("Initializing io.fabric.sdk.android:fabric [Version: 1.3.10.97], with the following kits:\n");
        } else {
            kitsIdentifiersBuilder = null;
        }

        for (Kit next : (List<Kit>) kitList) {
            // Each registered kit waits on the core kit's task. Dependencies are attached before
            // initialize() is called on that kit.
            next.initializationTask.addDependency(coreKit.initializationTask);
            linkKitDependencies(this.kitsByClass, next);
            next.initialize();
            if (kitsIdentifiersBuilder != null) {
                kitsIdentifiersBuilder.append(next.getIdentifier()).append(" [Version: ").append(next.getVersion()).append("]\n");
            }
        }

        if (kitsIdentifiersBuilder != null) {
            this.getLogger().d("Fabric", kitsIdentifiersBuilder.toString());
        }
    }

    // Makes the kit's initialization wait for every kit named in its DependsOn annotation;
    // an interface dependency matches every registered kit implementing it.
    private static void linkKitDependencies(Map<Class<? extends Kit>, Kit> allKits, Kit kit) {
        DependsOn dependsOn = kit.getClass().getAnnotation(DependsOn.class);

        if (dependsOn != null) {
            Class[] dependencies = dependsOn.value();
            int count = dependencies.length;

            nextDependency:
            for (int index = 0; index < count; ++index) {
                Class depClass = dependencies[index];
                // An interface that no registered kit implements adds no dependency and raises no
                // error. Once the iterator is used up, the labelled continue moves on to the next
                // dependency.
                if (depClass.isInterface()) {
                    Iterator kitIterator = allKits.values().iterator();

                    while (true) {
                        while (true) {
                            if (!kitIterator.hasNext()) {
                                continue nextDependency;
                            }

                            Kit availableKit = (Kit) kitIterator.next();
                            if (depClass.isAssignableFrom(availableKit.getClass())) {
                                kit.initializationTask.addDependency(availableKit.initializationTask);
                            }
                        }
                    }
                }

                // The map is keyed by each kit's runtime class, so a concrete dependency must be
                // registered under exactly that class. An instance of a subclass does not match.
                if (allKits.get(depClass) == null) {
                    throw new MissingKitException("Referenced Kit was null, does the kit exist?");
                }

                kit.initializationTask.addDependency(allKits.get(depClass).initializationTask);
            }
        }
    }

    public static <T extends Kit> T getKit(Class<T> kitClass) {
        if (instance == null) {
            throw new IllegalStateException("Must Initialize Fabric before using singleton()");
        } else {
            // Returns null for any class that was never registered, because the lookup uses the
            // exact runtime class.
            return (T) instance.kitsByClass.get(kitClass);
        }
    }

    public static Logger getLogger() {
        // Never returns null. Before initialization it returns the shared INFO-threshold logger.
        return instance == null ? noOpLogger : instance.logger;
    }

    public static boolean isDebuggable() {
        return instance == null ? false : instance.debuggable;
    }

    private static void registerKits(Map<Class<? extends Kit>, Kit> target, Collection<? extends Kit> kits) {
        Iterator kitIterator = kits.iterator();

        while (kitIterator.hasNext()) {
            Kit kit = (Kit) kitIterator.next();
            // Keyed by runtime class, so a later kit of the same class replaces an earlier one. A
            // container stays registered itself, and its kits are added recursively.
            target.put(kit.getClass(), kit);
            if (kit instanceof KitContainer) {
                registerKits(target, ((KitContainer) kit).getKits());
            }
        }

    }

    public static final class Builder {
        final Context context;
        boolean debuggable;
        Logger logger;
        String packageName;
        String appIdentifier;
        PriorityThreadPool executor;
        Handler handler;
        InitializationCallback<Fabric> initCallback;
        Kit[] kits;

        public Builder(Context context) {
            if (context == null) {
                throw new IllegalArgumentException("Context must not be null.");
            } else {
                // Keeps the application context rather than the context passed in, so an activity
                // passed here is not the one stored.
                this.context = context.getApplicationContext();
            }
        }
    }
}
