/*
 * Gives LocationSource2 a repository name without adding any members.
 */
package location2

interface LocationRepository : LocationSource2
