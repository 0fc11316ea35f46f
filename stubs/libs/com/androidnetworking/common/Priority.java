// Part of the stand-in for Fast Android Networking (com.androidnetworking), which no registry here serves (see README).
package com.androidnetworking.common;

/**
 * Stand-in for Fast Android Networking (com.androidnetworking), which no registry here serves:
 * request priorities. They are kept on the request and have no effect on the wire.
 */
public enum Priority {
    LOW,
    MEDIUM,
    HIGH,
    IMMEDIATE
}
