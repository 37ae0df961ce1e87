// Stand-in for Play services' SMS Retriever client: starting succeeds at once; the SMS itself arrives
// as the SMS_RETRIEVED broadcast that the device sends.
package com.google.android.gms.auth.api.phone;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class SmsRetrieverClient {
    SmsRetrieverClient() {
    }

    public Task<Void> startSmsRetriever() {
        return Tasks.forResult(null);
    }
}
