package d0.a.o2;

/**
 * Static forwards to d0_2 and e0_2; the letters here do not match the letters of the targets, so
 * check the mapping before renaming.
 */
public final class c0_2 {
    public static final int a() {
        return d0_2.a();
    }

    public static final int b(String key, int defaultValue, int i, int i2) {
        return e0_2.a(key, defaultValue, i, i2);
    }

    public static final long c(String key, long j, long j2, long j3) {
        return e0_2.b(key, j, j2, j3);
    }

    public static final String d(String key) {
        return d0_2.b(key);
    }

    public static final boolean e(String key, boolean defaultValue) {
        return e0_2.c(key, defaultValue);
    }

    /**
     * The trailing int and Object go through to e0_2.d unchanged.
     */
    public static int f(String str, int i, int i2, int i3, int i4, Object obj) {
        return e0_2.d(str, i, i2, i3, i4, obj);
    }

    public static long g(String str, long j, long j2, long j3, int i, Object obj) {
        return e0_2.e(str, j, j2, j3, i, obj);
    }
}
