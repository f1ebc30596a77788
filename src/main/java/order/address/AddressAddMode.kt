/*
 * Address add modes; isAddAddress is true for every mode except DEFAULT.
 */
package order.address

enum class AddressAddMode {
    DEFAULT,
    ADD_HOME,
    ADD_JOB,
    ADD_FAVORITE;

    val isAddAddress get() = this == ADD_HOME || this == ADD_JOB || this == ADD_FAVORITE
}
