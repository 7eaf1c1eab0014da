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
    try {
      TelephonyManager localTelephonyManager =
          (TelephonyManager) context.getSystemService("phone");
      if (localTelephonyManager != null) {
        // The operator string holds the MCC (3 digits) followed by the MNC
        if ((localTelephonyManager.getNetworkOperator() == null)
            || (localTelephonyManager.getNetworkOperator().length() < 5)) {
          return;
        }
        switch (localTelephonyManager.getPhoneType()) {
          default:
            return;
          case 1:
            GsmCellLocation localGsmCellLocation =
                (GsmCellLocation) localTelephonyManager.getCellLocation();
            if (localGsmCellLocation != null) {
              int cid = localGsmCellLocation.getCid();
              int lac = localGsmCellLocation.getLac();
              int mcc = Integer.valueOf(localTelephonyManager.getNetworkOperator().substring(0, 3))
                  .intValue();
              int mnc = Integer.valueOf(localTelephonyManager.getNetworkOperator().substring(3, 5))
                  .intValue();
              reporter.reportCellInfo(cid, lac, mnc, mcc);
            }
            break;
        }
      }
    } catch (Exception e) {
    }
  }
}
