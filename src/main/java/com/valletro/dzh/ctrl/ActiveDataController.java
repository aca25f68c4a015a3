package com.valletro.dzh.ctrl;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.valletro.android.bs.R;
import com.valletro.quote.AppConfig;
import com.valletro.quote.Windows;
import com.valletro.dzh.util.DensityUtil;

/**
 * Title bar of the quote screens, drawn on a canvas: the page title in the middle, an optional
 * Settings button at the left and up to six buttons in slots. Windows.setupContent fills it for the
 * page. A tap on slot k calls the host hook of button id 10000 + k (onRefresh, onSecondButton,
 * onThirdButton, onFourthButton, onFifthButton, onSixthButton); the Settings button calls
 * onSettingButton, which takes the old settings pages back.
 */
public class ActiveDataController extends View implements ControlView {

    /**
     * Layout of the chart page: the six buttons share the whole bar and there is no title.
     */
    public static final int TITLE_TYPE_CHART = 1;

    private static final int TITLE_TYPE_NORMAL = 0;

    private static final int SLOTS = 6;

    /** Item id of the Settings button; slots are 0 to 5. */
    private static final int SETTING = -2;

    private static final int NONE = -1;

    private static final int BUTTON_COLOR = 0xFF3F5F8F;

    private static final int PRESSED_SHADE = 0x50000000;

    private Windows host;

    private String title;

    /** Label of the Settings button, null while the button is hidden. */
    private String settingLabel;

    private final Bitmap[] icons = new Bitmap[SLOTS];

    private final Bitmap[] pressedIcons = new Bitmap[SLOTS];

    private final String[] labels = new String[SLOTS];

    private final Bitmap[] backgrounds = new Bitmap[SLOTS];

    private final Bitmap[] pressedBackgrounds = new Bitmap[SLOTS];

    private final boolean[] used = new boolean[SLOTS];

    private final Rect[] slotRects = new Rect[SLOTS];

    private final Rect settingRect = new Rect();

    private int titleType = TITLE_TYPE_NORMAL;

    private int pressed = NONE;

    private int selected = NONE;

    /** Set by downloadIndex and cleared by stop: a busy mark is drawn at the right of the title. */
    private boolean busy;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /** Paint of the bitmaps, kept apart so that colours set on paint do not fade them. */
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public ActiveDataController(Windows host) {
        super(host);
        this.host = host;
        for (int i = 0; i < SLOTS; i++) {
            slotRects[i] = new Rect();
        }
    }

    public void setTitle(String title) {
        this.title = title;
        postInvalidate();
    }

    /**
     * Shows the Settings button at the left end; a tap on it calls the host's onSettingButton.
     */
    public void showSettingButton() {
        settingLabel = getContext().getString(R.string.setting);
        postInvalidate();
    }

    public void setFirstButton(Bitmap icon, Bitmap iconPressed, String label, Bitmap bg, Bitmap bgPressed) {
        setButton(0, icon, iconPressed, label, bg, bgPressed);
    }

    public void setSecondButton(Bitmap icon, Bitmap iconPressed, Bitmap bg, Bitmap bgPressed) {
        setButton(1, icon, iconPressed, null, bg, bgPressed);
    }

    public void setThirdButton(Bitmap icon, Bitmap iconPressed, Bitmap bg, Bitmap bgPressed) {
        setButton(2, icon, iconPressed, null, bg, bgPressed);
    }

    public void setFourthButton(Bitmap icon, Bitmap iconPressed, String label, Bitmap bg, Bitmap bgPressed) {
        setButton(3, icon, iconPressed, label, bg, bgPressed);
    }

    public void setFifthButton(Bitmap icon, Bitmap iconPressed, String label, Bitmap bg, Bitmap bgPressed) {
        setButton(4, icon, iconPressed, label, bg, bgPressed);
    }

    public void setSixthButton(Bitmap icon, Bitmap iconPressed, String label, Bitmap bg, Bitmap bgPressed) {
        setButton(5, icon, iconPressed, label, bg, bgPressed);
    }

    /**
     * TITLE_TYPE_CHART spreads the six buttons over the whole bar and hides the title.
     */
    public void setTitleType(int type) {
        titleType = type;
        postInvalidate();
    }

    /**
     * Draws button number item (1 for the first button ... 6 for the sixth) as pressed until
     * another one is selected. On the chart bar a tap on the fourth to sixth button (the periods)
     * moves the selection to it.
     */
    public void setSelectedItem(int item) {
        selected = item - 1;
        postInvalidate();
    }

    /**
     * Shows the busy mark.
     */
    public void downloadIndex() {
        busy = true;
        postInvalidate();
    }

    /**
     * Hides the busy mark.
     */
    public void stop() {
        busy = false;
        postInvalidate();
    }

    @Override
    public void onTap(int x, int y) {
        int item = itemAt(x, y);
        pressed = NONE;
        invalidate();
        if (item != NONE) {
            fire(item);
        }
    }

    @Override
    public void onTouchDown(int x, int y) {
        pressed = itemAt(x, y);
        invalidate();
    }

    @Override
    public void onTouchUp() {
        int item = pressed;
        pressed = NONE;
        invalidate();
        if (item != NONE) {
            fire(item);
        }
    }

    @Override
    public void release() {
        host = null;
        title = null;
        settingLabel = null;
        for (int i = 0; i < SLOTS; i++) {
            icons[i] = null;
            pressedIcons[i] = null;
            labels[i] = null;
            backgrounds[i] = null;
            pressedBackgrounds[i] = null;
            used[i] = false;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? AppConfig.fullScreenWidth : MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, AppConfig.titleBounds.height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        canvas.drawBitmap(AppConfig.titleGroundImg, null, new Rect(0, 0, width, height), bitmapPaint);
        layoutItems(width, height);

        paint.setTextSize(AppConfig.fontSize16);
        if (settingLabel != null) {
            drawButton(canvas, settingRect, null, null, settingLabel, AppConfig.titleBackBtnImg,
                    AppConfig.titleBackBtnDownImg, pressed == SETTING);
        }
        int left = settingLabel != null ? settingRect.right : 0;
        int right = width;
        for (int i = 0; i < SLOTS; i++) {
            if (used[i]) {
                drawButton(canvas, slotRects[i], icons[i], pressedIcons[i], labels[i], backgrounds[i],
                        pressedBackgrounds[i], pressed == i || selected == i);
                right = Math.min(right, slotRects[i].left);
            }
        }

        if (titleType == TITLE_TYPE_NORMAL && title != null) {
            // The title is centred on the bar, or in the room between the buttons if it would
            // run into them.
            paint.setTextSize(AppConfig.fontSize20);
            paint.setFakeBoldText(true);
            paint.setColor(0xFFFFFFFF);
            int space = Math.min(width / 2 - left, right - width / 2);
            Rect box = space * 2 >= paint.measureText(title) ? new Rect(width / 2 - space, 0,
                    width / 2 + space, height) : new Rect(left, 0, right, height);
            canvas.save();
            canvas.clipRect(box);
            CtrlDraw.centredText(canvas, title, box, paint);
            canvas.restore();
            paint.setFakeBoldText(false);
        }

        if (busy) {
            int r = height / 8;
            paint.setColor(0xFFFFFFFF);
            canvas.drawCircle(right - DensityUtil.textMargin - r, height / 2, r, paint);
        }
    }

    private void setButton(int slot, Bitmap icon, Bitmap iconPressed, String label, Bitmap bg,
            Bitmap bgPressed) {
        icons[slot] = icon;
        pressedIcons[slot] = iconPressed;
        labels[slot] = label;
        backgrounds[slot] = bg;
        pressedBackgrounds[slot] = bgPressed;
        used[slot] = true;
        postInvalidate();
    }

    /**
     * Places the buttons: on the chart bar the six slots share the width; otherwise the used slots
     * sit side by side at the right end, in slot order, and the Settings button at the left end.
     * Each button keeps the proportions of its face bitmap (background, else icon).
     */
    private void layoutItems(int width, int height) {
        int margin = DensityUtil.textMargin;
        int buttonHeight = height - 2 * margin;
        paint.setTextSize(AppConfig.fontSize16);
        if (titleType == TITLE_TYPE_CHART) {
            for (int i = 0; i < SLOTS; i++) {
                slotRects[i].set(i * width / SLOTS, margin, (i + 1) * width / SLOTS, height - margin);
            }
        } else {
            int right = width - margin;
            for (int i = SLOTS - 1; i >= 0; i--) {
                if (used[i]) {
                    Bitmap face = backgrounds[i] != null ? backgrounds[i] : icons[i];
                    int w = buttonWidth(face, labels[i], buttonHeight);
                    slotRects[i].set(right - w, margin, right, height - margin);
                    right -= w;
                }
            }
        }
        if (settingLabel != null) {
            int w = buttonWidth(AppConfig.titleBackBtnImg, settingLabel, buttonHeight);
            settingRect.set(margin, margin, margin + w, height - margin);
        }
    }

    private int buttonWidth(Bitmap face, String label, int buttonHeight) {
        int w = 0;
        if (face != null) {
            w = face.getWidth() * buttonHeight / face.getHeight();
        }
        if (label != null) {
            w = Math.max(w, (int) paint.measureText(label) + 4 * DensityUtil.textMargin);
        }
        return w > 0 ? w : buttonHeight;
    }

    /**
     * Draws the background stretched over the box and the icon inside it; without a background the
     * icon is the button face and is stretched. Pressed buttons use the pressed bitmaps, or a
     * shade when there are none.
     */
    private void drawButton(Canvas canvas, Rect box, Bitmap icon, Bitmap iconPressed, String label,
            Bitmap bg, Bitmap bgPressed, boolean down) {
        Bitmap face = down && bgPressed != null ? bgPressed : bg;
        Bitmap image = down && iconPressed != null ? iconPressed : icon;
        if (face != null) {
            canvas.drawBitmap(face, null, box, bitmapPaint);
        }
        if (image != null) {
            canvas.drawBitmap(image, null, face != null ? CtrlDraw.fit(image, box) : box, bitmapPaint);
        }
        if (face == null && image == null) {
            paint.setColor(BUTTON_COLOR);
            canvas.drawRect(box, paint);
        }
        if (down && bgPressed == null && iconPressed == null) {
            paint.setColor(PRESSED_SHADE);
            canvas.drawRect(box, paint);
        }
        if (label != null) {
            paint.setTextSize(AppConfig.fontSize16);
            paint.setColor(0xFFFFFFFF);
            CtrlDraw.centredText(canvas, label, box, paint);
        }
    }

    private int itemAt(int x, int y) {
        int[] offset = ContentOffset.of(this);
        if (offset == null) {
            return NONE;
        }
        int lx = x - offset[0];
        int ly = y - offset[1];
        layoutItems(getWidth(), getHeight());
        if (settingLabel != null && settingRect.contains(lx, ly)) {
            return SETTING;
        }
        for (int i = 0; i < SLOTS; i++) {
            if (used[i] && slotRects[i].contains(lx, ly)) {
                return i;
            }
        }
        return NONE;
    }

    private void fire(int item) {
        if (host == null) {
            return;
        }
        if (item == SETTING) {
            host.onSettingButton();
            return;
        }
        if (titleType == TITLE_TYPE_CHART && item >= 3) {
            selected = item;
            invalidate();
        }
        switch (item) {
        case 0:
            host.onRefresh();
            break;
        case 1:
            host.onSecondButton();
            break;
        case 2:
            host.onThirdButton();
            break;
        case 3:
            host.onFourthButton();
            break;
        case 4:
            host.onFifthButton();
            break;
        case 5:
            host.onSixthButton();
            break;
        default:
            break;
        }
    }
}
