package app.nativepath

/** Loads the native path library as soon as this class is initialised. */
abstract class NativePathLoader {

    companion object {
        /**
         * Runs once, when this class is first initialised.
         */
        init {
            System.loadLibrary("androidx.graphics.path")
        }
    }
}
