package logging2

import logging.Logger

/**
 * The app-wide logger that AppInitializer hands to the global, feature, in-app-update and auth-flow holders: it
 * writes to Timber (the trees TorsaTroApplication plants).
 */
object DefaultLogger : Logger by Logger.TimberLogger()
