/*
 * A sealed Parcelable base that AttachmentIcon and AttachmentTextElement extend.
 */
package com.zennomex.feature.loyaltyprogram.domain.entity.profile

import android.os.Parcelable

sealed class Attachment : Parcelable
