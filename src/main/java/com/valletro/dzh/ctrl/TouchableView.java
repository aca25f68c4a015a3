package com.valletro.dzh.ctrl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.valletro.quote.AppConfig;
import com.valletro.quote.ViewBounds;
import com.valletro.quote.Windows;
import com.valletro.dzh.util.DensityUtil;

import java.util.ArrayList;

/**
 * News article drawn on a canvas (used for Chinese text): a bold title and the wrapped body,
 * scrolled by dragging and by the up/down keys that the screen forwards.
 */
public class TouchableView extends View {

    /**
     * The area of the view in the listener screen's touch coordinates (x from the left, y from the
     * top of its content area); the screen forwards only touches inside it.
     */
    public ViewBounds hitArea = new ViewBounds(0, 0, 0, 0);

    private ViewBounds bounds = new ViewBounds(0, 0, 0, 0);

    private Windows listener;

    private String title = "";

    private String body = "";

    /** Wrapped lines; the first titleLines of them belong to the title. */
    private final ArrayList<String> lines = new ArrayList<String>();

    private int titleLines;

    private int wrapWidth = -1;

    private int offsetY;

    private int lastY;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TouchableView(Context context) {
        super(context);
    }

    /**
     * Size of the view (width and height).
     */
    public void setBounds(ViewBounds bounds) {
        this.bounds = bounds;
        hitArea = new ViewBounds(bounds.x, bounds.y, bounds.width, bounds.height);
        requestLayout();
    }

    /**
     * The screen that forwards its touches; hitArea is kept in its touch coordinates.
     */
    public void setListener(Windows listener) {
        this.listener = listener;
    }

    /**
     * Sets the article as "title#head" followed by the body (a leading line break of the body is
     * dropped); without "#head" the whole text is body.
     */
    public void setContent(String content) {
        int head = content.indexOf("#head");
        if (head >= 0) {
            title = content.substring(0, head);
            body = content.substring(head + "#head".length());
            if (body.startsWith("\n")) {
                body = body.substring(1);
            }
        } else {
            title = "";
            body = content;
        }
        wrapWidth = -1;
        offsetY = 0;
        postInvalidate();
    }

    /**
     * Up and down scroll by one line.
     */
    public void onKey(int keyCode) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            moveBy(-lineHeight(AppConfig.fontSize18));
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            moveBy(lineHeight(AppConfig.fontSize18));
        }
    }

    public void onTouchDown(int x, int y) {
        lastY = y;
    }

    public void onTouchMove(int x, int y) {
        moveBy(lastY - y);
        lastY = y;
    }

    /**
     * Ends a drag; the text stays where it was dragged to.
     */
    public void onTouchUp() {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(bounds.width, bounds.height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (listener != null) {
            int[] offset = ContentOffset.of(this, listener.getWindow().findViewById(Window.ID_ANDROID_CONTENT));
            if (offset != null) {
                hitArea = new ViewBounds(offset[0], offset[1], getWidth(), getHeight());
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(0xFFFFFFFF);
        int margin = DensityUtil.textMargin * 2;
        wrap(getWidth() - 2 * margin);
        paint.setColor(0xFF000000);
        float y = margin - offsetY;
        for (int i = 0; i < lines.size(); i++) {
            boolean inTitle = i < titleLines;
            int size = inTitle ? AppConfig.fontSize20 : AppConfig.fontSize18;
            paint.setTextSize(size);
            paint.setFakeBoldText(inTitle);
            y += lineHeight(size);
            if (i == titleLines) {
                y += margin;
            }
            if (y > 0 && y - lineHeight(size) < getHeight()) {
                canvas.drawText(lines.get(i), margin, y - paint.descent(), paint);
            }
        }
        paint.setFakeBoldText(false);
    }

    private int lineHeight(int textSize) {
        return textSize + DensityUtil.textMargin * 2;
    }

    /** Breaks title and body into lines of the given width (once per content and width). */
    private void wrap(int width) {
        if (width == wrapWidth || width <= 0) {
            return;
        }
        wrapWidth = width;
        lines.clear();
        paint.setFakeBoldText(true);
        paint.setTextSize(AppConfig.fontSize20);
        if (title.length() > 0) {
            addLines(title, width);
        }
        titleLines = lines.size();
        paint.setFakeBoldText(false);
        paint.setTextSize(AppConfig.fontSize18);
        addLines(body, width);
    }

    private void addLines(String text, int width) {
        for (String paragraph : text.split("\n", -1)) {
            if (paragraph.length() == 0) {
                lines.add("");
                continue;
            }
            int start = 0;
            while (start < paragraph.length()) {
                int count = Math.max(1, paint.breakText(paragraph, start, paragraph.length(), true, width, null));
                lines.add(paragraph.substring(start, start + count));
                start += count;
            }
        }
    }

    private void moveBy(int dy) {
        int content = DensityUtil.textMargin * 6 + titleLines * lineHeight(AppConfig.fontSize20)
                + (lines.size() - titleLines) * lineHeight(AppConfig.fontSize18);
        int max = Math.max(0, content - getHeight());
        offsetY = Math.max(0, Math.min(max, offsetY + dy));
        postInvalidate();
    }
}
