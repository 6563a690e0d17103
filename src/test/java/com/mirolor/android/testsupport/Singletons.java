package com.mirolor.android.testsupport;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * The app keeps process singletons that hold the Application they were made with. Robolectric
 * makes a new Application for every test but keeps the classes, so after each test every such
 * singleton is dropped and the next test's Application makes its own.
 * Tests that start the app's activities use it through CommunityServerRule.
 */
public final class Singletons {

    private Singletons() {
    }

    public static void reset() throws Exception {
        reset(new File("target/classes/com/mirolor/android"), "com.mirolor.android");
        // the messages' queue outlives the test's looper, which would never show the next one
        de.keyboardsurfer.android.widget.crouton.Crouton.cancelAllCroutons();
        // the object cache keys by API path, and each test's new server hands the same paths out
        Field cache = com.mirolor.android.mobile.cache.JiveObjectCache.class.getDeclaredField("cache");
        cache.setAccessible(true);
        ((android.util.LruCache<?, ?>) cache.get(com.mirolor.android.mobile.cache.JiveObjectCache.SINGLETON)).evictAll();
        // the process-wide bus is final: it forgets its subscribers instead
        for (String map : new String[]{"handlersByType", "producersByType"}) {
            Field field = com.squareup.otto.Bus.class.getDeclaredField(map);
            field.setAccessible(true);
            ((java.util.Map<?, ?>) field.get(com.mirolor.android.mobile.GlobalBus.SINGLETON)).clear();
        }
    }

    private static void reset(File directory, String packageName) throws Exception {
        File[] files = directory.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName();
            if (file.isDirectory()) {
                reset(file, packageName + "." + name);
            } else if (name.endsWith(".class") && !name.contains("$")) {
                Class<?> type = Class.forName(packageName + "." + name.substring(0, name.length() - 6), false,
                        Singletons.class.getClassLoader());
                for (Field field : type.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers) && field.getType() == type) {
                        field.setAccessible(true);
                        field.set(null, null);
                    } else if (Modifier.isStatic(modifiers) && java.util.Observable.class.isAssignableFrom(field.getType())) {
                        // final process-wide models forget the earlier tests' activities and
                        // go back to their first state (counts and flags)
                        field.setAccessible(true);
                        Object model = field.get(null);
                        ((java.util.Observable) model).deleteObservers();
                        for (Field state : field.getType().getDeclaredFields()) {
                            if (!Modifier.isStatic(state.getModifiers()) && (state.getType() == int.class || state.getType() == boolean.class)) {
                                state.setAccessible(true);
                                state.set(model, state.getType() == int.class ? (Object) 0 : (Object) false);
                            }
                        }
                    }
                }
            }
        }
    }
}
