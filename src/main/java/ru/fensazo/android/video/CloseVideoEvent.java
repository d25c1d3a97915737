/*
 * Empty EventBus message: VideoFragment's close button posts it on tablets, and
 * VideoDialogFragment dismisses itself on receiving it.
 */
package ru.fensazo.android.video;

public class CloseVideoEvent {
}
