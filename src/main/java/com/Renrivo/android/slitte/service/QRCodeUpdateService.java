/*
 * The stored facebook_id preference is read, encoded as a QR bitmap with ZXing on the
 * IntentService worker thread, and then handed to NotificationManager.showWelcomeNoti. The two
 * SlitteApp beacon flags are checked only after the bitmap is made. A null bitmap, from a missing
 * id or a failed encode, is passed on unchanged.
 */
package com.Renrivo.android.slitte.service;

import android.app.IntentService;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.Renrivo.android.helpers.Logger;
import com.Renrivo.android.slitte.SlitteApp;
import com.Renrivo.android.slitte.manager.NotificationManager;
import com.Renrivo.android.slitte.utils.Preferences;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * Makes the signed-in user's QR code (their facebook_id; none while nobody is signed in) and shows
 * it on the welcome notification while the beacon notification is on and not dismissed.
 */
public class QRCodeUpdateService extends IntentService
{
    /**
     * Used both as the size requested from the encoder and as the loop bounds, so each matrix cell
     * read below maps to exactly one pixel.
     */
    private static final int QR_CODE_SIZE = 400;

    public QRCodeUpdateService()
    {
        super("QRCodeUpdateService");
    }

    @Override
    protected void onHandleIntent(Intent _intent)
    {
        Logger.enter();
        // The null default makes createQRCode return null when no id is stored.
        Bitmap bmpQRCode = createQRCode(Preferences.getPreference(this, "facebook_id", null));

        // Both flags must agree; otherwise the bitmap is built but dropped.
        if (SlitteApp.isShowBeaconNoti() && !SlitteApp.isDeleteBeaconNoti())
            NotificationManager.getInstace().showWelcomeNoti(bmpQRCode);
    }

    private Bitmap createQRCode(String _strContent)
    {
        if (_strContent == null)
            return null;

        try
        {
            // Encoding is the only step here that throws WriterException.
            BitMatrix matrix = new QRCodeWriter().encode(_strContent, BarcodeFormat.QR_CODE, QR_CODE_SIZE, QR_CODE_SIZE);
            int[] iaPixels = new int[QR_CODE_SIZE * QR_CODE_SIZE];
            // Rows are the outer loop, so index y * 400 + x is the row-major order createBitmap
            // expects; for example, cell x=3, y=2 lands at 803.
            for (int y = 0; y < QR_CODE_SIZE; y++)
                for (int x = 0; x < QR_CODE_SIZE; x++)
                    iaPixels[y * QR_CODE_SIZE + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;

            return Bitmap.createBitmap(iaPixels, QR_CODE_SIZE, QR_CODE_SIZE, Bitmap.Config.ARGB_8888);
        }
        catch (WriterException e)
        {
            // The failure is logged and yields null, which onHandleIntent treats like a missing
            // id.
            Logger.e("Fehler beim Erzeugen des QR-Codes: " + e.getMessage());
            return null;
        }
    }
}
