/*
 * An empty subclass of the platform Activity that adds no fields or methods.
 */
package com.talriren.brush;

import android.app.Activity;

public class GraphicsActivity extends Activity {
}
