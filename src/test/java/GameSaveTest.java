/*
 * Checks GameSave against the in-memory record store the host is started with. Values are written
 * as one record of numbers, each followed by a slash, and read back into an array of the slot
 * count. A missing store or an unreadable number reads as zero. A failed read or write keeps the
 * last value read and sets retryDelay to 100. One test checks that playSound after stopSound uses
 * a new Player, since a closed Player cannot be started again.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules every saved slot and tune rests on: GameSave's format, failures and sound player. */
public class GameSaveTest
{
    /**
     * The host must be running before any RecordStore or Player call, so the MIDlet is started
     * once for the class.
     */
    @BeforeClass
    public static void host()
    {
        GameDriver.start();
    }

    /**
     * Reads the store's single record as text, taking the latest record id as getNextRecordID
     * minus one.
     */
    private static String record(String name) throws Exception
    {
        RecordStore store = RecordStore.openRecordStore(name, true);
        try
        {
            assertEquals("one record only", 1, store.getNumRecords());
            return new String(store.getRecord(store.getNextRecordID() - 1));
        }
        finally
        {
            store.closeRecordStore();
        }
    }

    @Test
    public void valuesAreStoredAsOneSlashSeparatedRecordAndReadBack() throws Exception
    {
        GameSave save = new GameSave(3, "format");
        assertTrue(save.save(new int[] {5, 12, 0}));
        assertEquals("5/12/0/", record("format"));
        assertArrayEquals(new int[] {5, 12, 0}, save.load());

        // setValue rewrites the whole record, so slot 1 becomes 7 while slots 0 and 2 keep 5 and
        // 0, giving 5/7/0/.
        save.setValue(1, 7);
        assertEquals("5/7/0/", record("format"));
        assertEquals(7, save.getValue(1));
        assertEquals(0, save.retryDelay);
    }

    @Test
    public void aSoundStoppedWhilePlayingPlaysAgainFromANewPlayer()
    {
        GameSave sound = new GameSave(12, "sound");
        sound.playSound("08_Game_Over.mid", 1);
        Player first = sound.player;
        sound.stopSound();
        assertEquals(Player.CLOSED, first.getState());
        sound.playSound("08_Game_Over.mid", 1);
        assertNotSame("a closed player is not started again", first, sound.player);
        assertEquals(Player.STARTED, sound.player.getState());
    }

    @Test
    public void anEmptyStoreReadsAsZeros()
    {
        GameSave save = new GameSave(4, "empty");
        assertArrayEquals(new int[4], save.load());
        assertEquals(0, save.getValue(2));
    }

    @Test
    public void aShortOrDamagedRecordLeavesTheRestAtZero() throws Exception
    {
        RecordStore store = RecordStore.openRecordStore("damaged", true);
        // The x cannot be read as a number, and 9/x/3/ loads as 9, 0, 0: reading stops at the bad
        // value rather than skipping it to take the 3.
        byte[] bytes = "9/x/3/".getBytes();
        store.addRecord(bytes, 0, bytes.length);
        store.closeRecordStore();
        assertArrayEquals(new int[] {9, 0, 0}, new GameSave(3, "damaged").load());
    }

    @Test
    public void failuresKeepTheLastValueReadAndFlagARetry() throws Exception
    {
        GameSave save = new GameSave(2, "gap");
        save.setValue(1, 42);
        assertEquals(42, save.getValue(1));
        // Two slots hold indexes 0 and 1, so index 5 lies past them and still returns the 42 last
        // read.
        assertEquals("an index past the slots gives the last value read", 42, save.getValue(5));

        // The newest record id no longer exists, so reading and replacing the record both fail.
        RecordStore store = RecordStore.openRecordStore("gap", true);
        byte[] bytes = "8/9/".getBytes();
        store.deleteRecord(store.addRecord(bytes, 0, bytes.length));
        store.closeRecordStore();
        assertArrayEquals(new int[2], save.load());
        assertFalse(save.save(new int[] {1, 2}));
        assertEquals(100, save.retryDelay);
        // retryDelay is still 100 after a further setValue against the same store.
        save.setValue(0, 3);
        assertEquals(100, save.retryDelay);
    }
}
