package com.zennomex.api.entities

/**This enums help distinguish, what type of order are we deal with*/
enum class OrderTimeType {
    /** ASAP type is order that is made as soon as possible */
    ASAP,

    /** DELAY type is order that has some arrive time diff from current date */
    DELAY,

    /** In this state order type is not recognized */
    UNKNOWN
}
