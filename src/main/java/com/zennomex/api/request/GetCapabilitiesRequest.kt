package com.zennomex.api.request

import com.zennomex.core.network.t

/**
 * Carries no fields; only the getcapabilities method name is sent.
 */
class GetCapabilitiesRequest : t("getcapabilities")
