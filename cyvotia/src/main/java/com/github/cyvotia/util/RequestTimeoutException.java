/*
 * Unchecked exception signalling that a request timed out, carrying only a message.
 */
package com.github.cyvotia.util;

public class RequestTimeoutException extends RuntimeException {
  public RequestTimeoutException(String message) {
    super(message);
  }
}
