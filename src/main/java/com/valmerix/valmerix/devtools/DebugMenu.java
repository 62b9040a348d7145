/*
 * Builds a developer options dialog with three full-width buttons and handles what each one does.
 * The first asks for a numeric block id in a second dialog; confirmAdvertisingBlockId takes the
 * same edit text, activity and options dialog that are handed to that dialog's OK listener, opens
 * GameResultFragment with the id, and closes the options dialog only if the start succeeded. The
 * second posts a GcmPushEvent carrying a randomly picked line from alertMessages on the default
 * EventBus. The third builds a crash report through activity.runWithProgress. It writes a heap
 * dump, thread stack traces, the in-memory log and device properties into a temporary crashdump
 * folder, zips that folder into the external files directory, deletes the folder and reports the
 * outcome in a dialog posted to the main thread. Each part of the report has its own try/catch, so
 * one failing part does not stop the others.
 */
package com.valmerix.valmerix.devtools;

import android.os.Bundle;
import android.os.Debug;
import android.text.InputType;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.valmerix.valmerix.R;
import com.valmerix.valmerix.ValmerixActivity;
import com.valmerix.valmerix.ValmerixApplication;
import com.valmerix.valmerix.battle.ValmerixDialog;
import com.valmerix.valmerix.event.GcmPushEvent;
import com.valmerix.valmerix.answer.GameResultFragment;

import de.greenrobot.event.EventBus;
import de.rensalio.android.framework.AppContext;
import de.rensalio.android.framework.json.JsonMapper;
import de.rensalio.android.framework.util.DimensionUtils;
import de.rensalio.android.framework.util.FileUtils;
import de.rensalio.android.framework.util.SystemInfo;
import de.rensalio.android.framework.util.TimestampUtils;
import de.rensalio.android.framework.util.ZipUtils;
import de.rensalio.android.framework.async.TaskExecutor;
import de.rensalio.android.framework.util.log.MemoryLogPrinter;
import de.rensalio.android.framework.util.log.XLog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public final class DebugMenu {

  /**
   * Pool of texts for the test push; the push button picks one entry per click.
   */
  static final String[] alertMessages = {"Hey, hör auf!", "Ich bin eine echte Push-Nachricht! Ja, wirklich!", "Ich habe nichts zu sagen.", "Hallo?", "Ich bin gleich wieder weg...", "Pixelblitz ist einfach der Hammer!"};
  /**
   * Seeded once from the clock when the class loads, so the order of picked messages differs
   * between app runs.
   */
  static final Random random = new Random(System.currentTimeMillis());

  public static void show(final ValmerixActivity activity) {
    final ValmerixDialog dialog = new ValmerixDialog(activity);
    // dialog is the reference later dismissed by the crash-report and block-id paths, while
    // optionsDialog receives the button layout and is shown at the end.
    final ValmerixDialog optionsDialog = dialog.setTitle("Geh-Heim Optionen");
    final LinearLayout layout = new LinearLayout(activity);
    layout.setOrientation(LinearLayout.VERTICAL);
    // Computed once as 8 dp converted to pixels, and used as the margin on all four sides of every
    // button.
    final int buttonMargin = DimensionUtils.dpToPxGlobal(8);

    final Button advertisingBlockButton = new Button(activity);
    advertisingBlockButton.setText("Werbeblock-Ergebnis anzeigen");
    advertisingBlockButton.setOnClickListener(v -> {
      final EditText editText = new EditText(activity);
      // The number-only keyboard narrows the input, but confirmAdvertisingBlockId still parses the
      // text and catches bad values such as an empty field.
      editText.setInputType(InputType.TYPE_CLASS_NUMBER);
      // The options dialog, not this id dialog, is handed to the OK listener, which lets a
      // successful start close the menu underneath.
      new ValmerixDialog(activity).setTitle("Werbeblock-Id eingeben").setContentView(editText).setNegativeButton("Abbrechen", null).setPositiveButton("Ok", BlockIdConfirmClickListener.create(editText, activity, dialog)).show();
    });

    // An anonymous LayoutParams subclass sets the margins in its initializer, giving each button
    // full width, wrapped height and equal spacing.
    layout.addView(advertisingBlockButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT) {{
      setMargins(buttonMargin, buttonMargin, buttonMargin, buttonMargin);
    }});

    final Button inappPushButton = new Button(activity);
    inappPushButton.setText("In-App-Push anzeigen");
    inappPushButton.setOnClickListener(v -> {
      final Bundle args = new Bundle();
      // nextInt's bound equals the array length, so the index is always 0 to 5 for the six
      // messages.
      final int index = random.nextInt(alertMessages.length);
      args.putString("alertText", alertMessages[index]);
      // The chosen text travels in the bundle under the alertText key, and the event goes to the
      // default bus that GcmPushEvent subscribers listen on.
      EventBus.getDefault().post(new GcmPushEvent(true, "TEST", args));
    });

    layout.addView(inappPushButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT) {{
      setMargins(buttonMargin, buttonMargin, buttonMargin, buttonMargin);
    }});

    final Button crashReportButton = new Button(activity);
    crashReportButton.setText("Fehlerbericht erstellen");
    crashReportButton.setOnClickListener(v -> {
      // The whole report is built inside runWithProgress, with a progress text shown.
      activity.runWithProgress(() -> {
        // Remains null if the method returns early or fails before the zip file name is built; the
        // final check handles that case.
        File dumpFile = null;
        // A missing or unwritable external cache dir leaves nowhere to stage the report, so the
        // user is told and nothing else runs.
        if (activity.getExternalCacheDir() == null || !activity.getExternalCacheDir().canWrite()) {
          // The dialog is posted to the main thread instead of being built directly inside this
          // task.
          TaskExecutor.postToMain(() -> new ValmerixDialog(activity).setMessage("Du musst eine Speicherkarte in dein Gerät einlegen, bevor ein Fehlerbericht erstellt werden kann.").show().setNegativeButton(R.string.ok));
          return;
        }
        File outDir = new File(activity.getExternalCacheDir(), "crashdump");
        // A folder left from an earlier run is removed first, so the zip contains only this run's
        // files.
        if (outDir.exists()) {
          FileUtils.deleteRecursively(outDir);
        }
        // The result of mkdirs is not checked; if it fails, each write below throws and is caught
        // in its own block.
        outDir.mkdirs();
        File hprofOut = new File(outDir, "heapdump.hprof");
        File threadsOut = new File(outDir, "stacktraces.json");
        File logOut = new File(outDir, "logs.json");
        File propertiesOut = new File(outDir, "deviceInfo.json");
        try {
          // A failed heap dump is only printed, and the stack traces, log and properties are still
          // written.
          Debug.dumpHprofData(hprofOut.getAbsolutePath());
        } catch (Throwable t) {
          t.printStackTrace();
        }
        try {
          // Snapshot of every live thread mapped to its stack, serialized directly by the shared
          // Jackson mapper.
          final Map<Thread, StackTraceElement[]> threads = Thread.getAllStackTraces();
          threadsOut.createNewFile();
          FileOutputStream out = new FileOutputStream(threadsOut);
          JsonMapper.getMapper().writeValue(out, threads);
          out.flush();
          try {
            out.close();
          } catch (Exception ignored) {}
        } catch (Throwable t) {
          t.printStackTrace();
        }
        try {
          // When no in-memory log printer is set, logs.json is never created and the zip simply
          // lacks it.
          final MemoryLogPrinter memoryLogPrinter = ValmerixApplication.getInstance().debugTree;
          if (memoryLogPrinter != null) {
            final JsonNodeFactory nodeFactory = JsonMapper.getMapper().getNodeFactory();
            final ArrayNode records = new ArrayNode(nodeFactory);
            // Each record is converted in its own try, so one bad record is skipped instead of
            // losing the whole log.
            for (MemoryLogPrinter.LogRecord logRecord : memoryLogPrinter.getRecords()) {
              try {
                if (logRecord == null) {
                  continue;
                }
                final ObjectNode recordNode = new ObjectNode(nodeFactory);
                // The timestamp goes through a Joda DateTime and is stored as its toString text,
                // which is ISO 8601.
                recordNode.put("timestamp", new org.joda.time.DateTime(logRecord.timestamp).toString());
                // Log levels of the in-memory log, from most to least severe
                switch (logRecord.level) {
                  case 1:
                    recordNode.put("level", "exception");
                    break;
                  case 2:
                    recordNode.put("level", "error");
                    break;
                  case 3:
                    recordNode.put("level", "warning");
                    break;
                  case 4:
                    recordNode.put("level", "info");
                    break;
                  case 5:
                    recordNode.put("level", "debug");
                    break;
                  case 6:
                    recordNode.put("level", "verbose");
                    break;
                  // An unknown level number leaves out the level field, but the record is still
                  // added.
                  default:
                    break;
                }
                recordNode.put("tag", logRecord.tag);
                recordNode.put("message", logRecord.message);
                if (logRecord.throwable != null) {
                  // Stored as full stack trace text, because a Throwable has no direct JSON form
                  // here.
                  recordNode.put("exception", android.util.Log.getStackTraceString(logRecord.throwable));
                }
                records.add(recordNode);
              } catch (Throwable t) {
                t.printStackTrace();
              }
            }
            // Only written after the whole array is built, so a partly converted log still
            // produces a valid JSON file.
            logOut.createNewFile();
            FileOutputStream out = new FileOutputStream(logOut);
            JsonMapper.getMapper().writeValue(out, records);
            out.flush();
            try {
              out.close();
            } catch (Exception ignored) {}
          }
        } catch (Throwable t) {
          t.printStackTrace();
        }
        try {
          // Required fields come first; each optional group below has its own try, so a failing
          // group only leaves its key out of deviceInfo.json.
          ObjectNode properties = new ObjectNode(JsonMapper.getMapper().getNodeFactory());
          properties.put("package", AppContext.getApplication().getPackageName());
          properties.put("version", SystemInfo.getVersionName(AppContext.getApplication()));
          properties.put("versionCode", SystemInfo.getVersionCode(AppContext.getApplication()));
          properties.put("processorCount", SystemInfo.getCpuCount());
          try {
            properties.put("appInfo", JsonMapper.getMapper().valueToTree(SystemInfo.getApplicationFlags(AppContext.getApplication())));
          } catch (Throwable t) {
            t.printStackTrace();
          }
          try {
            properties.put("buildInfo", JsonMapper.getMapper().valueToTree(SystemInfo.getBuildInfo()));
          } catch (Throwable t) {
            t.printStackTrace();
          }
          try {
            // Every value is turned into a string with "" +, so the JSON map holds only string
            // values whatever the numeric type.
            Map<String, String> debugInfo = new HashMap<>();
            debugInfo.put("Debug.getBinderDeathObjectCount", "" + Debug.getBinderDeathObjectCount());
            debugInfo.put("Debug.getBinderLocalObjectCount", "" + Debug.getBinderLocalObjectCount());
            debugInfo.put("Debug.getBinderProxyObjectCount", "" + Debug.getBinderProxyObjectCount());
            debugInfo.put("Debug.getBinderReceivedTransactions", "" + Debug.getBinderReceivedTransactions());
            debugInfo.put("Debug.getBinderSentTransactions", "" + Debug.getBinderSentTransactions());
            debugInfo.put("Debug.getGlobalAllocCount", "" + Debug.getGlobalAllocCount());
            debugInfo.put("Debug.getGlobalAllocSize", "" + Debug.getGlobalAllocSize());
            debugInfo.put("Debug.getGlobalClassInitCount", "" + Debug.getGlobalClassInitCount());
            debugInfo.put("Debug.getGlobalClassInitTime", "" + Debug.getGlobalClassInitTime());
            debugInfo.put("Debug.getGlobalExternalAllocCount", "" + Debug.getGlobalExternalAllocCount());
            debugInfo.put("Debug.getGlobalExternalAllocSize", "" + Debug.getGlobalExternalAllocSize());
            debugInfo.put("Debug.getGlobalExternalFreedCount", "" + Debug.getGlobalExternalFreedCount());
            debugInfo.put("Debug.getGlobalExternalFreedSize", "" + Debug.getGlobalExternalFreedSize());
            debugInfo.put("Debug.getGlobalFreedCount", "" + Debug.getGlobalFreedCount());
            debugInfo.put("Debug.getGlobalFreedSize", "" + Debug.getGlobalFreedSize());
            debugInfo.put("Debug.getLoadedClassCount", "" + Debug.getLoadedClassCount());
            // getMemoryInfo fills this object in place, so it must run before any of its fields
            // are read.
            Debug.MemoryInfo memInfo = new Debug.MemoryInfo();
            Debug.getMemoryInfo(memInfo);
            debugInfo.put("Debug.getMemoryInfo.dalvikPrivateDirty", "" + memInfo.dalvikPrivateDirty);
            debugInfo.put("Debug.getMemoryInfo.dalvikPss", "" + memInfo.dalvikPss);
            debugInfo.put("Debug.getMemoryInfo.dalvikSharedDirty", "" + memInfo.dalvikSharedDirty);
            debugInfo.put("Debug.getMemoryInfo.nativePrivateDirty", "" + memInfo.nativePrivateDirty);
            debugInfo.put("Debug.getMemoryInfo.nativePss", "" + memInfo.nativePss);
            debugInfo.put("Debug.getMemoryInfo.nativeSharedDirty", "" + memInfo.nativeSharedDirty);
            debugInfo.put("Debug.getMemoryInfo.otherPrivateDirty", "" + memInfo.otherPrivateDirty);
            debugInfo.put("Debug.getMemoryInfo.otherPss", "" + memInfo.otherPss);
            debugInfo.put("Debug.getMemoryInfo.otherSharedDirty", "" + memInfo.otherSharedDirty);
            debugInfo.put("Debug.getMemoryInfo.getTotalPrivateClean", "" + memInfo.getTotalPrivateClean());
            debugInfo.put("Debug.getMemoryInfo.getTotalPrivateDirty", "" + memInfo.getTotalPrivateDirty());
            debugInfo.put("Debug.getMemoryInfo.getTotalPss", "" + memInfo.getTotalPss());
            debugInfo.put("Debug.getMemoryInfo.getTotalSharedClean", "" + memInfo.getTotalSharedClean());
            debugInfo.put("Debug.getMemoryInfo.getTotalSharedDirty", "" + memInfo.getTotalSharedDirty());
            debugInfo.put("Debug.getMemoryInfo.getTotalSwappablePss", "" + memInfo.getTotalSwappablePss());
            debugInfo.put("Debug.getNativeHeapAllocatedSize", "" + Debug.getNativeHeapAllocatedSize());
            debugInfo.put("Debug.getNativeHeapFreeSize", "" + Debug.getNativeHeapFreeSize());
            debugInfo.put("Debug.getNativeHeapSize", "" + Debug.getNativeHeapSize());
            debugInfo.put("Debug.getPss", "" + Debug.getPss());
            debugInfo.put("Debug.getThreadAllocCount", "" + Debug.getThreadAllocCount());
            debugInfo.put("Debug.getThreadAllocSize", "" + Debug.getThreadAllocSize());
            debugInfo.put("Debug.getThreadExternalAllocCount", "" + Debug.getThreadExternalAllocCount());
            debugInfo.put("Debug.getThreadExternalAllocSize", "" + Debug.getThreadExternalAllocSize());
            debugInfo.put("Debug.getThreadGcInvocationCount", "" + Debug.getThreadGcInvocationCount());
            debugInfo.put("Debug.isDebuggerConnected", "" + Debug.isDebuggerConnected());

            properties.put("debugInfo", JsonMapper.getMapper().valueToTree(debugInfo));
          } catch (Throwable t) {
            t.printStackTrace();
          }
          try {
            properties.put("heapInfo", JsonMapper.getMapper().valueToTree(SystemInfo.getMemoryInfo(AppContext.getApplication())));
          } catch (Throwable t) {
            t.printStackTrace();
          }
          try {
            // Capacity 4 matches the four runtime entries put below.
            Map<String, String> rt = new HashMap<>(4);
            rt.put("Runtime.availableProcessors", "" + Runtime.getRuntime().availableProcessors());
            rt.put("Runtime.freeMemory", "" + Runtime.getRuntime().freeMemory());
            rt.put("Runtime.maxMemory", "" + Runtime.getRuntime().maxMemory());
            rt.put("Runtime.totalMemory", "" + Runtime.getRuntime().totalMemory());
            properties.put("runtime", JsonMapper.getMapper().valueToTree(rt));
          } catch (Throwable t) {
            t.printStackTrace();
          }
          propertiesOut.createNewFile();
          FileOutputStream out = new FileOutputStream(propertiesOut);
          JsonMapper.getMapper().writeValue(out, properties);
          out.flush();
          try {
            out.close();
          } catch (Exception ignored) {}
        } catch (Throwable t) {
          t.printStackTrace();
        }
        // The loop only repeats when a zip with the generated name already exists. For example, if
        // the timestamp matches an earlier report, it tries again with a fresh timestamp. Any
        // other outcome, including an exception, breaks after one pass.
        while (true) {
          try {
            dumpFile = new File(activity.getExternalFilesDir(null), "Crashdump-" + TimestampUtils.timestamp() + ".zip");
            if (dumpFile.exists()) {
              // Timestamp was not unique, try again with a new one
              continue;
            }
            ZipUtils.compress(outDir.getAbsolutePath(), dumpFile.getAbsolutePath());
          } catch (Throwable t) {
            t.printStackTrace();
          }
          break;
        }
        try {
          // The staging folder is removed whether or not zipping succeeded, so only the zip stays
          // on the device.
          FileUtils.deleteRecursively(outDir);
        } catch (Throwable t) {
          t.printStackTrace();
        }
        final String statusMsg;
        // Success is judged by whether the zip file exists, not by whether compress returned
        // normally.
        if (dumpFile != null && dumpFile.exists()) {
          statusMsg = "Der Fehlerbericht wurde unter " + dumpFile.getAbsolutePath() + " abgelegt.";
          XLog.info("Generated CrashDump: " + dumpFile.getAbsolutePath());
        } else {
          statusMsg = "Es konnte kein Fehlerbericht erstellt werden.";
        }
        // The result message is shown through a main-thread post, the same way as the
        // missing-storage message.
        TaskExecutor.postToMain(() -> new ValmerixDialog(activity).setMessage(statusMsg).setNegativeButton("Ok", null).show());
      }, "Erstelle Fehlerbericht, bitte warten...", true);
      // The options dialog is dismissed once runWithProgress returns.
      dialog.dismiss();
    });

    layout.addView(crashReportButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT) {{
      setMargins(buttonMargin, buttonMargin, buttonMargin, buttonMargin);
    }});

    // The options dialog is shown only after all three buttons have been added to the layout.
    optionsDialog.setContentView(layout).setCancelable(true).setNegativeButton("Schließen", null).show();
  }

  // Opens the result screen for the entered block id; the options dialog only closes if that worked
  static void confirmAdvertisingBlockId(EditText editText, ValmerixActivity activity, ValmerixDialog dialog) {
    // Set only by the try below and read after it, so a failed parse or fragment start leaves the
    // options dialog open.
    boolean started;
    try {
      // Integer.valueOf throws NumberFormatException on an empty field or on a value outside int
      // range, such as 99999999999; the catch below handles it.
      Integer blockId = Integer.valueOf(editText.getText().toString());
      Bundle args = new Bundle();
      args.putInt("advertisingBlockId", blockId);
      // Opens the result screen with the id in its arguments and the bottom slide animations for
      // entering and leaving.
      activity.showFragment(GameResultFragment.class, args, R.anim.slide_bottom_in, R.anim.slide_bottom_out);
      started = true;
    } catch (Throwable t) {
      XLog.logException(t);
      started = false;
    }
    if (started) {
      dialog.dismiss();
    }
  }
}
