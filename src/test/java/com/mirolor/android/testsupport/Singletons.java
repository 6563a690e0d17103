package com.mirolor.android.testsupport;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * The app keeps process singletons that hold the Application they were made with. Robolectric
 * makes a new Application for every test but keeps the classes, so after each test every such
 * singleton is dropped and the next test's Application makes its own.
 */
public final class Singletons {

    private Singletons() {
    }

    public static void reset() throws Exception {
        reset(new File("target/classes/com/mirolor/android"), "com.mirolor.android");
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
                    }
                }
            }
        }
    }
}
