package com.valletro.dzh;

import com.valletro.android.BackgroundTask;
import com.valletro.net.Client;
import com.valletro.net.Request;

/**
 * Sends a batch of requests through the given client off the main thread. The result is the
 * Integer count that were sent.
 */
public final class BatchSendTask extends BackgroundTask {
    final Client client;
    private Request[] targets;

    public BatchSendTask(Client client) {
        super();
        this.targets = null;
        this.client = client;
    }

    // Sends the requests in order and stops at the first failure; returns how many were sent.
    private Integer sendAll(Request[] requests) {
        int sent = 0;
        if(requests != null) {
            // The batch is kept so that onCancelled can cancel every request in it.
            this.targets = requests;
            int length = requests.length;
            for(int j = 0; j < length; ++j) {
                // Once cancelled, the remaining requests are passed over unsent and the count
                // stops growing.
                if(!this.isCancelled()) {
                    try {
                        short requestCode = requests[j].getRequestCode();
                        // A non-zero return counts as failure; that request is not counted and
                        // sending stops.
                        if(this.client.send(requestCode, requests[j]) != 0) {
                            break;
                        }

                        ++sent;
                    }
                    catch(Exception e) {
                        e.printStackTrace();
                        break;
                    }
                }
            }

            return Integer.valueOf(sent);
        }

        return Integer.valueOf(0);
    }

    @Override
    protected final Object doInBackground(Object... params) {
        // Callers must pass a Request[] to execute so that the varargs array itself is a
        // Request[].
        return this.sendAll(((Request[])params));
    }

    @Override
    protected final void onCancelled() {
        Request[] pending = this.targets;
        // Cancelled before it ran: nothing was sent.
        if(pending == null) {
            return;
        }
        int count = pending.length;
        int index;
        for(index = 0; index < count; ++index) {
            pending[index].cancel();
        }
    }
}
