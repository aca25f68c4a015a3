/*
 * Runnable that closes one upload channel; send schedules it to run after the read timeout and
 * cancels it once the write loop ends.
 */
package com.valletro.net.http;

import java.io.IOException;
import java.nio.channels.WritableByteChannel;

/**
 * Class used to close a channel
 *
 */
final class ChannelCloser implements Runnable {
	
	final AbstractHttpClient client;
	private final WritableByteChannel channel;
	
	ChannelCloser(AbstractHttpClient client, WritableByteChannel channel){
		this.client = client;
		this.channel = channel;
	}
	
	@Override
	public final void run() {
		try {
			channel.close();
		} catch (IOException e) {
		}
	}
}
