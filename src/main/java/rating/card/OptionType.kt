/*
 * Option kinds, each carrying the string value that identifies it.
 */
package rating.card

enum class OptionType(val value: String) {
    Fastest("fastest"),
    OneToMany("one_to_many"),
    ChildSeat("child_seat"),
    Animals("animals"),
    ForFriends("for_friends"),
    Delivery("delivery")
}
