/*
 * An unchecked exception that declares no fields or constructors.
 */
package com.github.f4b6a3.uuid.exception;

public class IllegalUuidException extends RuntimeException{
}
