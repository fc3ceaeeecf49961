package com.helpshift.storage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;

/**
 * Values by key, kept in one file so that they survive restarts. Each set rewrites the file.
 */
public final class KeyValueStore {
    private final File file;
    private final HashMap<String, Serializable> values;

    @SuppressWarnings("unchecked")
    public KeyValueStore(File file) {
        this.file = file;
        HashMap<String, Serializable> stored = new HashMap<String, Serializable>();
        if (file.exists()) {
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                stored = (HashMap<String, Serializable>) in.readObject();
            } catch (IOException | ClassNotFoundException e) {
                // An unreadable file starts an empty store.
            }
        }
        this.values = stored;
    }

    /**
     * @return The value stored under the key, or null when none is.
     */
    public synchronized Object get(String key) {
        return values.get(key);
    }

    public synchronized void set(String key, Serializable value) {
        values.put(key, value);
        file.getParentFile().mkdirs();
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(values);
        } catch (IOException e) {
            // The value stays in memory for this run.
        }
    }
}
