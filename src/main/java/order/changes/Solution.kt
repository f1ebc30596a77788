/*
 * Solution kinds attached to a solvable sync error: none, authorization, or a user on the black
 * list.
 */
package order.changes

enum class Solution {
    NO,
    PASS_AUTHORIZATION,
    USER_IN_BLACK_LIST
}
