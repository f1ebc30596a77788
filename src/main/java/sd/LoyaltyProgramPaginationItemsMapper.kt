package sd

/**
 * The loyalty program's level-pagination mapper that the app graph hands to the loyalty feature
 * (LoyaltyProgramDependencies.loyaltyProgramPaginationItemsMapper); no screen calls a member of it
 * yet.
 */
class LoyaltyProgramPaginationItemsMapper
