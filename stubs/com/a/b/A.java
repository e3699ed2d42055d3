package com.a.b;

/**
 * Stand-in for the licensing library's opaque handle class com.a.b.A (outside code, no registry
 * serves it). The service only stores the handle (ServerConfig.libraryHandle).
 */
public class A {
}
