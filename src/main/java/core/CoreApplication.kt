package core

import android.app.Application

/**
 * The application base class the app's BaseApplication extends.
 */
open class CoreApplication : Application()
