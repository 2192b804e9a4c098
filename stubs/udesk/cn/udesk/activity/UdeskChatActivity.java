// A stand-in for the Udesk customer-service SDK (cn.udesk): signatures the app calls; the chat screen; without a chat service it only closes.
package cn.udesk.activity;

import android.app.Activity;
import android.os.Bundle;

public class UdeskChatActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
