package com.melsalia.android.utils;

import com.google.android.material.appbar.AppBarLayout;

/**
 * The detail screens' app bar behaviour: the default scrolling of AppBarLayout.
 */
public class AppBarLayoutBehavior extends AppBarLayout.Behavior {
}
