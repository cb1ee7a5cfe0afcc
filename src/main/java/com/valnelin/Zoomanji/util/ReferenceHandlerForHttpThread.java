/*
 * Forwards HTTP results to their receiver. Created on a looper thread, it runs handleMessage there
 * and passes each message on only while the receiver is still reachable.
 */
package com.valnelin.Zoomanji.util;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Passes each message on to its target, held weakly so that a pending message keeps no finished
 * screen alive.
 */
public class ReferenceHandlerForHttpThread extends Handler {
	private final WeakReference<HandlerMessageForHttpThread> mTarget;

	public ReferenceHandlerForHttpThread(HandlerMessageForHttpThread target) {
		mTarget = new WeakReference<HandlerMessageForHttpThread>(target);
	}

	@Override
	public void handleMessage(Message msg) {
		HandlerMessageForHttpThread target = mTarget.get();
		// Once the receiver has been collected, messages are dropped without any notice.
		if (target != null)
			target.handleMessageHttp(msg);
	}
}
