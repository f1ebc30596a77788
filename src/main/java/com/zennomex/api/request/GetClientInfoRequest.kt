package com.zennomex.api.request

import com.zennomex.core.network.t

/**
 * Carries no fields; only the getclientinfo method name is sent.
 */
class GetClientInfoRequest : t("getclientinfo")
