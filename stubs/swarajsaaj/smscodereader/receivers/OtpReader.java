// Stand-in for the OTP reader library's SMS receiver (swarajsaaj smscodereader, not served here).
package swarajsaaj.smscodereader.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import swarajsaaj.smscodereader.interfaces.OTPListener;

public class OtpReader extends BroadcastReceiver {
    private static OTPListener listener;
    private static String sender;

    public static void bind(OTPListener otpListener, String receiverSender) {
        listener = otpListener;
        sender = receiverSender;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener == null || sender == null
                || !Telephony.Sms.Intents.SMS_RECEIVED_ACTION.equals(intent.getAction()))
            return;
        StringBuilder body = new StringBuilder();
        String from = null;
        for (SmsMessage message : Telephony.Sms.Intents.getMessagesFromIntent(intent)) {
            if (message == null)
                continue;
            from = message.getOriginatingAddress();
            body.append(message.getMessageBody());
        }
        if (from != null && from.toUpperCase().endsWith(sender.toUpperCase()))
            listener.otpReceived(body.toString());
    }
}
