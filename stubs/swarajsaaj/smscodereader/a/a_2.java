// Stand-in for the OTP reader library's listener (swarajsaaj smscodereader, not served here).
package swarajsaaj.smscodereader.a;

public interface a_2 {
    void a(String message);
}
