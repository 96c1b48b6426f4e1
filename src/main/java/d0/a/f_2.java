package d0.a;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;

/**
 * Static entry points that forward unchanged to BuildersKt, so every call behaves exactly as the
 * matching BuildersKt method does.
 */
public final class f_2 {
    public static final Job a(CoroutineScope coroutineScope, CoroutineContext context, CoroutineStart start, Function2<? super CoroutineScope, ? super Continuation<? super Unit>, ? extends Object> block) {
        return BuildersKt.launch(coroutineScope, context, start, block);
    }

    /**
     * The extra int is Kotlin's default-argument mask, as in BuildersKt.launch$default (which Java
     * cannot call): bit 1 takes EmptyCoroutineContext for the context, bit 2 CoroutineStart.DEFAULT
     * for the start. The Object is unused.
     */
    public static Job b(CoroutineScope coroutineScope, CoroutineContext coroutineContext, CoroutineStart coroutineStart, Function2 function2, int i, Object obj) {
        if ((i & 1) != 0)
            coroutineContext = EmptyCoroutineContext.INSTANCE;
        if ((i & 2) != 0)
            coroutineStart = CoroutineStart.DEFAULT;
        return BuildersKt.launch(coroutineScope, coroutineContext, coroutineStart, function2);
    }

    public static final <T> Object c(CoroutineContext coroutineContext, Function2<? super CoroutineScope, ? super Continuation<? super T>, ? extends Object> function2, Continuation<? super T> frame) {
        return BuildersKt.withContext(coroutineContext, function2, frame);
    }
}
