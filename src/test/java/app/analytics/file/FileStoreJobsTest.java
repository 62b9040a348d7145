/*
 * JUnit tests of the analytics file stores, each on a fresh temporary directory with null as the
 * first constructor argument. GzipFileStore takes one event, reports its size and free space, and
 * then rolls the queue into a gzip file; that file reads back as an int length followed by the
 * event bytes, and deleteSentFiles removes it. QueueFileStore still holds its data after a
 * roll-over to a blocked target fails. FileRollOverTask cancels timed roll-over when the policy
 * reports that nothing rolled.
 */
package app.analytics.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.junit.Test;

/** Events go into the queue file, roll over into a gzip file, and sent files are deleted. */
public class FileStoreJobsTest {

    @Test
    public void eventsRollOverIntoGzipFile() throws Exception {
        File dir = Files.createTempDirectory("events").toFile();
        GzipFileStore store = new GzipFileStore(null, dir, "events.tap", "rolled");
        assertTrue(store.isEmpty());
        store.writeBytes("hello".getBytes("UTF-8"));
        // 9 is the 4-byte length prefix plus the 5 bytes of "hello", the same layout the gzip file
        // is read back with below.
        assertEquals(9, store.size());
        // canFit(5, 18) holds and canFit(5, 17) does not: 9 stored bytes, plus 4 for the prefix,
        // plus 5 for the event makes exactly 18.
        assertTrue(store.canFit(5, 18));
        assertFalse(store.canFit(5, 17));

        store.rollFile("events_1.tap.gz");
        // The roll-over leaves the queue empty; the event now lives only in the rolled file.
        assertTrue(store.isEmpty());
        List<File> files = store.getFiles();
        assertEquals("events_1.tap.gz", files.get(0).getName());
        try (DataInputStream in = new DataInputStream(new GZIPInputStream(new FileInputStream(files.get(0))))) {
            byte[] event = new byte[in.readInt()];
            in.readFully(event);
            assertEquals("hello", new String(event, "UTF-8"));
        }
        store.deleteSentFiles(files);
        assertTrue(store.getAllFiles().isEmpty());
    }

    @Test
    public void failedRollOverKeepsTheQueue() throws Exception {
        File dir = Files.createTempDirectory("events").toFile();
        QueueFileStore store = new QueueFileStore(null, dir, "events.tap", "rolled");
        store.writeBytes("hello".getBytes("UTF-8"));
        new File(dir, "rolled/taken").mkdirs(); // a folder stands where the rolled file would go
        try {
            // A directory already occupies the rolled file's path, so rollFile must throw
            // IOException.
            store.rollFile("taken");
            fail();
        } catch (IOException expected) {
        }
        store.writeBytes("world".getBytes("UTF-8"));
        // 18 = 9 for "hello", still queued after the failed roll, plus 9 for "world"; a queue lost
        // in the failure would give 9.
        assertEquals(18, store.size());
    }

    @Test
    public void timedRollOverStopsWhenNothingRolled() {
        final boolean[] cancelled = {false};
        // The policy reports that nothing rolled over, and a single run of the task must then call
        // cancelTimeBasedFileRollOver.
        new FileRollOverTask(null, new FileRollOverPolicy() {
            @Override public boolean rollFileOver() { return false; }
            @Override public void cancelTimeBasedFileRollOver() { cancelled[0] = true; }
        }).run();
        assertTrue(cancelled[0]);
    }
}
