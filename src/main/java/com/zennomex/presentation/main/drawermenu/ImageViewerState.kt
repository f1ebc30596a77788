/*
 * Models whether an image viewer has an image URL to show or nothing at all.
 */
package com.zennomex.presentation.main.drawermenu

import tgf.core.repository.common.entity.ImageUrlWrapper

sealed class ImageViewerState {

    class ShowImage(val url: ImageUrlWrapper) : ImageViewerState()

    object NoImage : ImageViewerState()
}
