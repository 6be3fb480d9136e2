package app.dispatch2

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import kotlinx.coroutines.android.HandlerDispatcher
import kotlinx.coroutines.android.asCoroutineDispatcher
import java.lang.reflect.InvocationTargetException

/** Creates asynchronous [Handler]s and the main-thread dispatcher built on them. */
abstract class MainThreadHandlers {
    companion object {
        @Volatile
        private var choreographer: Choreographer? = null

        /** The main-thread dispatcher built on an async handler, or null if it could not be built. */
        @Volatile
        var mainDispatcher: HandlerDispatcher? = null
            private set

        init {
            // Any failure while building the main-thread dispatcher is swallowed.
            mainDispatcher =
                runCatching { createMainHandler(Looper.getMainLooper()).asCoroutineDispatcher() }.getOrNull()
        }

        @Throws(
            IllegalAccessException::class,
            InstantiationException::class,
            NoSuchMethodException::class,
            InvocationTargetException::class
        )
        @JvmStatic
        fun createMainHandler(looper: Looper): Handler {
            // API 28 and up use Handler.createAsync, looked up by reflection.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                return Handler::class.java
                    .getDeclaredMethod("createAsync", Looper::class.java)
                    .invoke(null, looper) as Handler
            }
            // Before API 28 the hidden constructor is used, with its last argument set to true to
            // make the handler async.
            val constructor = try {
                Handler::class.java.getDeclaredConstructor(
                    Looper::class.java, Handler.Callback::class.java, Boolean::class.java
                )
            } catch (e: NoSuchMethodException) {
                // Hidden constructor absent. Fall back to a non-async handler.
                return Handler(looper)
            }
            return constructor.newInstance(looper, null, java.lang.Boolean.TRUE)
        }
    }
}
