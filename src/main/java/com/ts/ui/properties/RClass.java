package com.ts.ui.properties;

/**
 * Holds the R class of the project that uses this library, so ids can be looked up by name.
 */
public class RClass {

    private static Class<?> _rClass;

    public static void setFromSpecificProject(Class<?> rClass) {
        _rClass = rClass;
    }

    /**
     * The id of R.id.name, or 0 when the registered R has no such id.
     */
    static int getId(String name) {
        try {
            return Class.forName(_rClass.getName() + "$id").getField(name).getInt(null);
        } catch (Exception e) {
            return 0;
        }
    }
}
