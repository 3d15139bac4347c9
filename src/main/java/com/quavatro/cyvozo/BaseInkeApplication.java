package com.quavatro.cyvozo;

import android.app.Application;

/** The base of the app's Application; InKeApplication builds the start on it. */
public class BaseInkeApplication extends Application {
}
