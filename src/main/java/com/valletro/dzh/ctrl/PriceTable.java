package com.valletro.dzh.ctrl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.View;

import com.valletro.quote.AppConfig;
import com.valletro.quote.ViewBounds;
import com.valletro.quote.Windows;
import com.valletro.dzh.util.DensityUtil;

/**
 * Quote table of the list screens, drawn on a canvas. A header row holds the column names; each
 * data row holds the cells of setCells and, when setRowHeaders gave any, a second line with the
 * row headers (for example the stock code under the name). Rows scroll by dragging, swiping and the
 * up/down keys; a tap on a row selects it and calls the host screen's onRowSelected, which opens it.
 */
public class PriceTable extends View implements ControlView {

    /** Cells of the data rows, [row][column]; null while the table has no data. */
    public String[][] cellData;

    /** Height of the table in pixels. */
    public int viewHeight;

    private static final int HEADER_COLOR = 0xFFDDE4EE;

    private static final int SELECTED_COLOR = 0xFFCFE0F5;

    private static final int PRESSED_COLOR = 0xFFA9C6EA;

    private static final int STRIPE_COLOR = 0xFFF2F2F2;

    private static final int LINE_COLOR = 0xFFD0D0D0;

    private static final int SECOND_LINE_COLOR = 0xFF505050;

    private final ViewBounds bounds;

    /** 0: white rows; any other value: every second row is shaded (AppConfig.tableStyle). */
    private int style;

    private int[][] cellColors;

    /** [column][0] the header label of the second line, [column][row + 1] the row's entry. */
    private String[][] rowHeaders;

    private int[][] rowHeaderColors;

    private String[] columnNames;

    private int[] columnWidths;

    private boolean noData;

    private int selectedRow;

    private int pressedRow = -1;

    private int offsetX;

    private int offsetY;

    /** A touch started on the table, so moves scroll it. */
    private boolean tracking;

    private int lastX;

    private int lastY;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * @param bounds size of the table (width and height)
     * @param rows number of rows that fit in the bounds (AppConfig.contentRows); the table sizes its
     *            rows from the text size instead
     * @param top where the screen places the table, in its touch coordinates; touches are
     *            matched against the position the table is laid out at
     */
    public PriceTable(Context context, ViewBounds bounds, int rows, int top) {
        super(context);
        this.bounds = bounds;
        this.viewHeight = bounds.height;
    }

    /**
     * Empties the table and puts it back at its first row.
     */
    public void init() {
        clear();
        selectedRow = 0;
        offsetX = 0;
        offsetY = 0;
    }

    public void setStyle(int style) {
        this.style = style;
        postInvalidate();
    }

    public void setColumnNames(String[] names) {
        columnNames = names;
        postInvalidate();
    }

    public void setColumnWidths(int[] widths) {
        columnWidths = widths;
        postInvalidate();
    }

    /**
     * Sets the data rows: cells[row][column] in colours[row][column] (0 means black). Both may be
     * null for an empty table.
     */
    public void setCells(String[][] cells, int[][] colors) {
        cellData = cells;
        cellColors = colors;
        noData = false;
        if (selectedRow >= rowCount()) {
            selectedRow = 0;
        }
        moveBy(0, 0);
    }

    /**
     * Sets the second line of the rows, per column: headers[column][0] is the label shown in the
     * header row, headers[column][row + 1] the entry of data row row; a null column has no second
     * line. colors has the same shape and may be null.
     */
    public void setRowHeaders(String[][] headers, int[][] colors) {
        rowHeaders = headers;
        rowHeaderColors = colors;
        postInvalidate();
    }

    /**
     * The row headers given to setRowHeaders, [column][row + 1].
     */
    public String[][] getTableData() {
        return rowHeaders;
    }

    /**
     * Index of the selected data row, 0 for the first.
     */
    public int getSelectedRow() {
        return selectedRow;
    }

    /**
     * Removes the rows; the column names and widths stay.
     */
    public void clear() {
        cellData = null;
        cellColors = null;
        rowHeaders = null;
        rowHeaderColors = null;
        noData = false;
        postInvalidate();
    }

    /**
     * Shows "--" in place of the rows until new cells are set.
     */
    public void showNoData() {
        noData = true;
        postInvalidate();
    }

    /** Moves the rows up by one row, showing the next one. */
    public void scrollUp() {
        moveBy(0, rowHeight());
    }

    /** Moves the rows down by one row, showing the previous one. */
    public void scrollDown() {
        moveBy(0, -rowHeight());
    }

    /** Moves the columns to the left, showing the columns further right. */
    public void scrollLeft() {
        moveBy(getWidth() / 3, 0);
    }

    /** Moves the columns to the right, showing the columns further left. */
    public void scrollRight() {
        moveBy(-getWidth() / 3, 0);
    }

    /**
     * Up and down move the selection, left and right scroll the columns, centre opens the selected
     * row through the host's onRowSelected.
     */
    public void onKey(int keyCode) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_DPAD_UP:
            if (selectedRow > 0) {
                selectedRow--;
                showRow(selectedRow);
            }
            break;
        case KeyEvent.KEYCODE_DPAD_DOWN:
            if (selectedRow < rowCount() - 1) {
                selectedRow++;
                showRow(selectedRow);
            }
            break;
        case KeyEvent.KEYCODE_DPAD_LEFT:
            scrollRight();
            break;
        case KeyEvent.KEYCODE_DPAD_RIGHT:
            scrollLeft();
            break;
        case KeyEvent.KEYCODE_DPAD_CENTER:
        case KeyEvent.KEYCODE_ENTER:
            if (rowCount() > 0) {
                openSelectedRow();
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onTap(int x, int y) {
        int row = rowAt(x, y);
        pressedRow = -1;
        invalidate();
        if (row >= 0) {
            selectedRow = row;
            openSelectedRow();
        }
    }

    @Override
    public void onTouchDown(int x, int y) {
        int[] local = toLocal(x, y);
        tracking = local != null && local[0] >= 0 && local[0] < getWidth() && local[1] >= 0 && local[1] < getHeight();
        pressedRow = rowAt(x, y);
        lastX = x;
        lastY = y;
        invalidate();
    }

    /**
     * Drags the rows and columns with the finger.
     */
    public void onTouchMove(int x, int y) {
        if (!tracking) {
            return;
        }
        int dx = lastX - x;
        int dy = lastY - y;
        if (pressedRow >= 0 && Math.abs(dx) + Math.abs(dy) < DensityUtil.dpToPx(8)) {
            return;
        }
        pressedRow = -1;
        lastX = x;
        lastY = y;
        moveBy(dx, dy);
    }

    /**
     * Ends a press or drag; rows open on a tap only.
     */
    @Override
    public void onTouchUp() {
        tracking = false;
        pressedRow = -1;
        invalidate();
    }

    @Override
    public void release() {
        clear();
        columnNames = null;
        columnWidths = null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(bounds.width, bounds.height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        int lineHeight = lineHeight();
        int rowHeight = rowHeight();
        int columns = columnCount();
        canvas.drawColor(0xFFFFFFFF);
        paint.setTextSize(textSize());

        // header row: column names, then the labels of the second line
        paint.setColor(HEADER_COLOR);
        canvas.drawRect(0, 0, width, rowHeight, paint);
        paint.setFakeBoldText(true);
        for (int c = 0; c < columns; c++) {
            String name = columnNames != null && c < columnNames.length ? columnNames[c] : null;
            drawCell(canvas, name, 0xFF000000, c, 0, lineHeight);
            drawCell(canvas, secondLine(c, 0), SECOND_LINE_COLOR, c, lineHeight, lineHeight);
        }
        paint.setFakeBoldText(false);
        paint.setColor(LINE_COLOR);
        canvas.drawLine(0, rowHeight - 1, width, rowHeight - 1, paint);

        canvas.save();
        canvas.clipRect(0, rowHeight, width, height);
        if (noData) {
            paint.setColor(0xFF000000);
            CtrlDraw.centredText(canvas, "--", new Rect(0, rowHeight, width, 2 * rowHeight), paint);
        } else {
            int rows = rowCount();
            int first = Math.max(0, offsetY / rowHeight);
            for (int r = first; r < rows; r++) {
                int y = rowHeight + r * rowHeight - offsetY;
                if (y >= height) {
                    break;
                }
                int background = 0xFFFFFFFF;
                if (r == pressedRow) {
                    background = PRESSED_COLOR;
                } else if (r == selectedRow) {
                    background = SELECTED_COLOR;
                } else if (style != 0 && r % 2 == 1) {
                    background = STRIPE_COLOR;
                }
                paint.setColor(background);
                canvas.drawRect(0, y, width, y + rowHeight, paint);
                for (int c = 0; c < columns; c++) {
                    String text = c < cellData[r].length ? cellData[r][c] : null;
                    drawCell(canvas, text, color(cellColors, r, c, 0xFF000000), c, y, lineHeight);
                    drawCell(canvas, secondLine(c, r + 1), color(rowHeaderColors, c, r + 1, SECOND_LINE_COLOR),
                            c, y + lineHeight, lineHeight);
                }
                paint.setColor(LINE_COLOR);
                canvas.drawLine(0, y + rowHeight - 1, width, y + rowHeight - 1, paint);
            }
        }
        canvas.restore();
    }

    /**
     * Draws one line of a cell: left-aligned in the first column, right-aligned in the others,
     * clipped to the cell.
     */
    private void drawCell(Canvas canvas, String text, int color, int column, int y, int height) {
        if (text == null) {
            return;
        }
        int left = columnLeft(column) - offsetX;
        int right = left + columnWidth(column);
        int margin = DensityUtil.textMargin;
        canvas.save();
        canvas.clipRect(left, y, right, y + height);
        paint.setColor(color);
        Paint.FontMetrics fm = paint.getFontMetrics();
        float baseline = y + height / 2f - (fm.ascent + fm.descent) / 2;
        if (column == 0) {
            paint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(text, left + margin, baseline, paint);
        } else {
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(text, right - margin, baseline, paint);
        }
        paint.setTextAlign(Paint.Align.LEFT);
        canvas.restore();
    }

    private String secondLine(int column, int index) {
        if (rowHeaders == null || column >= rowHeaders.length || rowHeaders[column] == null
                || index >= rowHeaders[column].length) {
            return null;
        }
        return rowHeaders[column][index];
    }

    /** colors[i][j], or the given colour where that is missing or 0. */
    private static int color(int[][] colors, int i, int j, int fallback) {
        if (colors == null || i >= colors.length || colors[i] == null || j >= colors[i].length
                || colors[i][j] == 0) {
            return fallback;
        }
        return colors[i][j];
    }

    private int rowCount() {
        return cellData != null ? cellData.length : 0;
    }

    private int columnCount() {
        if (columnWidths != null) {
            return columnWidths.length;
        }
        return columnNames != null ? columnNames.length : 0;
    }

    private int columnWidth(int column) {
        if (columnWidths != null) {
            return columnWidths[column];
        }
        return getWidth() / Math.max(1, columnCount());
    }

    private int columnLeft(int column) {
        int left = 0;
        for (int c = 0; c < column; c++) {
            left += columnWidth(c);
        }
        return left;
    }

    private float textSize() {
        return AppConfig.textSize > 0 ? AppConfig.textSize : AppConfig.fontSize16;
    }

    private int lineHeight() {
        return (int) textSize() + 2 * DensityUtil.textMargin;
    }

    /** One line per row, two when any column has a second line. */
    private int rowHeight() {
        boolean twoLines = false;
        if (rowHeaders != null) {
            for (String[] column : rowHeaders) {
                twoLines |= column != null;
            }
        }
        return lineHeight() * (twoLines ? 2 : 1);
    }

    private void moveBy(int dx, int dy) {
        int rowHeight = rowHeight();
        int maxX = Math.max(0, columnLeft(columnCount()) - getWidth());
        int maxY = Math.max(0, rowCount() * rowHeight - (getHeight() - rowHeight));
        offsetX = Math.max(0, Math.min(maxX, offsetX + dx));
        offsetY = Math.max(0, Math.min(maxY, offsetY + dy));
        postInvalidate();
    }

    /** Scrolls just enough to show the row. */
    private void showRow(int row) {
        int rowHeight = rowHeight();
        int visible = getHeight() - rowHeight;
        if (row * rowHeight < offsetY) {
            moveBy(0, row * rowHeight - offsetY);
        } else if ((row + 1) * rowHeight > offsetY + visible) {
            moveBy(0, (row + 1) * rowHeight - offsetY - visible);
        }
        postInvalidate();
    }

    /** The point relative to the table, or null while the table is not laid out. */
    private int[] toLocal(int x, int y) {
        int[] offset = ContentOffset.of(this);
        if (offset == null) {
            return null;
        }
        return new int[] { x - offset[0], y - offset[1] };
    }

    /** The data row under the point, or -1. */
    private int rowAt(int x, int y) {
        int[] local = toLocal(x, y);
        int rowHeight = rowHeight();
        if (local == null || local[0] < 0 || local[0] >= getWidth() || local[1] < rowHeight || local[1] >= getHeight()) {
            return -1;
        }
        int row = (local[1] - rowHeight + offsetY) / rowHeight;
        return row < rowCount() ? row : -1;
    }

    private void openSelectedRow() {
        invalidate();
        if (getContext() instanceof Windows) {
            ((Windows) getContext()).onRowSelected();
        }
    }
}
