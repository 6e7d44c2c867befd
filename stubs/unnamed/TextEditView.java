// Stand-in for the sticker library's text sticker: a StickerView whose image is its text.
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class TextEditView extends StickerView {

    public TextEditView(Context context) {
        super(context);
    }

    public void setText(String text) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(32 * getResources().getDisplayMetrics().density);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, (int) Math.ceil(paint.measureText(text))),
                (int) Math.ceil(metrics.descent - metrics.ascent), Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawText(text, 0, -metrics.ascent, paint);
        setImageBitmap(bitmap);
    }
}
