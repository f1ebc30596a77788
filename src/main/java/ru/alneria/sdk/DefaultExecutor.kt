/*
 * The executor used by Channel.connect when none is given. Reading it before DGis.initialize
 * throws.
 */
package ru.alneria.sdk

import java.util.concurrent.Executor

internal lateinit var defaultExecutor: Executor
