/*
 * Stand-in for the quote feed's and the broker's market data: the stocks (S), warrants (W) and
 * CBBCs (C) of the data file, with the figures that are computed from them (change, bid/ask from
 * the spread table, gearing, premium...). Shared by the quote feed and the trading server.
 */
package standin;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

final class Market {

    /** One listed instrument, as its data line gives it (see data.txt for the field order). */
    static final class Instrument {
        final String category;
        final String code;
        final String name;
        final int lot;
        final double prevClose;
        final double open;
        final double last;
        final double high;
        final double low;
        final long volume;
        final long turnover;
        /** The category's own fields, after the common ones. */
        final String[] extra;

        Instrument(String category, String[] row) {
            this.category = category;
            code = row[0];
            name = row[1];
            lot = Integer.parseInt(row[2]);
            prevClose = Double.parseDouble(row[3]);
            open = Double.parseDouble(row[4]);
            last = Double.parseDouble(row[5]);
            high = Double.parseDouble(row[6]);
            low = Double.parseDouble(row[7]);
            volume = Long.parseLong(row[8]);
            turnover = Long.parseLong(row[9]);
            extra = java.util.Arrays.copyOfRange(row, 10, row.length);
        }

        double change() {
            return last - prevClose;
        }

        double changePct() {
            return prevClose == 0 ? 0 : change() * 100 / prevClose;
        }

        double number(int extraIndex) {
            return Double.parseDouble(extra[extraIndex]);
        }

        /** GEM stocks have codes 08001 to 08999. */
        String board() {
            return category.equals("W") ? "WRNT" : category.equals("C") ? "CBBC"
                    : code.startsWith("08") ? "GEM" : "MAIN";
        }
    }

    private final List<Instrument> instruments = new ArrayList<>();
    /** US stocks (lot 1), found by symbol but in no list. */
    private final List<Instrument> us = new ArrayList<>();
    /** Spread table steps: price ceiling, step, ceilings ascending. */
    private final List<BigDecimal[]> steps = new ArrayList<>();

    Market(Data data) {
        for (String category : new String[] {"S", "W", "C"}) {
            String line = category.equals("S") ? "stock" : category.equals("W") ? "warrant" : "cbbc";
            for (String[] row : data.rows(line)) {
                instruments.add(new Instrument(category, row));
            }
        }
        for (String[] s : data.rows("us-stock")) {
            us.add(new Instrument("U", new String[] {s[0], s[1], "1", s[3], s[4], s[5], s[6], s[7], s[8], "0"}));
        }
        for (String[] row : data.rows("spread")) {
            steps.add(new BigDecimal[] {new BigDecimal(row[0]), new BigDecimal(row[1])});
        }
        steps.sort(Comparator.comparing(step -> step[0]));
    }

    List<Instrument> all() {
        return instruments;
    }

    /**
     * The instrument of that code ("5", "00005", "000005" and " 00005.HK" name the same stock), or
     * null.
     */
    Instrument find(String code) {
        if (code == null) {
            return null;
        }
        code = code.trim();
        if (code.indexOf('.') > 0) {
            code = code.substring(0, code.indexOf('.'));
        }
        if (code.matches("\\d{1,6}")) {
            code = String.format(Locale.ROOT, "%05d", Integer.parseInt(code));
        }
        for (Instrument instrument : instruments) {
            if (instrument.code.equals(code)) {
                return instrument;
            }
        }
        for (Instrument instrument : us) {
            if (instrument.code.equalsIgnoreCase(code)) {
                return instrument;
            }
        }
        return null;
    }

    /** The underlying's last price (a warrant's or CBBC's), or 0 when it is not listed here. */
    double spot(Instrument instrument) {
        Instrument underlying = instrument.category.equals("S") ? instrument : find(instrument.extra[0]);
        return underlying == null ? 0 : underlying.last;
    }

    /** Price levels from price, count steps up (ask side) or down (bid side) the spread table. */
    List<BigDecimal> levels(double price, int count, boolean up) {
        List<BigDecimal> levels = new ArrayList<>();
        BigDecimal at = BigDecimal.valueOf(price);
        for (int i = 0; i < count; i++) {
            levels.add(at);
            at = up ? at.add(step(at, true)) : at.subtract(step(at, false));
            if (at.signum() <= 0) {
                break;
            }
        }
        return levels;
    }

    /** The step above price (up) or below it: price sits in the band (previous ceiling, ceiling]. */
    private BigDecimal step(BigDecimal price, boolean up) {
        for (BigDecimal[] step : steps) {
            int compare = price.compareTo(step[0]);
            if (compare < 0 || (!up && compare == 0)) {
                return step[1];
            }
        }
        return steps.get(steps.size() - 1)[1];
    }

    /** Best bid: the last price; best ask: one step above it. */
    double bid(Instrument instrument) {
        return instrument.last;
    }

    double ask(Instrument instrument) {
        return levels(instrument.last, 2, true).get(1).doubleValue();
    }

    /**
     * A row of the dzh lists (QuoteData list-row layout): symbol;name;last;change;change %;high;
     * low;volume;turnover;userClass (D = delayed).
     */
    static String listRow(Instrument i, String userClass) {
        return String.join(";", i.code, i.name, price(i.last), price(i.change()), percent(i.changePct()),
                price(i.high), price(i.low), String.valueOf(i.volume), String.valueOf(i.turnover), userClass);
    }

    static String price(double value) {
        return String.format(Locale.ROOT, "%.3f", value);
    }

    static String percent(double value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }
}
