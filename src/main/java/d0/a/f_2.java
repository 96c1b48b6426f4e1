package d0.a;

/**
 * Static entry points that forward unchanged to g_2, so every call behaves exactly as the matching
 * g_2 method does.
 */
public final class f_2 {
    public static final m1 a(h0 coroutineScope, c0.y.g_2 context, j0 start, c0.b0.b.p_2<? super h0, ? super c0.y.d_2<? super c0.u_2>, ? extends Object> block) {
        return g_2.a(coroutineScope, context, start, block);
    }

    /**
     * Takes the extra int and Object after the real arguments and passes them through untouched to
     * g_2.b.
     */
    public static m1 b(h0 coroutineScope, c0.y.g_2 coroutineContext, j0 coroutineStart, c0.b0.b.p_2 function2, int i, Object obj) {
        return g_2.b(coroutineScope, coroutineContext, coroutineStart, function2, i, obj);
    }

    public static final <T> Object c(c0.y.g_2 coroutineContext, c0.b0.b.p_2<? super h0, ? super c0.y.d_2<? super T>, ? extends Object> function2, c0.y.d_2<? super T> frame) {
        return g_2.c(coroutineContext, function2, frame);
    }
}
