package com.zennomex.api.request.donation

/**
 * Disable donations request.
 */
class UnsubscribeDonationRequest
