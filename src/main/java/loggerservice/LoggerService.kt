package loggerservice

import logging.Logger

/**
 * The logging service that app.di.AppModule provides to the app graph, over the graph's logger.
 */
class LoggerService(val logger: Logger)
