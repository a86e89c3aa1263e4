/*
 * Checks the store reached through a.a() under Robolectric: dotted-path writes and reads, defaults
 * for unset paths, appends through "[]", JSON null, and a save, clear and reload round trip
 * through the file "cf" in the app's files directory. Each test starts from a cleared store.
 */
package com.dorlera.cashfreesdk.d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.content.Context;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {

    private Activity activity;
    private File file;

    @Before
    public void emptyStore() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        file = new File(activity.getFilesDir(), "cf");
        // Clears before every test, because a.a() is reached statically rather than built per
        // test, so values could otherwise carry over from one test to the next.
        a.a().a((Context) activity);
    }

    @Test
    public void writesAndReadsDottedPaths() {
        a.a().b("order.id", 7);
        a.a().b("order.customer.name", "Ann");
        assertEquals(7, a.a().a("order.id"));
        assertEquals("Ann", a.a().a("order.customer.name"));
        assertEquals("none", a.a().a("coupon.code", "none"));
    }

    @Test
    public void savedFileLoadsBackIntoAnEmptyStore() throws Exception {
        a.a().b("order.id", "o-1");
        a.a().b(activity);
        byte[] saved = Files.readAllBytes(file.toPath());
        a.a().a((Context) activity);
        // Writing the copied bytes back after the clear means the load below sees only what was
        // saved, as a restarted app would.
        Files.write(file.toPath(), saved);

        a.a().a(activity);
        assertEquals("o-1", a.a().a("order.id"));
    }

    @Test
    public void clearEmptiesTheStoreAndDeletesTheFile() {
        a.a().b("order.id", "o-1");
        a.a().b(activity);
        a.a().a((Context) activity);
        assertFalse(file.exists());
        assertNull(a.a().a("order.id"));
    }

    @Test
    public void appendsThroughBracketsAndKeepsAnOutOfRangeIndexAtTheLastLevel() {
        a.a().b("order.items[].name", "sword");
        a.a().b("order.items[].name", "shield");
        assertEquals("sword", a.a().a("order.items[0].name"));
        assertEquals("shield", a.a().a("order.items[1].name"));
        // An index past the end, here 2 with two items stored, is expected to give back the whole
        // "order" object, the last level reached, rather than null.
        assertSame(a.a().a("order"), a.a().a("order.items[2]"));
    }

    @Test
    public void jsonNullReadsAsBlankAndTakesTheDefault() {
        a.a().b("order.note", JSONObject.NULL);
        // JSONObject.NULL is expected to read back as an empty string, yet still count as unset
        // when a default is given.
        assertEquals("", a.a().a("order.note"));
        assertEquals("none", a.a().a("order.note", "none"));
    }

    @Test
    public void emptyStoreWritesNoFile() {
        a.a().b(activity);
        assertFalse(file.exists());
    }
}
