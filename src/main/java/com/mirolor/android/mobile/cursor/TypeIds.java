package com.mirolor.android.mobile.cursor;

public final class TypeIds {

    // Values written to the type id column of the matrix cursors.

    // private constructor to make class not instantiable and not extensible.
    private TypeIds() {
    }

    /**
     * Each value must stay unique, because it identifies which factory produced a merged row.
     */
    public static final int JIVE_PERSON = 1;
    public static final int JIVE_PLACE = 2;
}
