/*
 * Declares an empty final class with no fields or methods.
 */
package com.we;

public final class WeMarker {
}
