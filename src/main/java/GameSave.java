/*
 * Stores a fixed number of integers in a named record store and plays MIDI sounds through one
 * shared Player. load and save each open the store, read or replace the record with ID
 * getNextRecordID() - 1 as text in which every value ends in "/", and close it in finally.
 * getValue and setValue build on them as a read and a read-modify-write. Failures are swallowed:
 * load returns zeros for unread slots, while save returns false and sets retryDelay to 100. The
 * sound methods share the player and currentSound fields.
 */
import java.io.IOException;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.rms.RecordStore;

public class GameSave
{
    protected String storeName = "aaa";
    int state;
    int retryDelay = 0;
    int storedValue;
    RecordStore recordStore;
    int valueCount;
    int cachedValue;
    Runtime runtime = Runtime.getRuntime();
    byte[] data;
    public boolean soundEnabled = true;
    private String currentSound = "bb";
    Player player;
    Player backgroundPlayer;
    Thread thread;
    int playingId = -1;
    VolumeControl volumeControl;
    byte newFlag;
    byte priority = 3;
    public byte voidCount;
    boolean saving;

    /**
     * count sets valueCount, which fixes the length of the array load returns, so indexes given to
     * getValue and setValue must be below it.
     */
    public GameSave(int count, String name)
    {
        this.state = 2;
        this.storedValue = count;
        this.storeName = name;
        this.valueCount = count;
    }

    /**
     * An index outside 0..valueCount-1 throws inside the try and is swallowed, so the result is
     * whatever cachedValue held from the last successful read, which starts at 0.
     */
    public int getValue(int index)
    {
        this.recordStore = null;
        try
        {
            int[] loaded = load();
            this.cachedValue = loaded[index];
        } catch (Exception ignored) {}
        return this.cachedValue;
    }

    /**
     * Loads every value, replaces one and saves the whole array; unlike getValue, an out-of-range
     * index throws here before anything is saved.
     */
    public void setValue(int index, int value)
    {
        this.retryDelay = 0;
        int[] values = load();
        values[index] = value;
        boolean success = save(values);
        if (success)
        {
            this.retryDelay = 0;
        }
        else
        {
            this.retryDelay = 100;
        }
    }

    public int[] load()
    {
        int[] values = new int[this.valueCount];
        this.recordStore = null;
        try
        {
            this.recordStore = RecordStore.openRecordStore(this.storeName, true);
            // An empty store leaves all slots at 0. With valueCount 2 and the record "12/7/", the
            // loop reads 12 and then 7; a record with too few slashes makes indexOf return -1,
            // substring throws, and the remaining slots stay 0.
            if (this.recordStore.getNumRecords() != 0)
            {
                // the last record holds the values, each one followed by "/"
                String dataStr = new String(this.recordStore.getRecord(this.recordStore.getNextRecordID() - 1));
                int pos = 0;
                int valIdx = 0;
                for (int i = 0; i < values.length; i++)
                {
                    valIdx = dataStr.indexOf("/", pos);
                    values[i] = Integer.parseInt(dataStr.substring(pos, valIdx));
                    pos = valIdx + 1;
                }
            }
            this.recordStore.closeRecordStore();
            this.recordStore = null;
        }
        catch (Exception ignored) {}
        finally
        {
            // Runs only when an exception skipped the normal close, because that path nulls the
            // field.
            try { if (this.recordStore != null) { this.recordStore.closeRecordStore(); this.recordStore = null; } } catch (Exception e) {}
        }
        return values;
    }

    public boolean save(int[] data)
    {
        boolean success = true;
        this.retryDelay = 0;
        this.recordStore = null;
        System.gc();
        try
        {
            this.recordStore = RecordStore.openRecordStore(this.storeName, true);
            // {12, 7} becomes "12/7/", the format load parses.
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < data.length; i++)
            {
                sb.append(data[i]);
                sb.append("/");
            }
            byte[] bytes = sb.toString().getBytes();
            // The store holds one record: the first save adds it, and each later save deletes the
            // record with the latest assigned ID before adding the new one.
            if (this.recordStore.getNumRecords() == 0)
            {
                this.recordStore.addRecord(bytes, 0, bytes.length);
            }
            else
            {
                this.recordStore.deleteRecord(this.recordStore.getNextRecordID() - 1);
                this.recordStore.addRecord(bytes, 0, bytes.length);
            }
            this.recordStore.closeRecordStore();
            this.recordStore = null;
        }
        catch (Exception e)
        {
            success = false;
            this.retryDelay = 100;
        }
        finally
        {
            try { if (this.recordStore != null) { this.recordStore.closeRecordStore(); this.recordStore = null; } } catch (Exception e1) {}
        }
        return success;
    }

    /**
     * A repeated name restarts the existing player while it is open. A new name, or a player that
     * stopSound closed or that could not be made, closes the old player and loads the file from
     * /image/Sound/ as MIDI.
     */
    public void playSound(String name, int loopCount)
    {
        if (this.soundEnabled)
        {
            // Names are compared with ==, so only the same String object as the previous call
            // counts as a repeat; an equal string built elsewhere reloads the file.
            if (this.currentSound == name && this.player != null && this.player.getState() != Player.CLOSED)
            {
                try
                {
                    this.player.setLoopCount(loopCount);
                    this.player.start();
                }
                catch (MediaException e) {}
            }
            else
            {
                this.currentSound = name;
                if (this.player != null) this.player.close();
                try
                {
                    this.player = Manager.createPlayer(getClass().getResourceAsStream("/image/Sound/" + name), "audio/midi");
                    this.player.realize();
                    this.player.prefetch();
                    this.player.setLoopCount(loopCount);
                    this.player.start();
                }
                catch (MediaException e)
                {
                    e.printStackTrace();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Only a STARTED player is stopped and closed; a realized or prefetched one stays open, so a
     * later playSound with the same name restarts it instead of reloading it.
     */
    public void stopSound()
    {
        if (this.player == null) return;
        if (this.player.getState() == Player.CLOSED) return;
        try
        {
            if (this.player.getState() == Player.STARTED)
            {
                this.player.stop();
                this.player.close();
            }
        }
        catch (MediaException e) {}
    }

    public void playDefaultSound()
    {
        playSound("00_se_kaso.mid", 1);
    }

    public void stopPlayback()
    {
        // A playingId of -1 means there is nothing to stop; otherwise the player is stopped,
        // rewound to the start and playingId is reset.
        if (this.playingId != -1)
        {
            try
            {
                this.player.stop();
                this.player.setMediaTime(0L);
            }
            catch (MediaException e)
            {
                e.printStackTrace();
            }
            this.playingId = -1;
        }
    }

    public void resumeSound()
    {
        // A stopped but ready player is restarted to play once.
        if (this.player.getState() == Player.PREFETCHED)
        {
            try
            {
                this.player.setLoopCount(1);
                this.player.start();
            }
            catch (MediaException e) {}
        }
    }
}
