/*
 * Item kinds, each carrying the lowercase snake_case string that rawType exposes for it.
 */
package marketplace

enum class ItemType(val rawType: String) {
    Fastest("fastest"),
    OneToMany("one_to_many"),
    ChildSeat("child_seat"),
    Animals("animals"),
    ForFriends("for_friends"),
    Delivery("delivery"),
    LoyaltyProgramBanner("loyalty_programm_banner")
}
