/*
 * A process-wide store keeps top-level keys mapped to JSONObjects, with dotted paths such as
 * "order.items[].name" to read and build nested values. It is saved to the file "cf" in the app's
 * files directory with Java object streams: the string c first, then a map of key to JSON text.
 * a(Activity) loads that file only while the map is empty, b(Activity) writes it back, and
 * a(Context) empties the map, sets b to null and deletes the file. After a(Context), a() or
 * a(Activity) must run before a(String) or b(String, Object), because both use b directly.
 */
package com.dorlera.cashfreesdk.d;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class a {

    /**
     * Sole instance, created on the first call to a().
     */
    private static a a;

    /**
     * Static, so every caller shares one map; a(Context) sets it to null.
     */
    private static HashMap<String, JSONObject> b = new HashMap<>();
    /**
     * Written ahead of the map in the file and read back first on load; nothing else in this class
     * assigns it.
     */
    private static String c = "";

    private a() {

    }

    /**
     * Also rebuilds b when a(Context) has set it to null, so calling this restores a usable map.
     */
    public static a a() {
        if (a == null) {
            a = new a();
        }

        if (b == null) {
            b = new HashMap<>();
        }
        return a;
    }

    /**
     * Looks up a dotted path such as "order.items[2].name": b["order"], then element 2 of its
     * "items" array, then "name". An index out of range, a missing key or a non-object step leaves
     * node at the last level reached. JSON null becomes "". Returns null if the first segment is
     * not stored.
     */
    public Object a(String keys) {
        // The dot is escaped because split takes a regex; "order.items[2].name" gives three
        // segments.
        String[] keysArray = keys.split("\\.");
        Object node = b.get(keysArray[0]);
        for (int i = 1; i < keysArray.length; i++) {
            if (keysArray[i].contains("[") && keysArray[i].contains("]")) {
                // Text between the first "[" and the first "]" is parsed as the index; a
                // non-numeric index throws NumberFormatException, which is not caught here.
                int index = Integer.parseInt(keysArray[i].substring(keysArray[i].indexOf("[") + 1, keysArray[i].indexOf("]")));
                String key = keysArray[i].substring(0, keysArray[i].indexOf("["));
                try {
                    if (node instanceof JSONObject) {
                        // A negative index passes this check, but get(-1) then throws
                        // JSONException, which is swallowed, so node stays unchanged.
                        if (index < ((JSONArray) ((JSONObject) node).get(key)).length()) {
                            node = ((JSONArray) ((JSONObject) node).get(key)).get(index);
                        }
                    }
                } catch (JSONException e) {
                    // Do nothing
                }
            } else {
                try {
                    if (node instanceof JSONObject) {
                        // isNull is true both for a missing key and for JSON null, so either turns
                        // node into ""; later segments are then skipped because "" is not a
                        // JSONObject.
                        if (((JSONObject) node).isNull(keysArray[i])) {
                            node = "";
                        } else {
                            node = ((JSONObject) node).get(keysArray[i]);
                        }
                    }
                } catch (JSONException e) {
                    // Do nothing
                }
            }
        }
        return node;
    }

    /**
     * A null result, or one whose text is empty or whitespace, gives defaultValue: a null leaf
     * read as "" or a value "  " both fall back.
     */
    public Object a(String keys, Object defaultValue) {
        Object returnValue = a(keys);
        if (returnValue == null || returnValue.toString().trim().length() == 0) {
            returnValue = defaultValue;
        }
        return returnValue;
    }

    /**
     * Reads the file only while the map is empty, so entries already in memory are never replaced
     * by saved data.
     */
    public void a(Activity context) {
        Log.e("CustomStorage", "deserialize");
        if (b == null) {
            b = new HashMap<>();
        }

        if (b.size() > 0) {
            return;
        }

        FileInputStream fis = null;
        try {
            fis = new FileInputStream(context.getFilesDir().getPath() + "/cf");
            ObjectInputStream ois = new ObjectInputStream(fis);
            // Read order must match b(Activity): the UTF string first, then the map.
            c = ois.readUTF();

            HashMap<String, String> tempData = (HashMap<String, String>) ois.readObject();
            for (String key : tempData.keySet()) {
                // Each value is JSON text rebuilt into a JSONObject; if one fails to parse, the
                // entries put before it stay in b.
                b.put(key, new JSONObject(tempData.get(key)));
                Log.d("CustomStorage", key + " : " + new JSONObject(tempData.get(key)));
            }
            ois.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // Closes the file stream even when an exception skipped ois.close().
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * c keeps its value, so a later b(Activity) would write it again.
     */
    public void a(Context context) {
        if (b != null) {
            b.clear();
        }
        b = null;

        File file = new File(context.getFilesDir().getPath() + "/cf");
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Does nothing when the map is null or empty, so after a(Context) no empty file is written.
     */
    public void b(Activity context) {
        Log.e("CustomStorage", "serialize");
        if (b == null || b.size() <= 0) {
            return;
        }

        Iterator<String> keys = b.keySet().iterator();
        HashMap<String, String> tempData = new HashMap<>();
        while (keys.hasNext()) {
            String key = keys.next();
            if (b.get(key) != null) {
                // Values are saved as JSON text, which a(Activity) turns back into JSONObjects.
                tempData.put(key, b.get(key).toString());
            }
        }

        try {
            File file = new File(context.getFilesDir().getPath() + "/cf");
            boolean created = false;
            if (!file.exists()) {
                created = file.createNewFile();
            }

            // createNewFile returns false when the file already exists, so exists() covers that
            // case; append=false truncates the old contents.
            if (created || file.exists()) {
                FileOutputStream fos = new FileOutputStream(file, false);
                try {
                    ObjectOutputStream oos = new ObjectOutputStream(fos);
                    oos.writeUTF(c);
                    oos.writeObject(tempData);
                    oos.flush();
                    oos.close();
                } finally {
                    // The file stream is closed even if building the ObjectOutputStream throws.
                    fos.close();
                }
            } else {
                Log.e("CustomStorage", "File not found for serialization");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the middle segments are walked; the first is the map key and the last is the leaf key.
     * With "order" alone, b["order"] becomes {"order": value}; with "order.items[].name" and "x",
     * the object {"name":"x"} is added to the array order.items on each call.
     */
    public void b(String keys, Object value) {
        String[] keysArray = keys.split("\\.");
        if (!b.containsKey(keysArray[0])) {
            b.put(keysArray[0], new JSONObject());
        }
        Object node = b.get(keysArray[0]);

        for (int i = 1; i < keysArray.length - 1; i++) {
            // Only "[]" marks an array: "items[2]" is treated as a plain key named "items[2]".
            if (keysArray[i].contains("[]")) {
                String key = keysArray[i].split("\\[")[0];
                if (node instanceof JSONObject) {
                    // A missing key or JSON null gets a new empty array; if the key holds a
                    // non-array, getJSONArray throws and node stays on the parent object.
                    if (((JSONObject) node).isNull(key)) {
                        try {
                            ((JSONObject) node).put(key, new JSONArray());
                        } catch (JSONException e) {
                            // Do Nothing
                        }
                    }
                    try {
                        node = ((JSONObject) node).getJSONArray(key);
                    } catch (JSONException e) {
                        // Do Nothing
                    }
                }
            } else {
                if (node instanceof JSONObject) {
                    // If the key holds a non-object value such as a string, node becomes that
                    // value and the final write below is skipped.
                    if (((JSONObject) node).isNull(keysArray[i])) {
                        try {
                            ((JSONObject) node).put(keysArray[i], new JSONObject());
                        } catch (JSONException e) {
                            // Do Nothing
                        }
                    }
                    try {
                        node = ((JSONObject) node).get(keysArray[i]);
                    } catch (JSONException e) {
                        // Do Nothing
                    }
                }
            }
        }

        if (node instanceof JSONObject) {
            try {
                ((JSONObject) node).put(keysArray[keysArray.length - 1], value);
            } catch (JSONException e) {
                // Do Nothing
            }
        }
        // For an array, each call adds a new one-key object rather than changing an existing
        // element.
        if (node instanceof JSONArray) {
            try {
                JSONObject object = new JSONObject();
                object.put(keysArray[keysArray.length - 1], value);
                ((JSONArray) node).put(object);
            } catch (JSONException e) {
                // Do Nothing
            }
        }
    }
}
