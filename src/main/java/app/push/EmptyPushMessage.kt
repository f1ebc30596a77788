/*
 * A PushMessage with no content, whose data call always throws NullPointerException.
 */
package app.push

class EmptyPushMessage protected constructor() : PushMessage() {

    fun data(): String = throw NullPointerException()
}
