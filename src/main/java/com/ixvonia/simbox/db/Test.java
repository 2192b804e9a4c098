/*
 * Declares an empty public class with no fields, methods or behavior.
 */
package com.ixvonia.simbox.db;

public class Test {
}
