package app.favorites

enum class AddressAddMode {
    // без добавления
    DEFAULT,

    // добавление дома
    ADD_HOME,

    // добавление работы
    ADD_JOB,

    // добавление избранное
    ADD_FAVORITE;

    /**
     * DEFAULT is the only mode that adds nothing.
     */
    fun isAddition(): Boolean {
        return when(this) {
            ADD_HOME,
            ADD_JOB,
            ADD_FAVORITE -> true
            else -> false
        }
    }
}
