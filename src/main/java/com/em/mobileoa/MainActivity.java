/*
 * Declares the main activity, inheriting all behavior from BaseActivity unchanged.
 */
package com.em.mobileoa;

import base.BaseActivity;

public final class MainActivity extends BaseActivity {
}
