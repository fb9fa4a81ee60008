package com.ms.android.mobile.secure.junk.model;

/**
 * The last junk clean is older than three days or never happened.
 */
public class JunkCleanReminderEvent {
}
