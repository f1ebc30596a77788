package com.zennomex.api.request

import com.zennomex.core.network.t

/**
 * Carries no fields; only the getcards method name is sent.
 */
class GetCreditCardsRequest : t("getcards")
