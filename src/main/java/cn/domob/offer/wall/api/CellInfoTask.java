/*
 * Reads the serving GSM cell id, location area code and the operator's country and network codes,
 * and passes them to the Reporter, as a Runnable that can run on any thread. Nothing is reported
 * for non-GSM phones, for an operator string shorter than five characters or when no cell location
 * is available.
 */
package cn.domob.offer.wall.api;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

final class CellInfoTask implements Runnable {
  final Reporter reporter;
  final Context context;

  CellInfoTask(Reporter reporter, Context context) {
    this.reporter = reporter;
    this.context = context;
  }

  @Override
  public final void run() {
    // Any exception ends the task silently with nothing reported, such as a cell location that is
    // not a GsmCellLocation or non-numeric operator digits.
    try {
      TelephonyManager telephony =
          (TelephonyManager) context.getSystemService("phone");
      if (telephony != null) {
        // The operator string holds the MCC (3 digits) followed by the MNC
        if ((telephony.getNetworkOperator() == null)
            || (telephony.getNetworkOperator().length() < 5)) {
          return;
        }
        // Phone type 1 is TelephonyManager.PHONE_TYPE_GSM; every other type returns without
        // reporting.
        switch (telephony.getPhoneType()) {
          default:
            return;
          case 1:
            GsmCellLocation cellLocation =
                (GsmCellLocation) telephony.getCellLocation();
            if (cellLocation != null) {
              int cid = cellLocation.getCid();
              int lac = cellLocation.getLac();
              // For an operator string "31026", mcc is 310 from characters 0–2 and mnc is 26 from
              // characters 3–4; any digits past the fifth are ignored.
              int mcc = Integer.valueOf(telephony.getNetworkOperator().substring(0, 3))
                  .intValue();
              int mnc = Integer.valueOf(telephony.getNetworkOperator().substring(3, 5))
                  .intValue();
              // The argument order is cid, lac, mnc, mcc, with the network code before the country
              // code.
              reporter.reportCellInfo(cid, lac, mnc, mcc);
            }
            break;
        }
      }
    } catch (Exception e) {
    }
  }
}
