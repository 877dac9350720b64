/*
 * Unchecked exception signalling that a request was cancelled, carrying only a message.
 */
package com.github.cyvotia.util;

public class RequestCancelledException extends RuntimeException {
  public RequestCancelledException(String message) {
    super(message);
  }
}
