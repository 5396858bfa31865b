/*
 * Declares the app's Application subclass; it adds no behavior.
 */
package com.drasaro.lty2.holdem2;

import android.app.Application;

public class MainApplication extends Application {
}
