package com.logger.log;

/**
 * The app's logger under android.util.Log's name.
 */
public class Log extends AppLogger {
}
