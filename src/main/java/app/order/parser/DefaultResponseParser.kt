/*
 * Offers the inherited BaseResponseMapper behaviour as a concrete class with nothing added.
 */
package app.order.parser

import app.tips.mapper.BaseResponseMapper

class DefaultResponseParser : BaseResponseMapper()
