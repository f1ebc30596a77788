package app.push.message

import java.util.Calendar

import tgf.core.common.map.LatLng
import tgf.core.constants.PaymentType

/**
 * Сообщение о назначении машины на заказ
 * @param driverId идентификатор сотрудника
 * @param driverType тип сотрудника
 * @param driverName имя сотрудника
 * @param driverSecondName фамилия сотрудника
 * @param carTariffId идентификатор тарифа ТС
 * @param carBrend марка ТС
 * @param carModel модель ТС
 * @param carColor цвет ТС
 * @param carPlateNumber государственный номер ТС
 * @param carLocation текущая геопозиция ТС
 * @param carPrevLocation геопозиция ТС до перемещения в текущую геопозицию
 * @param carDistanceKm расстояние ТС до адреса подачи
 * @param totalOrderAmount общая сумма заказа клиента
 * @param paymentType тип оплаты заказа
 * @param businessCardId идентификатор карты оплаты для корпоративного заказа
 * @param clientId идентификатор клиента
 * @param tWork время следующего обновления данных о расположении ТС
 * @param type тип сообщения
 * @param needCallback нужно ли подтверждение получения сообщения
 * @param callbackId уникальное значение для подтверждения получения сообщения
 * @param date дата получения сообщения
 */
class CarAssignedMessage(

        val orderId: Long,
        val orderCityId: Int,

        private val driverId: String,
        private val driverType: Int,
        private val driverName: String,
        private val driverSecondName: String,

        private val carTariffId: Int,
        private val carBrend: String,
        private val carModel: String,
        private val carColor: String,
        private val carPlateNumber: String,

        private val carLocation: LatLng?,
        private val carPrevLocation: LatLng?,
        private val carDistanceKm: Double,

        private val totalOrderAmount: Int,
        private val paymentType: PaymentType,
        private val businessCardId: String,

        private val clientId: Long,
        private val tWork: Long,

        val notificationTitle: String,
        val notificationText: String,

        type: Int,
        needCallback: Boolean,
        callbackId: String,
        date: Calendar?

) : PushMessage(type, needCallback, callbackId, date)
