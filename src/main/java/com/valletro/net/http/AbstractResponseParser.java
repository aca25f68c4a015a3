/*
 * Encodes a request's parameters as a URL-encoded form string and parses the server's single-line
 * reply into a table of records on a response. encodeRequest sets the URI to the client's full URL
 * plus a fixed suffix. It then appends the form as a query for GET, or writes it, optionally
 * Blowfish-encrypted, into the body buffer for POST; getContentLength sizes that body the same
 * way. handleResponse optionally decrypts the reply, checks its header and builds records
 * according to the response type given at construction. The cipher mode and the encryptionKey
 * parameter serve both directions, so they must be set before the first request.
 */
package com.valletro.net.http;

import com.valletro.net.Request;
import com.valletro.net.Response;
import com.valletro.util.ByteCodec;
import com.valletro.util.Splitter;
import com.valletro.dzh.util.StringUtils;
import com.valletro.util.Tokenizer;
import com.crypto.blowfish.Blowfish;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Request handler that encodes request parameters and parses delimited responses.
 *
 */
public abstract class AbstractResponseParser implements RequestHandler {

    /**
     * When set, output column i takes source column columnMap[i], and an entry of -1 yields an
     * empty field.
     */
    private int[] columnMap = null;
    /**
     * Not-found sentinel, compared against indexOf results and column-map entries.
     */
    private final int lastIndex = -1;
    /**
     * Two entries: the column index as text, then the SimpleDateFormat pattern used to parse that
     * column.
     */
    private String[] dateColumnFormat = null;
    /**
     * Column indexes whose values are cut at the first decimal point.
     */
    private int[] trimColumns = null;
    /**
     * Enables rewriting of the status text in column 7 for types 504 and 505.
     */
    private boolean mapStatusCodes = false;
    /**
     * Only the value BlowFishECB turns on encryption of request bodies and decryption of replies;
     * any other value passes data through unchanged.
     */
    private String cipherMode = null;
    /**
     * Handler settings; encrypt and decrypt read the Blowfish key from the entry encryptionKey.
     */
    private Map parameters = new HashMap();

    private final String pathSuffix;

    private final String httpMethod;
    /**
     * Selects how a successful reply body becomes records in handleResponse: 0, 1, 2 or 3.
     */
    private final int responseType;

    /**
     * Constructor for an abstract ResponseParser
     * @param pathSuffix A suffix to attach to the path for this URL
     * @param httpMethod The HTTP method to use, typically GET or POST
     * @param responseType The type of response. Possible values are 0, 1, 2, and 3.
     */
    protected AbstractResponseParser(String pathSuffix, String httpMethod, int responseType) {
        this.pathSuffix = pathSuffix;
        this.httpMethod = httpMethod;
        this.responseType = responseType;
    }

    /**
     * Splits data on the given delimiter. The first token is the row count that sizes the result,
     * and each later token is a row whose fields are separated by ';'. Tokens 2, a;b and c;d give
     * rows [a, b] and [c, d]. A token without ';' is skipped, and the token after it is used as
     * the row. The count must be at least the number of rows, or the row index overruns the array;
     * a larger count leaves trailing null rows, and empty input gives zero rows.
     */
    private static Object[][] splitRows(String data, String digit) {
        Tokenizer outer = Splitter.split(data, digit);
        Object[][] results = new Object[outer.hasMoreTokens() ? Integer.parseInt(outer.nextToken()) : 0][];

        int i = 0;
        while (outer.hasMoreTokens()) {
            String rowString = outer.nextToken();
            Tokenizer inner;
            if (rowString.indexOf(";") != -1) {
                inner = Splitter.split(rowString, ";");
            } else {
                inner = Splitter.split(outer.nextToken(), ";");
            }

            results[i] = new Object[inner.countTokens()];


            int j = 0;
            while (inner.hasMoreTokens()) {
                results[i][j] = inner.nextToken();
                j++;
            }

            i++;
        }

        return results;
    }

    /**
     * Builds a new table with columnMap.length columns per row. A column whose source index is -1,
     * or lies past the end of the row, gets an empty string. With columnMap {2, -1, 0}, row [x, y,
     * z] becomes [z, "", x]. Without a column map the table is returned unchanged.
     */
    private Object[][] selectColumns(Object[][] data) {
        if (columnMap != null) {
            int cols = columnMap.length;
            Object[][] selected = new Object[data.length][];
            for (int i = 0; i < data.length; i++) {
                selected[i] = new Object[cols];
                for (int col = 0; col < cols; col++) {
                    if (columnMap[col] != lastIndex && data[i].length > columnMap[col]) {
                        selected[i][col] = data[i][columnMap[col]];
                    } else {
                        selected[i][col] = "";
                    }
                }
            }
            data = selected;
        }
        return data;
    }

    /**
     * Replaces the status text in column 7 in place with a short code, and any text not listed
     * becomes UNK; rows with seven or fewer fields are left alone.
     */
    private Object[][] mapStatusNames(Object[][] data, short type) {
        if (mapStatusCodes && (type == 504 || type == 505)) {
            for (int i = 0; i < data.length; i++) {
                if (data[i].length > 7) {
                    if ("In Market".equals(data[i][7])) {
                        data[i][7] = "Q";
                    } else if ("Waiting".equals(data[i][7])) {
                        data[i][7] = "WA";
                    } else if ("Approving".equals(data[i][7])) {
                        data[i][7] = "IAT";
                    } else if ("Approval Rejected".equals(data[i][7])) {
                        data[i][7] = "REJ";
                    } else if ("Filled".equals(data[i][7])) {
                        data[i][7] = "FEX";
                    } else if ("Partially Filled".equals(data[i][7])) {
                        data[i][7] = "PEX";
                    } else {
                        data[i][7] = "UNK";
                    }
                }
            }
        }
        return data;
    }

    /**
     * Joins name=value pairs with '&', taking names from getParamName and skipping ids whose name
     * is empty. Values are URL-encoded as UTF-8, and a null value becomes empty. A null request or
     * a null id iterator gives an empty string.
     */
    private String encodeParams(Request request) throws UnsupportedEncodingException {
        String encodedString = "";
        if (request != null) {
            Iterator it = request.getParameterIds();
            if (it != null) {
                StringBuilder builder = new StringBuilder();
                while (it.hasNext()) {
                    int id = ((Integer) it.next());
                    String name = getParamName(id);
                    if (!StringUtils.isEmpty(name)) {
                        Object val = request.getParameter(id);
                        String value = val == null ? "" : val.toString();
                        builder.append(name).append('=').append(URLEncoder.encode(value, "UTF-8"));
                        if (it.hasNext()) {
                            builder.append('&');
                        }
                    }
                }
                encodedString = builder.toString();
            }
        }
        return encodedString;
    }

    /**
     * Parses one column with the configured pattern and rewrites it in place as yyyy-MM-dd
     * HH:mm:ss. A value that fails to parse keeps its text, and the stack trace is printed.
     */
    private Object[][] formatDates(Object[][] data) {
        if (dateColumnFormat != null) {
            int col = Integer.parseInt(dateColumnFormat[0]);
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat parser = new SimpleDateFormat(dateColumnFormat[1]);
            for (int i = 0; i < data.length; i++) {
                try {
                    Date d = parser.parse(data[i][col].toString());
                    data[i][col] = formatter.format(d);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
        return data;
    }

    /**
     * Decodes the text with ByteCodec, Blowfish-decrypts it with the UTF-8 bytes of the
     * encryptionKey parameter, then trims, which strips trailing zero bytes such as the padding
     * encrypt adds. A length that is not a multiple of 8 only prints a message. Any exception
     * prints a trace and returns the input unchanged.
     */
    private String decrypt(String data) {
        String mode = cipherMode;
        String blowfishKey = (String) getParameter("encryptionKey");
        try {
            if ("BlowFishECB".equals(mode)) {
                byte[] edata = ByteCodec.decode(data);
                byte[] keyBytes = blowfishKey.getBytes("UTF-8");
                Blowfish ds = new Blowfish(keyBytes);
                if (edata.length % 8 > 0) {
                    System.out.println("cannot decrypt, data not in multiple of block size");
                }
                byte[] plainBytes = new byte[edata.length];
                ds.decrypt(edata, plainBytes);
                data = new String(plainBytes, "UTF-8").trim();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Cuts each listed column's value at its first '.', so 12.50 becomes 12; values without a
     * point are kept. Every row must have each listed column.
     */
    private Object[][] trimDecimals(Object[][] data) {
        if (trimColumns != null) {
            for (int col = 0; col < trimColumns.length; col++) {
                int colIndex = trimColumns[col];
                for (int i = 0; i < data.length; i++) {
                    String val = data[i][colIndex].toString();
                    if (val.indexOf(".") != lastIndex) {
                        String st = val.substring(0, val.indexOf("."));
                        data[i][colIndex] = st;
                    }
                }
            }
        }
        return data;
    }

    private Object getParameter(String key) {
        return parameters.get(key);
    }

    /**
     * Treats the whole body as one row whose fields are separated by '|'.
     */
    private static Object[][] parseSingleRow(String data) {
        Tokenizer inner = Splitter.split(data, "|");
        Object[][] results = new Object[1][];
        results[0] = new Object[inner.countTokens()];

        int i = 0;
        while (inner.hasMoreTokens()) {
            results[0][i] = inner.nextToken();
            i++;
        }

        return results;
    }

    /**
     * Builds one row from the '|' fields. A field of two or more characters with a '!' among its
     * first ten characters becomes a nested table, using splitRows with '!' as the row delimiter:
     * 2!a;b!c;d becomes rows [a, b] and [c, d]. Other fields stay strings.
     */
    private static Object[][] parseEscapedRows(String data) {
        Tokenizer outer = Splitter.split(data, "|");
        Object[][] results = new Object[1][];
        results[0] = new Object[outer.countTokens()];

        int i = 0;
        while (outer.hasMoreTokens()) {
            String out = outer.nextToken();
            Object val = out;
            if (!"".equals(val)) {
                if (out.length() >= 2) {
                    if (out.indexOf('!') != -1 && out.indexOf('!') < 10) {
                        val = splitRows(out, "!");
                    }
                }
            }
            results[0][i] = val;
            i++;
        }

        return results;
    }

    /**
     * Encodes a request: sets its URI and, for POST, writes the encrypted parameters into the buffer.
     *
     * @return 1 on success, -1 if the parameters cannot be encoded
     */
    @Override
    public final byte encodeRequest(HttpClient client, ByteBuffer buffer, HttpRequest request) {
        // The URI is set before encoding, so if encoding fails and -1 is returned, the request
        // still carries the base URI without a query.
        String fullUrl = client.getFullUrl() + pathSuffix;
        request.setUri(fullUrl);

        String uriString;
        try {
            uriString = encodeParams(request);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return -1;
        }
        // GET always gets a '?', even with no parameters. POST writes the encrypt output, which
        // needs the buffer sized by getContentLength.
        if ("GET".equals(httpMethod)) {
            request.setUri(fullUrl + '?' + uriString);
        } else if ("POST".equals(httpMethod) && uriString != null) {
            buffer.put(encrypt(uriString).getBytes());
        }

        return 1;
    }

    /**
     * Parses the response and attaches the result to the request.
     *
     * @return 0 if the response header was accepted, -1 on an error response
     */
    @Override
    public final byte handleResponse(short type, ByteBuffer buffer, HttpRequest request) {

        // The decode below uses arrayOffset and position, so only the buffer's remaining bytes are
        // read.
        byte[] data = buffer.array();
        if (data == null) {
            data = new byte[buffer.remaining()];
            buffer.get(data);
        }

        String s = null;

        // The response is created and attached before parsing, so each error below is recorded on
        // the object the caller receives.
        Response snapshot = createResponse(type);
        request.setResponse(snapshot);

        try {
            s = new String(data, buffer.arrayOffset() + buffer.position(), buffer.remaining(), "UTF-8");
            s = decrypt(s);
        } catch (UnsupportedEncodingException e) {
            snapshot.setError("Err.EncodingError", e.getMessage(), e);
        }

        // A reply starts with R, has a two-character status at positions 1 and 2, and its body
        // begins after the fourth character. Status 01 is an error; any status other than 00 or 01
        // is accepted with no records.
        if (s.length() == 0) {
            snapshot.setError("Err.EmptyResponse", "Empty Response", null);
        } else if (s.charAt(0) != 'R') {
            snapshot.setError("Err.InvalidHeader", "Response Header invalid", null);
        } else if (s.charAt(1) == '0' && s.charAt(2) == '1') {
            // The error fields after the header are code, name and an optional message: R01|c|n|m
            // gives code c, name n and message m.
            Tokenizer outer = Splitter.split(s.substring(4), "|");
            String errCode = outer.hasMoreTokens() ? outer.nextToken() : null;
            String errName = outer.hasMoreTokens() ? outer.nextToken() : null;
            if (outer.hasMoreTokens()) {
                snapshot.setMessage(outer.nextToken());
            }
            snapshot.setRawData(s);
            snapshot.setError(errCode, errName, null);
        } else {
            if (s.charAt(1) == '0' && s.charAt(2) == '0') {
                String rest = s.substring(4);
                snapshot.setRawData(s);
                try {
                    // Types 0 and 1 go through column selection, date formatting and decimal
                    // trimming, in that order. Type 1 also maps status names after selection, so
                    // the column 7 it maps is the selected column 7. Type 2 is stored as parsed,
                    // and type 3 stores null records.
                    if (responseType == 0) {
                        snapshot.setRecords(trimDecimals(formatDates(selectColumns(parseSingleRow(rest)))));
                    } else if (responseType == 1) {
                        snapshot.setRecords(trimDecimals(formatDates(mapStatusNames(selectColumns(splitRows(rest, "|")), type))));
                    } else if (responseType == 2) {
                        snapshot.setRecords(parseEscapedRows(rest));
                    }

                    if (responseType == 3) {
                        snapshot.setRecords((Object[][]) null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    snapshot.setError(null, "Unknown Error", e);
                }
            }
            // 0 is returned for every reply that starts with R and is not status 01, even when a
            // parse error was recorded.
            return 0;
        }

        return -1;
    }

    /**
     * Gets the length of the encrypted POST body, or 0 for other methods
     *
     */
    @Override
    public final int getContentLength(Request request) {
        // The condition reduces to a POST check. The length is that of the encrypt output, either
        // the plain form string or the edata= field.
        if (!"GET".equals(httpMethod) && "POST".equals(httpMethod)) {
            String paramStr = null;
            try {
                paramStr = encodeParams(request);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // When encoding fails the length is 0, so send writes no body.
            return paramStr == null ? 0 : encrypt(paramStr).length();
        }
        return 0;
    }

    @Override
    public final String getHttpMethod() {
        return httpMethod;
    }

    /**
     * Zero-pads the UTF-8 bytes to a multiple of 8, Blowfish-encrypts them with the encryptionKey
     * parameter and returns edata= followed by the ByteCodec text. For example, 13 bytes have
     * remainder 5 and are padded to 13 - 5 + 8 = 16. Without the BlowFishECB mode the input is
     * returned unchanged. Failures are thrown as IllegalStateException, whereas decrypt only
     * prints them.
     */
    public String encrypt(String data) {
        String mode = cipherMode;
        String blowfishKey = (String) getParameter("encryptionKey");
        try {
            if ("BlowFishECB".equals(mode)) {
                byte[] keyBytes = blowfishKey.getBytes("UTF-8"), plainBytes = data.getBytes("UTF-8");
                Blowfish ds = new Blowfish(keyBytes);
                int padding = plainBytes.length % 8;
                // zero-pad the plaintext up to a whole number of 8-byte blocks
                ByteBuffer buffer = ByteBuffer.allocate(padding == 0 ? plainBytes.length : plainBytes.length - padding + 8);
                buffer.put(plainBytes);
                buffer.flip();
                // The backing array has the full padded length, and its unused tail is still zero
                // from allocate.
                byte[] pbytes = buffer.array();
                byte[] esecurity = new byte[pbytes.length];
                ds.encrypt(pbytes, esecurity);
                data = "edata=" + ByteCodec.encode(esecurity);
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new IllegalStateException("Encryption failed", e);
        }
        return data;
    }

    /**
     * Values are stored by key; the key encryptionKey supplies the cipher key.
     */
    public void setParameter(String key, Object value) {
        parameters.put(key, value);
    }

    public void setCipherMode(String mode) {
        cipherMode = mode;
    }

}
