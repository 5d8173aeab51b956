package com.pribenex;

import android.app.Activity;

/**
 * AppHelper keeps a reference of this type.
 */
public class MainActivity extends Activity {
}
