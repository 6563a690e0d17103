/*
 * Walks every nested type of the given R classes by reflection and compares each static int field
 * with the id the runtime resources give the same name and type. It then checks the reverse lookup
 * too, so a resource whose id moved fails with its type and name in the message.
 */
package com.mirolor.android.mobile;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * The committed R classes are compiled into the code: every resource that exists must keep the id
 * they give it, or a forgotten pin in res/values/public.xml moves it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommittedResourceIdsTest {

    /** Attributes of the sliding panel library: left unpinned so its styleable keeps its order. */
    private static final Set<String> LIBRARY_ATTRS =
            new HashSet<String>(Arrays.asList("shadowHeight", "fadeColor", "flingVelocity", "dragView"));

    /**
     * Both the app's R class and the editor module's R class are checked against the app package's
     * resources.
     */
    @Test
    public void everyExistingResourceHasItsCommittedId() throws Exception {
        assertIdsMatch(com.mirolor.android.mobile.R.class);
        assertIdsMatch(com.mirolor.android.rte.R.class);
    }

    /**
     * Resources that don't exist in the app are passed over, so only moved ids fail, never removed
     * ones.
     */
    private static void assertIdsMatch(Class<?> r) throws Exception {
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        for (Class<?> type : r.getDeclaredClasses()) {
            String typeName = type.getSimpleName();
            // Styleable fields are arrays and attribute indices rather than resource ids, so that
            // type is skipped whole.
            if (typeName.equals("styleable")) {
                continue;
            }
            for (Field field : type.getDeclaredFields()) {
                // Only static int fields are ids. The listed library attributes are left out
                // because they are deliberately unpinned.
                if (!Modifier.isStatic(field.getModifiers()) || field.getType() != int.class
                        || (typeName.equals("attr") && LIBRARY_ATTRS.contains(field.getName()))) {
                    continue;
                }
                // Style names hold dots, which R field names turn into underscores, so they are
                // turned back; for example Theme_App looks up Theme.App.
                String name = typeName.equals("style") ? field.getName().replace('_', '.') : field.getName();
                // getIdentifier returns 0 when no resource has that name and type.
                int id = resources.getIdentifier(name, typeName, "com.mirolor.android.mobile");
                if (id != 0) {
                    assertEquals(typeName + "/" + name, field.getInt(null), id);
                    // The reverse lookup proves the id belongs to this resource and not to another
                    // one that took it.
                    assertEquals("com.mirolor.android.mobile:" + typeName + "/" + name, resources.getResourceName(id));
                }
            }
        }
    }
}
