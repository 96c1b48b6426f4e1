package d0.a.o2;

import kotlinx.coroutines.internal.SystemPropsKt;

/**
 * Static forwards to SystemPropsKt; the letters here stand for the SystemPropsKt methods named in
 * each body.
 */
public final class c0_2 {
    public static final int a() {
        return SystemPropsKt.getAVAILABLE_PROCESSORS();
    }

    public static final int b(String key, int defaultValue, int i, int i2) {
        return SystemPropsKt.systemProp(key, defaultValue, i, i2);
    }

    public static final long c(String key, long j, long j2, long j3) {
        return SystemPropsKt.systemProp(key, j, j2, j3);
    }

    public static final String d(String key) {
        return SystemPropsKt.systemProp(key);
    }

    public static final boolean e(String key, boolean defaultValue) {
        return SystemPropsKt.systemProp(key, defaultValue);
    }

    /**
     * The trailing int is Kotlin's default-argument mask, as in SystemPropsKt.systemProp$default
     * (which Java cannot call): bit 4 takes 1 for the minimum, bit 8 the type's largest value for the
     * maximum. The Object is unused.
     */
    public static int f(String str, int i, int i2, int i3, int i4, Object obj) {
        if ((i4 & 4) != 0)
            i2 = 1;
        if ((i4 & 8) != 0)
            i3 = Integer.MAX_VALUE;
        return SystemPropsKt.systemProp(str, i, i2, i3);
    }

    public static long g(String str, long j, long j2, long j3, int i, Object obj) {
        if ((i & 4) != 0)
            j2 = 1;
        if ((i & 8) != 0)
            j3 = Long.MAX_VALUE;
        return SystemPropsKt.systemProp(str, j, j2, j3);
    }
}
