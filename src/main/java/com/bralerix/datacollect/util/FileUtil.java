package com.bralerix.datacollect.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class FileUtil {

    /**
     * Reads the object kept under name in the app's files dir. Returns null when there is none or
     * it cannot be read as that class.
     */
    public static <T> T getObject(Context context, String name, Class<T> clazz) {
        File file = new File(context.getFilesDir(), name);
        if (!file.exists()) {
            return null;
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(file));
            return clazz.cast(in.readObject());
        } catch (Exception e) {
            return null;
        } finally {
            IOUtils.closeSafely(in);
        }
    }

    /**
     * Writes the object (it must be Serializable) under name in the app's files dir, replacing
     * what was there.
     */
    public static void saveObject(Context context, String name, Object object) {
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(new File(context.getFilesDir(), name)));
            out.writeObject(object);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IOUtils.closeSafely(out);
        }
    }
}
