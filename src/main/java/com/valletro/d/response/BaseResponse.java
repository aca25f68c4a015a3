/*
 * Holds a server response as a table of rows of cell objects, plus error and message state, and
 * gives subclasses typed, bounds-checked access to cells by row and column. setRecords installs
 * the table and its row count. setCurrentRecord moves a cursor that subclass getters pass as the
 * row, so it must be set before reading any row other than the first. Numeric getters return
 * Integer.MIN_VALUE for an absent cell and otherwise parse the cell as a String, while getObject
 * and getTyped return null. toString dumps the state and every row.
 */
package com.valletro.d.response;

import com.valletro.net.Response;
import com.valletro.dzh.util.StringUtils;
import java.io.PrintStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;

class BaseResponse implements Response {

    private boolean hasError = false;
    private String errorMessage = "";
    private String statusText = "";
    private String localMessage = "";
    private String errorCode = "";
    private String freeText = "";
    private Exception exception = null;
    private int recordCount = 0;
    private int currentRecord = 0;
    private Object userData = null;
    private Object[][] records = null;
    private Object[][] metadata = null;
    /**
     * Column count given by the subclass constructor; the getters here check columns against each
     * row's own length, not against this value.
     */
    private final int columnCount;

    public BaseResponse() {
        this(0);
    }

    public BaseResponse(final int pintColSize) {
        columnCount = pintColSize;
    }

    // Parses the text with the given pattern into a GMT+8 calendar; null if it does not parse.
    private static Calendar parseCalendar(final String pstrInput, final String pstrPattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pstrPattern);
        try {
            java.util.Date lobjDate = sdf.parse(pstrInput);
            // The date was parsed in the default time zone and only its instant is carried over,
            // so the returned calendar shows that same moment in GMT+8 fields.
            Calendar lobjCal = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
                lobjCal.setTimeInMillis(lobjDate.getTime());
            return lobjCal;
        } catch (ParseException e) {
            // A parse failure is printed and becomes a null result instead of an exception.
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void setRecords(final Object[][] pobjRows) {
        records = pobjRows;
        // A null table counts as zero rows, which also makes setCurrentRecord ignore every index.
        recordCount = pobjRows == null ? 0 : pobjRows.length;
    }

    /**
     * Returns 1 only when the table exists, the row and column are within range for that row, and
     * the cell is non-null. Every other case gives Integer.MIN_VALUE, and the getters compare the
     * result against 1.
     */
    private int isValid(final int pintRows, final int pintCols) {
        return (records != null && pintRows < records.length && pintCols < records[pintRows].length && records[pintRows][pintCols] != null) ? 1 : Integer.MIN_VALUE;
    }

    public final float getFloat(final int pintRows, final int pintCols) {
        // A missing cell gives Integer.MIN_VALUE as a float. A present cell must be a String
        // holding a number, or the cast or parse throws. getDouble, getLong and getInt follow the
        // same rule.
        return isValid(pintRows, pintCols) != 1 ? (float) Integer.MIN_VALUE : Float.parseFloat((String) records[pintRows][pintCols]);
    }

    /**
     * The class picks the conversion and the template is its input: for Calendar the template is a
     * SimpleDateFormat pattern, for Character it is an index into the text, and any other class
     * returns the raw cell. Example: cell "B" with Character and template 0 gives 'B'; an empty
     * cell text gives null, because index 0 is not below length 0.
     */
    public final Object getTyped(final int pintRows, final int pintCols, final Class pobjClass, final Object pobjTemplate) {
        if (isValid(pintRows, pintCols) != 1) {
            return null;
        }

        Object lobjValue = records[pintRows][pintCols];
        if (lobjValue == null) {
            return null;
        }

        if (pobjClass != null) {
            String lstrValue = lobjValue.toString();
            if (pobjClass == java.util.Calendar.class) {
                return parseCalendar(lstrValue, pobjTemplate.toString());
            } else if (pobjClass == java.lang.Character.class) {
                int lintIndex = 0;

                // A template that is not a Number leaves the index at 0.
                if (pobjTemplate instanceof Number) {
                    lintIndex = ((Number) pobjTemplate).intValue();
                }
                return lintIndex < lstrValue.length() ? lstrValue.charAt(lintIndex) : null;
            }
        }

        return records[pintRows][pintCols];
    }

    @Override
    public final void setCurrentRecord(final int pintRcdIndex) {
        // An out-of-range index is ignored and the cursor keeps its old value; for example, with 3
        // rows, setCurrentRecord(5) leaves it unchanged.
        if (pintRcdIndex < recordCount) {
            currentRecord = pintRcdIndex;
        }
    }

    @Override
    public void print(final PrintStream pobjOut) {
        if (pobjOut == null) {
            return;
        }
        pobjOut.print(this.toString());
    }

    public final double getDouble(final int pintRows, final int pintCols) {
        return isValid(pintRows, pintCols) != 1 ? (double) Integer.MIN_VALUE : Double.parseDouble((String) records[pintRows][pintCols]);
    }

    @Override
    public final boolean isError() {
        return hasError;
    }

    @Override
    public final void setError(final String pstrCode, final String pstrError, final Exception pobjException) {
        this.errorCode = pstrCode;
        this.errorMessage = pstrError;
        this.exception = pobjException;
        hasError = true;
    }

    @Override
    public final void setUserData(final Object pobjUserData) {
        this.userData = pobjUserData;
    }

    public final long getLong(final int pintRows, final int pintCols) {
        return isValid(pintRows, pintCols) != 1 ? (long) Integer.MIN_VALUE : Long.parseLong((String) records[pintRows][pintCols]);
    }

    public final int getInt(final int pintRows, final int pintCols) {
        // Example: cell "42" gives 42, a missing cell gives -2147483648, and "4.5" throws
        // NumberFormatException.
        return isValid(pintRows, pintCols) != 1 ? Integer.MIN_VALUE : Integer.parseInt((String) records[pintRows][pintCols]);
    }

    @Override
    public final String getErrorCode() {
        return errorCode;
    }

    @Override
    public final String getErrorMessage() {
        return errorMessage;
    }

    public final Object getObject(final int pintRows, final int pintCols) {
        return isValid(pintRows, pintCols) != 1 ? null : records[pintRows][pintCols];
    }

    @Override
    public final String getDisplayMessage() {
        // A locally set message takes priority, and the error message is the fallback.
        return !StringUtils.isEmpty(localMessage) ? localMessage : errorMessage;
    }

    @Override
    public final int getRecordCount() {
        return recordCount;
    }

    public final int getCurrentRecord() {
        return currentRecord;
    }

    @Override
    public final void setStatusText(final String pstrText) {
        this.statusText = pstrText;
    }

    @Override
    public final void setMessage(final String pstrMessage) {
        this.localMessage = pstrMessage;
    }

    @Override
    public final void setRawData(final String pstrData) {
        this.freeText = pstrData;
    }

    @Override
    public String toString() {
        StringBuilder lobjString = new StringBuilder();
        lobjString.append(getClass().getSimpleName()).append(' ').append('[')
                .append("Error: ").append(hasError).append(' ')
                .append("ErrCode: ").append(errorCode).append(' ')
                .append("ErrMsg:  ").append(errorMessage).append(' ')
                .append("LMsg: ").append(localMessage).append(' ')
                .append("FreeText: ").append(freeText).append(' ')
                .append("RecordSize: ").append(recordCount);

        int lintSize = recordCount;
        // Loops on recordCount, which setRecords keeps equal to the table length.
        for (int i = 0; i < lintSize; i++) {
            lobjString.append(" Record ").append(i).append(' ').append('{')
                    .append(Arrays.toString(records[i]))
                    .append('}');
        }
        lobjString.append(']');
        return lobjString.toString();
    }

}
