package unnamed;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Holds the songs saved in the app's folder on external storage.
 */
public class DataManager {
    private static DataManager instance;

    /**
     * Empty until loadData runs; loadData swaps in a new list, so lists already handed out keep
     * the old names.
     */
    private ArrayList<String> songNames = new ArrayList<String>();

    public static DataManager getInstance() {
        if (instance == null) {
            instance = new DataManager();
        }
        return instance;
    }

    /**
     * The app's folder under the external storage directory, made when missing; null when storage
     * is not mounted or the folder can't be made.
     */
    public File getStorageDirectory() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }
        File directory = new File(Environment.getExternalStorageDirectory(), "StarMusic");
        // A plain file named StarMusic fails both checks and gives null.
        return directory.isDirectory() || directory.mkdirs() ? directory : null;
    }

    /**
     * Reads the names of the files in the storage folder, in name order.
     */
    public void loadData(Context context) {
        ArrayList<String> names = new ArrayList<String>();
        File directory = getStorageDirectory();
        // list() is null for an unreadable folder; the names then stay empty.
        String[] files = directory == null ? null : directory.list();
        if (files != null) {
            Collections.addAll(names, files);
            Collections.sort(names);
        }
        songNames = names;
    }

    public ArrayList<String> getSongNames() {
        return songNames;
    }
}
