/*
 * Listens for signal-strength changes and only logs what it sees. It logs the raw SignalStrength
 * text, its twelfth space-separated token when there is one, the GSM reading in asu and dBm, and
 * the CDMA dBm.
 */
package com.zalvidor.shentu.broadcastReceiver;

import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;

import com.zalvidor.shentu.util.Tools;

public class PhoneSignalState extends PhoneStateListener{
    @Override
    public void onSignalStrengthsChanged(SignalStrength signalStrength) {
        super.onSignalStrengthsChanged(signalStrength);
        String str=signalStrength.toString();
        Tools.log(str);
        String[] params = str.split(" ");
        if (params.length > 11) {
            Tools.log("params = " + params[11]);
        }
        int gsmsignal = signalStrength.getGsmSignalStrength();
        // dBm is derived as asu*2-113, so an asu of 15 is logged as -83.
        Tools.log("GSM 信号强度asu :" + signalStrength.getGsmSignalStrength() + "   dBm :" + (gsmsignal*2-113));

        Tools.log("cdma dbm = " + signalStrength.getCdmaDbm());
    }

}
