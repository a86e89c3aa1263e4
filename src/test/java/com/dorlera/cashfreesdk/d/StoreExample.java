package com.dorlera.cashfreesdk.d;

import android.app.Activity;
import android.content.Context;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * One short example of the store, under Robolectric: writes the path=value pairs of -Dwrites, saves
 * with b(Activity), clears with a(Context), puts the saved bytes back as a restarted app would find
 * them, loads with a(Activity) and prints each path of -Dreads. Pairs and paths are separated by ";".
 */
@RunWith(RobolectricTestRunner.class)
public class StoreExample {

    @Test
    public void run() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File file = new File(activity.getFilesDir(), "cf");
        for (String write : System.getProperty("writes").split(";")) {
            String[] pair = write.split("=", 2);
            a.a().b(pair[0], pair[1]);
            System.out.println("write " + write);
        }
        a.a().b(activity);
        byte[] saved = Files.readAllBytes(file.toPath());
        System.out.println("saved " + saved.length + " bytes to " + file.getName());
        a.a().a((Context) activity);
        System.out.println("cleared; file there: " + file.exists() + "; order read: " + a.a().a("order"));
        Files.write(file.toPath(), saved);
        a.a().a(activity);
        System.out.println("loaded after restart");
        for (String path : System.getProperty("reads").split(";")) {
            System.out.println("read " + path + " = " + a.a().a(path, "(not set)"));
        }
    }
}
