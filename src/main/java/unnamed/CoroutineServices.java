/*
 * Returns fixed iterators over the Android main-dispatcher factory and exception pre-handler for
 * kotlinx.coroutines, so these providers are built directly and not looked up in service files.
 * Each call builds a new one-element list.
 */
package unnamed;

import kotlinx.coroutines.CoroutineExceptionHandler;
import kotlinx.coroutines.internal.MainDispatcherFactory;

import java.util.Arrays;
import java.util.Iterator;
import java.util.ServiceConfigurationError;

import kotlinx.coroutines.android.AndroidDispatcherFactory;
import kotlinx.coroutines.android.AndroidExceptionPreHandler;

// Supplies the coroutine service providers directly instead of through ServiceLoader.
public final class CoroutineServices {
    public static Iterator exceptionHandlers() {
        try {
            return Arrays.asList(
                    new CoroutineExceptionHandler[]{new AndroidExceptionPreHandler()}
            ).iterator();
        } catch (Throwable e) {
            // A failure while building the provider is rethrown as ServiceConfigurationError, the
            // same error type ServiceLoader throws.
            throw new ServiceConfigurationError(e.getMessage(), e);
        }
    }

    public static Iterator dispatcherFactories() {
        try {
            return Arrays.asList(
                    new MainDispatcherFactory[]{new AndroidDispatcherFactory()}
            ).iterator();
        } catch (Throwable e) {
            throw new ServiceConfigurationError(e.getMessage(), e);
        }
    }
}
