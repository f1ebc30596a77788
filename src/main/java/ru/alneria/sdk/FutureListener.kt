/*
 * Holds one subscriber's executor and both callbacks until FutureImpl completes.
 */
package ru.alneria.sdk

import java.util.concurrent.Executor

internal class FutureListener<T>(
    val executor: Executor,
    val resultCallback: (T) -> Unit,
    val errorCallback: (Exception) -> Unit
)
