package com.pribenex.security;

import android.app.Activity;

/**
 * AppHelper keeps a reference of this type.
 */
public class Register extends Activity {
}
