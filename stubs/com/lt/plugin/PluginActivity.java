package com.lt.plugin;

import android.support.v7.app.AppCompatActivity;

/** Stand-in for the host's activity that runs the web app and hands it to each plug-in call. */
public class PluginActivity extends AppCompatActivity {
}
