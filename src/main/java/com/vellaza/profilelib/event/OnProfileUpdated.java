package com.vellaza.profilelib.event;

/**
 * Posted when a profile save ends, with the HTTP status (0 when the network failed).
 */
public class OnProfileUpdated {

  private final int statusCode;

  public OnProfileUpdated(int statusCode) {
    this.statusCode = statusCode;
  }

  public int getStatusCode() {
    return statusCode;
  }
}
