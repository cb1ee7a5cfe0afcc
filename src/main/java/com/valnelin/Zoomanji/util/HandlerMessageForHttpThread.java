/*
 * Implemented by whatever receives the replies; it is called on the looper thread of the handler
 * that forwards them.
 */
package com.valnelin.Zoomanji.util;

import android.os.Message;

/**
 * Receives the messages that an HTTP worker thread sends through ReferenceHandlerForHttpThread.
 */
public interface HandlerMessageForHttpThread {
	void handleMessageHttp(Message msg);
}
