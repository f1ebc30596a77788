package com.zennomex.entity

/** The user profile field edited on the ChangeUserField screen. */
enum class ModifiableField {
    USER_NAME,
    USER_EMAIL
}
