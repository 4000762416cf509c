// Stand-in for Firebase Cloud Messaging's message: it holds the extras it came with.
package com.google.firebase.messaging;

import android.os.Bundle;

public class RemoteMessage {
    final Bundle extras;

    public RemoteMessage(Bundle extras) {
        this.extras = extras;
    }
}
