/*
 * Lists the three states a drawer avatar can take: a given image, the default image, or none.
 */
package com.zennomex.presentation.main.drawermenu

import tgf.core.repository.common.entity.ImageUrlWrapper

sealed class DrawerAvatarAction {
    class ShowAvatar(val url: ImageUrlWrapper) : DrawerAvatarAction()
    object ShowDefaultAvatar : DrawerAvatarAction()
    object HideAvatar : DrawerAvatarAction()
}
