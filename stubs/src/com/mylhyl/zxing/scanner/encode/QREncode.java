// Stand-in for the zxing scanner library (com.mylhyl.zxing.scanner), which Maven Central does not serve: only the members
// this app calls. Encodes with zxing core's QRCodeWriter into a square bitmap 3/4 of the screen's shorter side.
package com.mylhyl.zxing.scanner.encode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.DisplayMetrics;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.EnumMap;
import java.util.Map;

public class QREncode {
    private final int size, color;
    private final String contents;

    private QREncode(Builder b) {
        DisplayMetrics dm = b.context.getResources().getDisplayMetrics();
        size = Math.min(dm.widthPixels, dm.heightPixels) * 3 / 4;
        color = b.color;
        contents = b.contents;
    }

    public static Bitmap encodeQR(QREncode qr) {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 1);
        try {
            BitMatrix m = new QRCodeWriter().encode(qr.contents, BarcodeFormat.QR_CODE, qr.size, qr.size, hints);
            int w = m.getWidth(), h = m.getHeight();
            int[] pixels = new int[w * h];
            for (int y = 0; y < h; y++)
                for (int x = 0; x < w; x++) pixels[y * w + x] = m.get(x, y) ? qr.color : Color.WHITE;
            return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
        } catch (WriterException e) {
            return null;
        }
    }

    public static class Builder {
        private final Context context;
        private int color = Color.BLACK;
        private String contents;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setColor(int color) {
            this.color = color;
            return this;
        }

        public Builder setContents(String contents) {
            this.contents = contents;
            return this;
        }

        public QREncode build() {
            return new QREncode(this);
        }
    }
}
