package com.quavatro.cyvozo.common.widget.base;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The root of the app's screens (CyvoZoBaseActivity builds on it): an AppCompatActivity over which
 * the app's floating room window is shown.
 */
public class CyvozoBaseFloatingViewActivity extends AppCompatActivity {
}
