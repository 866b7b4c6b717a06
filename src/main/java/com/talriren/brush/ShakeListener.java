/*
 * An empty class with no fields, constructors or methods of its own.
 */
package com.talriren.brush;

public class ShakeListener {
}
