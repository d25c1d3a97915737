/*
 * Empty EventBus message posted when a video finishes playing; VideoMainFragment answers by paging
 * forward or closing.
 */
package ru.fensazo.android.video;

public class NextVideoEvent {
}
