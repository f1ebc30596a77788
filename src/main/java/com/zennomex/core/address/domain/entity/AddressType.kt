package com.zennomex.core.address.domain.entity

/**
 * Тип адреса
 */
enum class AddressType {
    /**
     * Every entry here must have a branch in AddressSource.obtainAddressSourceByAddressType, whose
     * when has no else.
     */
    AIRPORT, RAILSTATION, TELL_TO_DRIVER,
    /**
     * адрес из истории поездок
     */ LAST_ADDRESS,
    /**
     * избранный адрес
     */ FAVORITE_ADDRESS,
    /**
     * результат поиска
     */ SEARCH,
    /**
     * адрес из GPS
     */ CURRENT_GPS_LOCATION,
    /**
     * адрес, установленный на карте вручную
     */ MAP,
    /**
     * адрес ppl
     */ PPL,
    /**
     * адрес ppl, выбранный на карте
     */ PPL_GROUP_MAP, PPL_GROUP_PICKER,
    /**
     * адрес, с которым приехали по диплинку
     */ DEEPLINK,
    /**
     * адрес из пуша
     */ PUSH,
    /**
     * адрес с неизвестным типом
     */ UNSPECIFIED
}
