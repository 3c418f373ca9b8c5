/*
 * Empty Throwable subclass; a catch for Exception does not catch it.
 */
package com.ralletix.sdk.exception;

public class NullUserException extends Throwable {
}
