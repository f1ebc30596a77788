/*
 * Exception subclass built with no message and no cause, using the no-argument constructor.
 */
package com.zennomex.exception

class InformativeException : Exception()
