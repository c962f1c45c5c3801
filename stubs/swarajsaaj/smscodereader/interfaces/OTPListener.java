// Stand-in for the OTP reader library's listener (swarajsaaj smscodereader, not served here).
package swarajsaaj.smscodereader.interfaces;

public interface OTPListener {
    void otpReceived(String messageText);
}
