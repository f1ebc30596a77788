/*
 * Contract for asynchronously fetching a map of parameter keys to values.
 */
package com.zennomex.abtesting;

import io.reactivex.Single;

import java.util.Map;

public interface ParamUpdater {

    Single<Map<String, Object>> updateParams();
}
