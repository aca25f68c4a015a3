/*
 * Builds the request URLs for the app's quote, chart, news, portfolio, account, alert and help
 * services by appending query parameters to base addresses. A base address is either one of the
 * default_* fields here or a value read from an MWinner instance. Most builders are static string
 * concatenations: they turn small UI indexes (language 0/1/2, style 0/1, year 0/1) into the codes
 * each server expects, then add the fixed parameters. Some builders read login state or MemberInfo
 * to choose between real-time and delayed endpoints, to set a real or datatype flag, or to add
 * member id, token and a signature. Language indexes go straight into AppConstants arrays or into
 * the three-element per-language arrays here, so an index outside those arrays throws
 * ArrayIndexOutOfBoundsException. The public non-final base fields are shared mutable state:
 * reassigning one changes every URL built from it afterwards.
 */
package com.valletro.android;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;

import com.valletro.android.bs.R;
import com.valletro.android.model.ChartSettings;
import com.valletro.android.model.IndexConstituent;
import com.valletro.android.model.MemberInfo;
import com.valletro.dzh.MWinner;
import com.valletro.dzh.util.Hasher;
import com.valletro.util.Splitter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Helper class to generate url of a specific function
 */
public final class ServiceUrls {

    /**
     * These base addresses are public and non-final, so any code can repoint a service at runtime.
     * For example, replacing default_url changes what getLoginUrl produces. The private bases
     * further down can only be changed in this class.
     */
    public static String default_url = "https://logon.quotefeed.example/product/qwmobile/login/logon.ashx";
    public static String default_prod_list_url = "http://logon.quotefeed.example/product/qwmobile/login/getProdlist.ashx";
    public static String default_uat_url = "http://logon-uat.quotefeed.example/product/qwmobile/login/logon.ashx";
    public static String default_session_url = "http://logon-uat.quotefeed.example/product/QWmobile/login/getSessionID.ashx";
    public static String default_snapshot_quote_uat_url = "http://uat2.quotefeed.example/apps/data/iphone/getsnapshotquote.ashx";
    public static String default_mobile_trade_uat_url = "http://uat2.quotefeed.example/apps/data/iphone/getmobiletrade.ashx";
    public static String default_snapshot_quote_sz_uat_url = "http://uat2.quotefeed.example/apps/data/iphone/GetSnapshotQuoteSZ.ashx";

    /**
     * Each per-language array holds exactly three entries, ordered English, simplified and
     * traditional Chinese, matching the en/sc/tc path segments. Callers index them with the same
     * 0/1/2 language index, so getRegPaidUrl(1) returns the sc page. The cash and VCM help entries
     * end with an empty appid parameter, so the caller must append the id value. The array
     * references are final, but their elements can still be reassigned.
     */
    public final static String[] default_cash_help_url = {"http://www.quotefeed.example/en/stocks/others/cashelp.aspx?platform=android&appid=", "http://www.quotefeed.example/sc/stocks/others/cashelp.aspx?platform=android&appid=", "http://www.quotefeed.example/tc/stocks/others/cashelp.aspx?platform=android&appid="};
    public final static String[] default_vcm_help_url = {"http://www.quotefeed.example/en/stocks/others/vcmhelp.aspx?platform=android&appid=", "http://www.quotefeed.example/sc/stocks/others/vcmhelp.aspx?platform=android&appid=", "http://www.quotefeed.example/tc/stocks/others/vcmhelp.aspx?platform=android&appid="};
    public final static String[] default_mobile_comment_url = {"http://www.quotefeed.example/en/memberinfo/mobilecomment.aspx?platform=Android", "http://www.quotefeed.example/sc/memberinfo/mobilecomment.aspx?platform=Android", "http://www.quotefeed.example/tc/memberinfo/mobilecomment.aspx?platform=Android"};
    public final static String[] default_reg_paid_android_url = {"http://www.quotefeed.example/en/MemberInfo/MobileRegPaidAndroid.aspx", "http://www.quotefeed.example/sc/MemberInfo/MobileRegPaidAndroid.aspx", "http://www.quotefeed.example/tc/MemberInfo/MobileRegPaidAndroid.aspx"};
    public final static String[] default_reg_free_url = {"http://www.quotefeed.example/en/MemberInfo/MobileRegFree.aspx?pagetype=s", "http://www.quotefeed.example/sc/MemberInfo/MobileRegFree.aspx?pagetype=s", "http://www.quotefeed.example/tc/MemberInfo/MobileRegFree.aspx?pagetype=s"};
    public final static String[] default_rtai_url = {"http://www.quotefeed.example/en/LTP/RTAI.aspx", "http://www.quotefeed.example/sc/LTP/RTAI.aspx", "http://www.quotefeed.example/tc/LTP/RTAI.aspx"};
    /**
     * Unlike the arrays above, these pages choose the language through a lang query parameter
     * rather than a path segment. The order is still English, simplified, traditional.
     */
    public final static String[] default_jailbreak_disclaimer_urls = {"https://mobile.brokerage.example/trading.web/getjailbreakdisclaimer.aspx?lang=en&device=AOS&vendor=AA", "https://mobile.brokerage.example/trading.web/getjailbreakdisclaimer.aspx?lang=sc&device=AOS&vendor=AA", "https://mobile.brokerage.example/trading.web/getjailbreakdisclaimer.aspx?lang=tc&device=AOS&vendor=AA"};

    public static String default_snapshot_quote_url = "http://www.quotefeed.example/apps/data/iphone/getsnapshotquote.ashx";
    public static String default_rt_quote_url = "http://www.quotefeed.example/apps/data/iphone/GetRTQuoteCDF.ashx";
    public static String default_rt_top_url = "http://www.quotefeed.example/apps/data/iphone/GetRTTop20CDF.ashx";

    public static String default_industry_url = "http://www.quotefeed.example/apps/data/iphone/GetIndustryList.ashx";
    public static String default_indconindustry_url = "http://www.quotefeed.example/apps/data/iphone/GetIndConIndustryListCDF.ashx";
    public static String default_indconstock_url = "http://www.quotefeed.example/apps/data/iphone/GetIndConStockListCDF.ashx";

    public static String default_topindustry_url = "http://www.quotefeed.example/apps/data/iphone/GetTopIndustry.ashx";

    public static String default_etftype_url = "http://www.quotefeed.example/apps/data/iphone/GetETFTypeListCDF.ashx";
    public static String default_etflist_url = "http://www.quotefeed.example/apps/data/iphone/GetETFListCDF.ashx";

    public static String default_indexconstituent_url = "http://www.quotefeed.example/apps/data/iphone/GetIndexConstituentCDF.ashx";

    public static String default_ah_url = "http://www.quotefeed.example/apps/data/iphone/GetAH.ashx";
    public static String default_adr_url = "http://www.quotefeed.example/apps/data/iphone/GetADR.ashx";
    public static String default_forex_url = "http://www.quotefeed.example/apps/data/iphone/GetForex.ashx";
    public static String default_metals_url = "http://www.quotefeed.example/apps/data/iphone/GetMetal.ashx";

    public static String default_52_url = "http://www.quotefeed.example/apps/data/iPhone/get52weekhighlowcdf.ashx";

    public static String default_current_ipo_url = "http://www.quotefeed.example/apps/data/iphone/getcurrentipo.ashx";
    public static String default_upcoming_ipo_url = "http://www.quotefeed.example/apps/data/iphone/getupcomingipo.ashx";
    public static String default_listed_ipo_url = "http://www.quotefeed.example/apps/data/iphone/getListedipo.ashx";

    public static String default_related_quote_url = "http://www.quotefeed.example/apps/data/iphone/GetAssociateStockCDF.ashx";
    public static String default_ing_pick_url = "http://www.quotefeed.example/apps/data/iphone/GetRelatedQuoteCDF.ashx";

    public static String default_ai_livepick_url = "http://www.quotefeed.example/apps/data/iPhone/GetAILivePickCDF.ashx";
    public static String default_ailivepick_chart_url = "http://www.quotefeed.example/apps/data/iPhone/LivePickChart.aspx";

    public static String default_portfolio_url = "http://www.quotefeed.example/apps/data/iPhone/GetPortfolioCDF.ashx";
    public static String default_portfolio_dist_url = "http://www.quotefeed.example/apps/data/iPhone/PortfolioDist.aspx";
    public static String default_manage_portfolio_url = "http://www.quotefeed.example/apps/data/iPhone/ManagePortfolio.ashx";

    public static String default_sponsor_performance_url = "http://www.quotefeed.example/apps/data/iphone/GetSponsorPerformance.ashx";

    public static String default_usquote_url = "http://www.quotefeed.example/apps/data/iphone/GetUSQuote.ashx";
    public static String default_snapshot_quote_sz_url = "http://www.quotefeed.example/apps/data/iphone/GetSnapshotQuoteSZ.ashx";
    public static String default_logout_url = "http://logon.quotefeed.example/product/qwmobile/login/logout.ashx";

    public static String default_about_us_url = "http://www.quotefeed.example/apps/data/iPhone/Aboutus.aspx";
    public static String default_mobiletrade_url = "http://www.quotefeed.example/apps/data/iphone/getmobiletrade.ashx";

    public static String default_fin_article_url = "http://www.quotefeed.example/apps/data/iphone/GetFinArticleCDF.ashx";
    public static String default_fa_content_url = "http://www.quotefeed.example/apps/data/iphone/finarticle/facontent.aspx";

    public static String default_csi_url = "http://www.quotefeed.example/apps/data/iphone/indices/csi.aspx";

    public static String default_index_url = "http://www.quotefeed.example/apps/data/iphone/GetIndexCDF.ashx";

    public static String default_spread_df = "http://data1.quotefeed.example/dataservice/getSpreadInfo.asp";

    public static String default_spread_table_3stocks_url = "http://data1.quotefeed.example/dataservice/getSpreadTable3Stocks.asp";

    public static String default_dividend_history_url = "http://www.quotefeed.example/apps/data/iphone/GetDividendHistory.ashx";

    public static String default_redirect_url = "http://www.quotefeed.example/pkages/redirect.asp";

    public static String default_profile_url = "http://www.quotefeed.example/apps/data/iPhone/Fundamental/profile.aspx";
    public static String default_earnings_url = "http://www.quotefeed.example/apps/data/iPhone/Fundamental/earnings.aspx";
    public static String default_profitloss_url = "http://www.quotefeed.example/apps/data/iPhone/Fundamental/profitloss.aspx";
    public static String default_balancesheet_url = "http://www.quotefeed.example/apps/data/iPhone/Fundamental/balanceSheet.aspx";
    public static String default_statistics_url = "http://www.quotefeed.example/apps/data/iPhone/Fundamental/statistics.aspx";

    /**
     * The preset and chart-parameter fragments start with "&", so they can only be appended after
     * a query string that already has its "?". Presets 1 and 2 differ only in the Indicator value.
     * default_chart_params_1 is the fixed indicator set that stockChartUrl appends.
     */
    public static String default_indicator_preset_1 = "&Indicator=1&indpara1=10&indpara2=20&indpara3=50&indpara4=1&indpara5=150";
    public static String default_indicator_preset_2 = "&Indicator=3&indpara1=10&indpara2=20&indpara3=50&indpara4=1&indpara5=150";
    public static String default_indicator_preset_3 = "&Indicator=9&indpara1=20&indpara2=2&indpara3=&indpara4=&indpara5=";

    public static String default_chart_params_1 = "&subChart1=1&ref1para1=0&ref1para2=0&ref1para3=0&Indicator=1&indpara1=10&indpara2=20&indpara3=100&indpara4=&indpara5=";
    /**
     * This fragment carries three sub-charts plus the main indicator, in the same
     * subChartN/refNparaM layout that chartUrlFull builds from ChartSettings.
     */
    public static String default_chart_params_2 = "&subChart1=1&ref1para1=0&ref1para2=0&ref1para3=0&subChart2=2&ref2para1=14&ref2para2=0&ref2para3=0&subChart3=3&ref3para1=5&ref3para2=26&ref3para3=9&Indicator=1&indpara1=10&indpara2=20&indpara3=50&indpara4=1&indpara5=150";

    public static String default_ipo_events_url = "http://www.quotefeed.example/apps/data/iphone/GetIPOEvents.ashx";

    public static String default_corp_events_url = "http://www.quotefeed.example/apps/data/iphone/GetCorpEventsCDF.ashx";

    /**
     * The bases from here down are private, so they are reachable only through the builder methods
     * below.
     */
    private static String default_db_news_headline_url = "http://www.quotefeed.example/apps/data/iphone/getdbnewsheadline.ashx";

    private static String default_request_activation = "https://logon.quotefeed.example/product/qwmobile/login/requestactivation.ashx";

    private static String default_set_device_alert_url = "http://www.quotefeed.example/apps/data/iphone/SetDeviceAlert.ashx";
    private static String default_get_device_alert_url = "http://www.quotefeed.example/apps/data/iphone/GetDeviceAlert.ashx";

    private static String default_snapshot_quote_sh_url = "http://www.quotefeed.example/apps/data/iphone/getsnapshotquoteSH.ashx";
    private static String default_snapshot_quote_sh_uat_url = "http://uat2.quotefeed.example/apps/data/iphone/getsnapshotquoteSH.ashx";

    /**
     * The "[language]" token is replaced with one letter in usQuoteParamsUrl and getBatchQuoteUrl.
     * The language choice therefore changes the host name instead of adding a query parameter.
     */
    private static String default_g2_quote_url = "http://fc[language]data.quotefeed.example/g2ce/Quote/getQuote";
    private static String default_serverdatetime_url = "http://www.quotefeed.example/apps/data/iphone/getserverdatetime.ashx";

    /**
     * This array is read only by getBKRUrl, which indexes it directly with the language index.
     */
    public final static String[] default_bkr_id_url = {"http://data1.quotefeed.example/bkrIDEng.htm", "http://data1.quotefeed.example/bkrIDGb.htm", "http://data1.quotefeed.example/bkrIDChi.htm"};

    public static String getVersionUrl() {
        return "http://www.quotefeed.example/apps/data/iphone/getversion.ashx?platform=android";
    }

    /**
     * The zone id comes from AppConstants.AD_ZONE_IDS[n], so n must be a valid index into that
     * array.
     */
    public static String getZoneAdUrl(int n) {
        String url = "http://" + "hkg1.quotefeed.example";
        url += "/ad/delivery/ajs_html.php?zoneid=";
        url += AppConstants.AD_ZONE_IDS[n];
        return url;
    }

    /**
     * Only type 5 gives type=1; every other value, including 0 and negatives, gives type=2. For
     * example, getRtaiUrl(0, 5) yields the English RTAI page with "?type=1". n must be 0 to 2
     * because it indexes default_rtai_url.
     */
    public static String getRtaiUrl(int n, int type) {
        String url = "";
        if (type == 5)
            url = default_rtai_url[n] + "?type=1";
        else
            url = default_rtai_url[n] + "?type=2";

        return url;
    }

    /**
     * Parameters are appended in a fixed order: language, rating, model_id. rating and modelID are
     * sent as plain decimal ints.
     */
    public static String getAiLivePickUrl(int n, int rating, int modelID) {
        String url = "";

        url = default_ai_livepick_url;
        url += "?language=" + AppConstants.LANGUAGE_CODES[n];
        url += "&rating=" + rating;
        url += "&model_id=" + modelID;
        return url;
    }

    /**
     * The page size is fixed at 20, so page 3 requests items 41 to 60 of the dividend list. When
     * symbol is null or empty, the symbol parameter is left out entirely.
     */
    public static String getDividendHistoryUrl(int page, int language, String symbol) {
        String url = "";
        url = default_dividend_history_url;
        url += "?PageNo=" + page;
        url += "&PageSize=20";
        url += "&Language=" + AppConstants.LANGUAGE_CODES[language];

        if (symbol != null && !symbol.equals(""))
            url += "&symbol=" + symbol;

        return url;
    }

    /**
     * The 0/1 type index is shifted to the server's 1/2 chgstyle; any other value passes through
     * unchanged. Note that chartType is what fills the symbol parameter. runID is concatenated as
     * given, so a null runID is sent as the text "null".
     */
    public static String getLivePickChartUrl(int language, int type, String chartType, int rating, int modelID, String runID) {
        String url = "";

        switch (type) {
            case 0:
                type = 1;
                break;
            case 1:
                type = 2;
                break;
        }

        url = default_ailivepick_chart_url;
        url += "?language=" + AppConstants.LANGUAGE_CODES[language];
        url += "&chgstyle=" + type;
        url += "&rating=" + rating;
        url += "&model_id=" + modelID;
        url += "&run_id=" + runID;
        url += "&symbol=" + chartType;
        return url;
    }

    /**
     * When memberInfo is null the request uses member id "0". The datatype is fixed at 1; the
     * other readers of default_portfolio_url send 2 or 4 instead.
     */
    public static String getPortfolioUrl(int n, MemberInfo memberInfo) {
        String url = "";
        String member_id = "0";
        if (memberInfo != null) {
            member_id = memberInfo.getMemberId();
        }
        url = default_portfolio_url;
        url += "?language=" + AppConstants.LANGUAGE_CODES[n];
        url += "&memberid=" + member_id;
        url += "&datatype=1";

        return url;
    }

    /**
     * The symbol argument is sent as the artid parameter. No encoding is applied to it.
     */
    public static String getFinArticleUrl(int n, String symbol) {
        String url = "";

        url = default_fa_content_url;
        url += "?language=" + AppConstants.LANGUAGE_CODES[n];
        url += "&artid=" + symbol;
        return url;
    }

    /**
     * date must not be null, because equals is called on it. An empty date queries by symbol. A
     * non-empty date drops the symbol and sends the date with every hyphen removed, so a
     * YYYY-MM-DD value becomes YYYYMMDD.
     */
    public static String getCorpEventsUrl(int n, String date, int dataType, String symbol) {
        String url = "";
        if (date.equals("")) {
            url = default_corp_events_url;
            url += "?language=" + AppConstants.LANGUAGE_CODES[n];
            url += "&symbol=" + symbol;
            url += "&datatype=" + dataType;
        } else {
            url = default_corp_events_url;
            url += "?language=" + AppConstants.LANGUAGE_CODES[n];
            url += "&date=" + date.replace("-", "");
            url += "&datatype=" + dataType;
        }
        System.out.println("url = " + url);
        return url;
    }

    /**
     * The page size is fixed at 20. dataType, marketId and categoryId are inserted as given, with
     * no encoding.
     */
    public static String getHighLowUrl(int language, String marketId, String categoryId, int page, String dataType) {
        String url = "";

        url = default_52_url;
        url += "?Language=" + AppConstants.LANGUAGE_CODES[language];
        url += "&market_id=" + marketId;
        url += "&categoryID=" + categoryId;
        url += "&Pagesize=20";
        url += "&Pageno=" + page;
        url += "&DataType=" + dataType;
        return url;
    }

    /**
     * memberInfo must be non-null, since its SH quote level is read unconditionally. Language
     * 0/1/2 maps to en/sc/tc. Any other n leaves the language parameter empty instead of throwing.
     */
    public static String getSnapshotQuoteSHUrl(MemberInfo memberInfo, int n, String symbol) {
        StringBuilder url = new StringBuilder();

        String str_language = "";

        switch (n) {
            case 0:
                str_language = "en";
                break;
            case 1:
                str_language = "sc";
                break;
            case 2:
                str_language = "tc";
                break;
            default:
                break;
        }

        url.append(default_snapshot_quote_sh_url);
        String str_symbol = "";

        // drop the market suffix, if any
        if (symbol.contains("."))
            str_symbol = Splitter.split(symbol, ".").nextToken();
        else
            str_symbol = symbol;

        // real is 1 only when getShQuoteLevel() is above zero; a level of 0 or less sends 0.
        String is_delay = "0";
        if (memberInfo.getShQuoteLevel() > 0)
            is_delay = "1";

        url.append("?symbol=" + str_symbol).append("&language=" + str_language).append("&real=" + is_delay);

        return url.toString();
    }

    /**
     * Builds the multi-symbol quote request for the host whose letter is chosen below. The symbols
     * list must contain Strings, because each element is cast. memberInfo must be non-null for the
     * signing step. Any exception from encoding, from reading the member id or from
     * AppUtils.buildSignedUrlParams is rethrown as a RuntimeException.
     */
    private static String usQuoteParamsUrl(MemberInfo memberInfo, int n, ArrayList symbols) {
        StringBuilder builder = new StringBuilder();

        String config;
        // Unlike the en/sc/tc mapping elsewhere, every index other than 0 and 1 falls through to
        // "t". An out-of-range language therefore still produces a URL.
        switch (n) {
            case 0:
                config = "a";
                break;
            case 1:
                config = "s";
                break;
            default:
                config = "t";
                break;
        }
        String url = default_g2_quote_url.replace("[language]", config);
        builder.append(url);
        String str_symbol = "";
        // Symbols are upper-cased and joined with commas. ".US" is appended unless the original
        // text already contains ".US"; that check is case-sensitive and runs before upper-casing.
        // For example, ["abc", "XYZ.US"] gives "ABC.US,XYZ.US".
        for (int i = 0; i < symbols.size(); i++) {
            if (((String) symbols.get(i)).contains(".US"))
                str_symbol = str_symbol + ((String) symbols.get(i)).toUpperCase();
            else
                str_symbol = str_symbol + ((String) symbols.get(i)).toUpperCase() + ".US";

            if (i != symbols.size() - 1)
                str_symbol = str_symbol + ",";
        }

        // The code list and its field spec are joined by "|". With the line below, the example
        // becomes "ABC.US,XYZ.US|32,16,-1". An empty list still yields "|32,16,-1".
        str_symbol = str_symbol + "|" + 32;

        String pid = ",16,-1";
        str_symbol += pid;
        try {
            // The whole grp0 value is URL-encoded as one piece, so "|" is sent as %7C and "," as
            // %2C. The server receives a single parameter.
            str_symbol = "?grp0=" + URLEncoder.encode(str_symbol, "UTF-8");
            str_symbol += "&format=text";
            builder.append(str_symbol);

            String memberId = memberInfo.getMemberId();
            builder.append(AppUtils.buildSignedUrlParams(memberId));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        return builder.toString();
    }

    /**
     * memberInfo must be non-null because its member id is read for signing. The language index n
     * sets both intSecId (0 gives 36, 1 gives 35, anything else 34) and the host letter chosen
     * further down.
     */
    public static String getBatchQuoteUrl(MemberInfo memberInfo, int n, ArrayList symbols, boolean isSH) {
        StringBuilder url = new StringBuilder();

        String str_symbol = "", str_symbol1 = "";

        int intSecId = 36;
        switch (n) {
            case 0:
                intSecId = 36;
                break;
            case 1:
                intSecId = 35;
                break;
            case 2:
                intSecId = 34;
                break;
            default:
                intSecId = 34;
                break;
        }

        // In the SH branch elements are concatenated as-is with ".SH", so they may be any object.
        // The SZ branch casts each element to Integer and throws ClassCastException for anything
        // else.
        if (isSH) {
            for (int i = 0; i < symbols.size(); i++) {
                str_symbol = str_symbol + symbols.get(i) + ".SH";

                if (i != symbols.size() - 1)
                    str_symbol = str_symbol + ",";
            }
        } else {
            for (int i = 0; i < symbols.size(); i++) {
                String sym = ((Integer) symbols.get(i)).toString();
                // pad the code to six digits
                if (sym.length() != 6) {
                    // The starting length is captured before the loop because sym grows on every
                    // pass. If the loop condition read sym.length() instead, "1" would stop at
                    // "0001".
                    int sym_length = sym.length();
                    for (int j = 0; j < 6 - sym_length; j++) {
                        sym = "0" + sym;
                    }

                }

                str_symbol = str_symbol + sym + ".SZ";

                if (i != symbols.size() - 1)
                    str_symbol = str_symbol + ",";
            }
        }

        String str_symbol_sz = "";
        try {
            // grp0 and grp1 send the same symbol list with different field specs. grp1 subtracts
            // 21 from intSecId, so language 0 gives "|3,15,-1" and language 2 gives "|3,13,-1". If
            // encoding fails, the failure is only printed, and any group not yet built stays an
            // empty string in the URL.
            str_symbol_sz += "?grp0=" + URLEncoder.encode(str_symbol + "|" + intSecId + ",-1,3,0", "UTF-8");
            str_symbol1 += "&grp1=" + URLEncoder.encode(str_symbol + "|" + "3," + (intSecId - 21) + ",-1", "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String sc;
        switch (n) {
            case 0:
                sc = "a";
                break;
            case 1:
                sc = "s";
                break;
            default:
                sc = "t";
                break;
        }

        // This uses the same a/s/t host mapping as usQuoteParamsUrl. Both groups come before
        // format=text, and the signed parameters from AppUtils.buildSignedUrlParams are appended
        // last.
        url.append(default_g2_quote_url.replace("[language]", sc)).append(str_symbol_sz).append(str_symbol1);

        url.append("&format=text");

        String memberId = memberInfo.getMemberId();
        url.append(AppUtils.buildSignedUrlParams(memberId));
        return url.toString();
    }

    /**
     * This mirrors getSnapshotQuoteSHUrl but uses the SZ base and the SZ quote level. memberInfo
     * must be non-null, and an unknown n leaves the language parameter empty.
     */
    public static String getSnapshotQuoteSZUrl(MemberInfo memberInfo, int n, String symbol) {
        StringBuilder url = new StringBuilder();

        String str_language = "";

        switch (n) {
            case 0:
                str_language = "en";
                break;
            case 1:
                str_language = "sc";
                break;
            case 2:
                str_language = "tc";
                break;
            default:
                break;
        }

        url.append(default_snapshot_quote_sz_url);
        String str_symbol = "";
        String str_symbol_result = "";

        if (symbol.contains(".")) {
            str_symbol = Splitter.split(symbol, ".").nextToken();
        } else
            str_symbol = symbol;

        // A quote level above zero sends real=1; zero or below sends 0.
        int member = memberInfo.getSzQuoteLevel();
        String is_delay = "0";
        if (member > 0)
            is_delay = "1";

        str_symbol_result = "?symbol=" + str_symbol;
        str_symbol_result += "&language=" + str_language;
        str_symbol_result += "&real=" + is_delay;

        url.append(str_symbol_result);

        return url.toString();
    }

    /**
     * Creates a portfolio through the manage-portfolio endpoint. portfolioName is inserted without
     * encoding, so any escaping must be done by the caller. combine=0 appears only in this action.
     */
    public static String getAddPortfolioUrl(MemberInfo memberInfo, String portfolioName) {
        String url = "";
        String memberId = "0";
        if (memberInfo != null) {
            memberId = memberInfo.getMemberId();
        }

        url = default_manage_portfolio_url;
        url += "?pname=" + portfolioName;
        url += "&memberid=" + memberId;
        url += "&combine=0&action=1";
        return url;
    }

    /**
     * Every manage-portfolio builder shares the same base and differs in its action code: 1 for
     * add portfolio, 3 for delete portfolio, 7 for add stock, 8 for update stock, 9 here. A null
     * memberInfo falls back to member id "0".
     */
    public static String getDeletePortfolioStockUrl(MemberInfo memberInfo, String pid, String symbol, String seq_id) {
        String url = "";
        String memberId = "0";
        if (memberInfo != null) {
            memberId = memberInfo.getMemberId();
        }

        url = default_manage_portfolio_url;
        url += "?pid=" + pid;
        url += "&memberid=" + memberId;
        url += "&symbol=" + symbol;
        url += "&seq_id=" + seq_id;
        url += "&action=9";
        return url;
    }

    /**
     * isBuy becomes pos=1, otherwise pos=0. entryPrice and shares are sent exactly as the caller
     * formatted them.
     */
    public static String getAddPortfolioStockUrl(MemberInfo memberInfo, String pid, String symbol, String entryPrice, String shares, boolean isBuy) {
        String url = "";
        String memberId = "0";
        if (memberInfo != null) {
            memberId = memberInfo.getMemberId();
        }

        int is_buy = 0;

        if (isBuy)
            is_buy = 1;

        url = default_manage_portfolio_url;
        url += "?pid=" + pid;
        url += "&memberid=" + memberId;
        url += "&symbol=" + symbol;
        url += "&entry=" + entryPrice;
        url += "&shares=" + shares;
        url += "&pos=" + is_buy;
        url += "&action=7";
        return url;
    }

    /**
     * This takes the same parameters as getAddPortfolioStockUrl plus seq_id, under action 8.
     * seq_id picks which holding row of the symbol is changed.
     */
    public static String getUpdatePortfolioStockUrl(MemberInfo memberInfo, String pid, String symbol, String entryPrice, String shares, boolean isBuy, String seq_id) {
        String url = "";
        String memberId = "0";
        if (memberInfo != null) {
            memberId = memberInfo.getMemberId();
        }

        int is_buy = 0;

        if (isBuy)
            is_buy = 1;

        url = default_manage_portfolio_url;
        url += "?pid=" + pid;
        url += "&memberid=" + memberId;
        url += "&symbol=" + symbol;
        url += "&entry=" + entryPrice;
        url += "&shares=" + shares;
        url += "&pos=" + is_buy;
        url += "&seq_id=" + seq_id;
        url += "&action=8";
        return url;
    }

    /**
     * The base comes from mWinner.getSessionUrl(). getAccountInfo() must return non-null here,
     * since the member id and PG are read from it without a check.
     */
    public static String memberUrl(MWinner mWinner) {
        String ret = "";

        MemberInfo member = mWinner.getAccountInfo();

        ret = mWinner.getSessionUrl();
        ret += "?MemberID=" + member.getMemberId();
        ret += "&PG=" + member.getPg();
        return ret;
    }

    /**
     * This is a convenience overload for the default setting group; it is the same as
     * chartUrlWithFlag with is_single false.
     */
    public static String chartUrl(MWinner mWinner, int width, int height, int lang, String stockid, ChartSettings serializableMap) {

        return chartUrlWithFlag(mWinner, width, height, lang, stockid, serializableMap, false);
    }

    /**
     * This overload always passes is_equ false, so the Equ* settings are never used from here.
     */
    public static String chartUrlWithFlag(MWinner mWinner, int width, int height, int lang, String stockid, ChartSettings serializableMap, boolean is_single) {

        return chartUrlFull(mWinner, width, height, lang, stockid, serializableMap, is_single, false);
    }

    /**
     * Three setting groups live in ChartSettings: Equ*, Single* and the default group. is_equ
     * takes precedence over is_single, and the same precedence is applied to the indicator, each
     * of the three sub-charts, the period, the volume flag and the chart type. The result is the
     * chart base from mWinner with fixed display parameters, then four fragments appended in
     * order: main indicator, sub-chart 1, 2 and 3.
     */
    public static String chartUrlFull(MWinner mWinner, int width, int height, int lang, String stockid, ChartSettings serializableMap, boolean is_single, boolean is_equ) {
        StringBuilder url = new StringBuilder();
        String str_indicator_params = "";

        // These are five fixed slots for the main indicator's parameters. Slots stay "" when the
        // chosen parameter row is null or shorter than five. A row longer than five would throw
        // ArrayIndexOutOfBoundsException.
        String[] str_params = {"", "", "", "", ""};

        // 指標參數

        if (is_equ) {

            // The chosen indicator value is turned into a row index by
            // AppUtils.findMainChartIndex. That index must be valid for the parameter table, or
            // the lookup below throws.
            int index = AppUtils.findMainChartIndex(serializableMap.getEquIndicator());

            if (serializableMap.getEquIndicatorParams()[index] != null) {
                for (int i = 0; i < serializableMap.getEquIndicatorParams()[index].length; i++) {
                    str_params[i] = serializableMap.getEquIndicatorParams()[index][i];
                }
            }

            // For example, indicator 1 with row {"10","20","50"} formats as
            // "&Indicator=1&indpara1=10&indpara2=20&indpara3=50&indpara4=&indpara5=".
            str_indicator_params = String.format("&Indicator=%s&indpara1=%s&indpara2=%s&indpara3=%s&indpara4=%s&indpara5=%s", serializableMap.getEquIndicator(), str_params[0], str_params[1], str_params[2], str_params[3], str_params[4]);
        } else {
            if (is_single) {
                int index = AppUtils.findMainChartIndex(serializableMap.getSingleIndicator());

                if (serializableMap.getSingleIndicatorParams()[index] != null) {
                    for (int i = 0; i < serializableMap.getSingleIndicatorParams()[index].length; i++) {
                        str_params[i] = serializableMap.getSingleIndicatorParams()[index][i];
                    }
                }

                str_indicator_params = String.format("&Indicator=%s&indpara1=%s&indpara2=%s&indpara3=%s&indpara4=%s&indpara5=%s", serializableMap.getSingleIndicator(), str_params[0], str_params[1], str_params[2], str_params[3], str_params[4]);
            } else {
                int index = AppUtils.findMainChartIndex(serializableMap.getMainChart());

                if (serializableMap.getMainChartParams()[index] != null) {
                    for (int i = 0; i < serializableMap.getMainChartParams()[index].length; i++) {
                        str_params[i] = serializableMap.getMainChartParams()[index][i];
                    }
                }

                str_indicator_params = String.format("&Indicator=%s&indpara1=%s&indpara2=%s&indpara3=%s&indpara4=%s&indpara5=%s", serializableMap.getMainChart(), str_params[0], str_params[1], str_params[2], str_params[3], str_params[4]);
            }
        }

        // 指標1
        String[] str_ref1_param = {"", "", ""};
        // Each sub-chart has three parameter slots, filled the same way as the main indicator.
        // AppUtils.findSubChartIndex selects the row, and a longer row would overflow the three
        // slots.
        String str_ref1_params = "";

        if (is_equ) {
            int index = AppUtils.findSubChartIndex(serializableMap.getEquSubChart1());

            if (serializableMap.getEquSubChart1Params()[index] != null) {
                for (int i = 0; i < serializableMap.getEquSubChart1Params()[index].length; i++)
                    str_ref1_param[i] = serializableMap.getEquSubChart1Params()[index][i];
            }

            // For example, sub-chart 2 with row {"14"} gives
            // "&subChart1=2&ref1para1=14&ref1para2=&ref1para3=".
            str_ref1_params = String.format("&subChart1=%s&ref1para1=%s&ref1para2=%s&ref1para3=%s", serializableMap.getEquSubChart1(), str_ref1_param[0], str_ref1_param[1], str_ref1_param[2]);
        } else {
            if (is_single) {
                int index = AppUtils.findSubChartIndex(serializableMap.getSingleSubChart1());

                if (serializableMap.getSingleSubChart1Params()[index] != null) {
                    for (int i = 0; i < serializableMap.getSingleSubChart1Params()[index].length; i++)
                        str_ref1_param[i] = serializableMap.getSingleSubChart1Params()[index][i];
                }

                str_ref1_params = String.format("&subChart1=%s&ref1para1=%s&ref1para2=%s&ref1para3=%s", serializableMap.getSingleSubChart1(), str_ref1_param[0], str_ref1_param[1], str_ref1_param[2]);
            } else {
                int index = AppUtils.findSubChartIndex(serializableMap.getSubChart1());

                if (serializableMap.getSubChart1Params()[index] != null) {
                    for (int i = 0; i < serializableMap.getSubChart1Params()[index].length; i++)
                        str_ref1_param[i] = serializableMap.getSubChart1Params()[index][i];
                }

                str_ref1_params = String.format("&subChart1=%s&ref1para1=%s&ref1para2=%s&ref1para3=%s", serializableMap.getSubChart1(), str_ref1_param[0], str_ref1_param[1], str_ref1_param[2]);
            }
        }

        // 指標2
        String[] str_ref2_param = {"", "", ""};
        String str_ref2_params = "";

        if (is_equ) {
            int index = AppUtils.findSubChartIndex(serializableMap.getEquSubChart2());

            if (serializableMap.getEquSubChart2Params()[index] != null) {
                for (int i = 0; i < serializableMap.getEquSubChart2Params()[index].length; i++)
                    str_ref2_param[i] = serializableMap.getEquSubChart2Params()[index][i];
            }

            str_ref2_params = String.format("&subChart2=%s&ref2para1=%s&ref2para2=%s&ref2para3=%s", serializableMap.getEquSubChart2(), str_ref2_param[0], str_ref2_param[1], str_ref2_param[2]);
        } else {
            if (is_single) {
                int index = AppUtils.findSubChartIndex(serializableMap.getSingleSubChart2());

                if (serializableMap.getSingleSubChart2Params()[index] != null) {
                    for (int i = 0; i < serializableMap.getSingleSubChart2Params()[index].length; i++)
                        str_ref2_param[i] = serializableMap.getSingleSubChart2Params()[index][i];
                }

                str_ref2_params = String.format("&subChart2=%s&ref2para1=%s&ref2para2=%s&ref2para3=%s", serializableMap.getSingleSubChart2(), str_ref2_param[0], str_ref2_param[1], str_ref2_param[2]);
            } else {
                int index = AppUtils.findSubChartIndex(serializableMap.getSubChart2());

                if (serializableMap.getSubChart2Params()[index] != null) {
                    for (int i = 0; i < serializableMap.getSubChart2Params()[index].length; i++)
                        str_ref2_param[i] = serializableMap.getSubChart2Params()[index][i];
                }

                str_ref2_params = String.format("&subChart2=%s&ref2para1=%s&ref2para2=%s&ref2para3=%s", serializableMap.getSubChart2(), str_ref2_param[0], str_ref2_param[1], str_ref2_param[2]);
            }
        }

        // 指標3
        String[] str_ref3_param = {"", "", ""};
        String str_ref3_params = "";

        if (is_equ) {
            int index = AppUtils.findSubChartIndex(serializableMap.getEquSubChart3());

            if (serializableMap.getEquSubChart3Params()[index] != null) {
                for (int i = 0; i < serializableMap.getEquSubChart3Params()[index].length; i++)
                    str_ref3_param[i] = serializableMap.getEquSubChart3Params()[index][i];
            }

            str_ref3_params = String.format("&subChart3=%s&ref3para1=%s&ref3para2=%s&ref3para3=%s", serializableMap.getEquSubChart3(), str_ref3_param[0], str_ref3_param[1], str_ref3_param[2]);
        } else {
            if (is_single) {
                int index = AppUtils.findSubChartIndex(serializableMap.getSingleSubChart3());

                if (serializableMap.getSingleSubChart3Params()[index] != null) {
                    for (int i = 0; i < serializableMap.getSingleSubChart3Params()[index].length; i++)
                        str_ref3_param[i] = serializableMap.getSingleSubChart3Params()[index][i];
                }

                str_ref3_params = String.format("&subChart3=%s&ref3para1=%s&ref3para2=%s&ref3para3=%s", serializableMap.getSingleSubChart3(), str_ref3_param[0], str_ref3_param[1], str_ref3_param[2]);
            } else {
                int index = AppUtils.findSubChartIndex(serializableMap.getSubChart3());

                if (serializableMap.getSubChart3Params()[index] != null) {
                    for (int i = 0; i < serializableMap.getSubChart3Params()[index].length; i++)
                        str_ref3_param[i] = serializableMap.getSubChart3Params()[index][i];
                }

                str_ref3_params = String.format("&subChart3=%s&ref3para1=%s&ref3para2=%s&ref3para3=%s", serializableMap.getSubChart3(), str_ref3_param[0], str_ref3_param[1], str_ref3_param[2]);
            }
        }


        // The period follows the same precedence: Equ, then Single, then the default period.
        int period = 0;

        if (is_equ)
            period = serializableMap.getEquPeriod();
        else {
            if (is_single)
                period = serializableMap.getSinglePeriod();
            else
                period = serializableMap.getPeriod();
        }

        // without login, restricted periods are replaced by their allowed counterparts
        if (!mWinner.isLoggedIn()) {
            // The break only leaves the inner loop. The outer loop keeps scanning later rows with
            // the already replaced value, so a delayed period that also appears in a later
            // restricted row is replaced again. When logged in, the period is sent unchanged.
            for (int i = 0; i < AppConstants.RESTRICTED_PERIODS.length; i++) {
                for (int j = 0; j < AppConstants.RESTRICTED_PERIODS[i].length; j++) {
                    if (period == AppConstants.RESTRICTED_PERIODS[i][j]) {
                        period = AppConstants.DELAYED_PERIODS[i][j];
                        break;
                    }
                }
            }
        }

        // The initial 1 is always overwritten, because each branch below assigns type. show_vol is
        // 1 only when the selected group's volume flag is set.
        int type = 1;
        String show_vol = "0";

        if (is_equ) {
            if (serializableMap.isEquShowVolume())
                show_vol = "1";

            type = serializableMap.getEquChartType();
        } else {
            if (is_single) {
                if (serializableMap.isSingleShowVolume())
                    show_vol = "1";

                type = serializableMap.getSingleChartType();
            } else {
                if (serializableMap.isShowVolume())
                    show_vol = "1";

                type = serializableMap.getChartStyle();
            }
        }

        // The language here indexes AppConstants.CHART_LANGUAGE_CODES, not LANGUAGE_CODES, and
        // scheme is fixed at 3. The four fragments must come last because each already begins with
        // "&".
        url.append(mWinner.getChartUrl()).append("?com=100&fontsize=12&15MinDelay=T&titlestyle=7&vol=").append(show_vol).append("&stockid=").append(stockid).append("&period=").append(period).append("&lang=").append(AppConstants.CHART_LANGUAGE_CODES[lang]).append("&scheme=3&chartwidth=").append(width).append("&chartheight=").append(height).append("&type=").append(type).append(str_indicator_params).append(str_ref1_params).append(str_ref2_params).append(str_ref3_params);

        return url.toString();
    }

    /**
     * datatype is 1 when logged in and 2 otherwise. Other builders such as associateStockUrl use
     * 1/0 for the same choice.
     */
    public static String indexConstituentUrl(MWinner mWinner, int lan, String symbol) {
        String url = "";

        int type = 2;
        if (mWinner.isLoggedIn())
            type = 1;

        url = default_indexconstituent_url;
        url += "?language=" + AppConstants.LANGUAGE_CODES[lan];
        url += "&symbol=" + symbol;
        url += "&datatype=" + type;
        return url;
    }

    /**
     * If AppUtils.urlEncode throws, the exception is swallowed and the raw keyword is sent. The
     * search always asks for the first page of 10 results.
     */
    public static String searchUrl(MWinner mWinner, String keyword, int lan) {
        String url = "";

        try {
            keyword = AppUtils.urlEncode(keyword, "UTF-8");
        } catch (Exception e) {
        }

        url = mWinner.getStockSearchUrl();
        url += "?Keyword=" + keyword;
        url += "&Language=" + AppConstants.LANGUAGE_CODES[lan];
        url += "&PageNo=1&PageSize=10";
        return url;
    }

    /**
     * This builds a US intraday GIF chart. ".US" is always appended to code, so a code that
     * already carries the suffix gets it twice. The period is fixed at 0, type at 5 and volume
     * off.
     */
    public static String chartGifUrl(MWinner mWinner, String code, int lang, int style, int width, int height) {
        String url = "";

        // The language order is reversed for this chart server: 0 becomes 3, 1 becomes 2, 2
        // becomes 1. Any other value passes through unchanged.
        switch (lang) {
            case 0:
                lang = 3;
                break;
            case 1:
                lang = 2;
                break;
            case 2:
                lang = 1;
                break;
            default:
                break;
        }

        int type = 5;
        String show_vol = "0";

        // The 0/1 style index is shifted to scheme 1/2; other values pass through.
        switch (style) {
            case 0:
                style = 1;
                break;
            case 1:
                style = 2;
                break;
            default:
                break;
        }

        url = mWinner.getChartUrl();
        url += "?com=100&stockid=" + code + ".US";
        url += "&period=0";
        url += "&lang=" + lang;
        url += "&scheme=" + style;
        url += "&chartwidth=" + width;
        url += "&chartheight=" + height;
        url += "&type=" + type;
        url += "&fontsize=12&15MinDelay=T&isGifType=T&vol=" + show_vol + "&titlestyle=3";
        return url;
    }

    /**
     * The code argument is the chart period, and style fills the type parameter. The indicator set
     * is always default_chart_params_1, and scheme is fixed at 3.
     */
    public static String stockChartUrl(MWinner mWinner, String stockid, int code, int width, int height, int lang, int style) {
        String url = "", str_indicator_params = "";

        str_indicator_params = default_chart_params_1;

        // without login, restricted periods are replaced by their allowed counterparts
        if (!mWinner.isLoggedIn()) {
            // This uses the same restricted-to-delayed period mapping as chartUrlFull, with the
            // same behaviour of continuing the outer scan after a replacement.
            for (int i = 0; i < AppConstants.RESTRICTED_PERIODS.length; i++) {
                for (int j = 0; j < AppConstants.RESTRICTED_PERIODS[i].length; j++) {
                    if (code == AppConstants.RESTRICTED_PERIODS[i][j]) {
                        code = AppConstants.DELAYED_PERIODS[i][j];
                        break;
                    }
                }
            }
        }

        String show_vol = "0";

        url = mWinner.getChartUrl();
        url += "?com=100&fontsize=12&15MinDelay=T&titlestyle=7&vol=" + show_vol + "&stockid=" + stockid + "&period=" + code + "&lang=" + AppConstants.CHART_LANGUAGE_CODES[lang] + "&scheme=3&chartwidth=" + width + "&chartheight=" + height + "&type=" + style;
        url += str_indicator_params;

        return url;
    }

    /**
     * Logged-in users get the real-time headline base, others the delayed one. All other
     * parameters are identical. A null or empty symbol leaves out the Symbol filter.
     */
    public static String newsListUrl(MWinner mWinner, String strCategory, int type, int page, int pageSize, int lang, String symbol) {
        String url = "";

        String interface_url = "";

        if (mWinner.isLoggedIn())
            interface_url = mWinner.getRtNewsHeadlineUrl();
        else
            interface_url = mWinner.getDelayNewsHeadlineUrl();

        url = interface_url;
        url += "?SourceID=" + strCategory;
        url += "&CategoryID=" + type;
        url += "&PageNo=" + page;
        url += "&PageSize=" + pageSize;
        url += "&Language=" + AppConstants.LANGUAGE_CODES[lang];

        if (symbol != null && !symbol.equals("")) {

            // If encoding fails, the unencoded symbol is sent rather than abandoning the request.
            String symbolEncode = symbol;
            try {
                symbolEncode = AppUtils.urlEncode(symbol, "UTF-8");
            } catch (Exception e) {

            }
            url += "&Symbol=" + symbolEncode;
        }
        return url;
    }


    /**
     * getAccountInfo() must be non-null. The request is signed with u (member id), t (token) and
     * d, the first eight characters of AppUtils.sha1Hex over member id + key + token concatenated
     * in that order. Changing the order or the length breaks the match with the server's check,
     * and sha1Hex must return at least eight characters or substring throws.
     */
    public static String getRTQuoteCdfUrl(MWinner mWinner, String symbol, String type, int lang) {
        String url = "";

        MemberInfo memberInfo = mWinner.getAccountInfo();

        String api_secret_key = "YOUR_API_SECRET";
        url = mWinner.getRtTop20Url();
        url += "?type=23";
        url += "&stockid=" + symbol;
        url += "&category=" + type;
        url += "&lang=" + AppConstants.LANGUAGE_CODES[lang];
        url += "&top=20";
        url += "&ls=1";
        url += "&a=1";
        url += "&u=" + memberInfo.getMemberId();
        url += "&t=" + memberInfo.getToken();
        url += "&d=" + AppUtils.sha1Hex(memberInfo.getMemberId() + api_secret_key + memberInfo.getToken()).substring(0, 8);


        return url;
    }

    /**
     * Type 888 forces the real-time content base even when logged out. Every other type depends
     * only on login state.
     */
    public static String getNewsDetailUrl(MWinner mWinner, String sourceid, String newsid, int lang, int type) {
        String url = "";
        String news_detail_url = "";

        if (type == 888 || mWinner.isLoggedIn()) {
            news_detail_url = mWinner.getRtNewsContentUrl();
        } else {
            news_detail_url = mWinner.getDelayNewsContentUrl();
        }

        url = news_detail_url;
        url += "?SourceID=" + sourceid;
        url += "&newsid=" + newsid;
        url += "&Language=" + AppConstants.LANGUAGE_CODES[lang];
        return url;
    }

    /**
     * This builds the HK chart from the chart base with com=50001. ismdays true selects period 0,
     * false selects 20. Width and height go in width/height parameters, not the
     * chartwidth/chartheight names used by the other chart builders.
     */
    public static String getHkChartUrl(MWinner mWinner, String stockid, boolean ismdays, int lang, int style, int width, int height) {
        String url = "";

        int type = ismdays ? 0 : 20;

        // This is the same reversed language mapping as chartGifUrl (0 to 3, 2 to 1). Unknown
        // values pass through.
        switch (lang) {
            case 0:
                lang = 3;
                break;
            case 1:
                lang = 2;
                break;
            case 2:
                lang = 1;
                break;
            default:
                break;
        }

        switch (style) {
            case 0:
                style = 1;
                break;
            case 1:
                style = 2;
                break;
            default:
                break;
        }

        url = mWinner.getChartUrl();
        url += "?com=50001";
        // ".HK" is always appended. Use getHkChartUrlPadded for codes that need an SH/SZ suffix
        // instead.
        url += "&stockid=" + stockid + ".HK";
        url += "&period=" + type;
        url += "&lang=" + lang;
        url += "&scheme=" + style;
        url += "&width=" + width;
        url += "&height=" + height;

        return url;
    }

    /**
     * Symbols are joined with commas using each element's toString. An empty list sends an empty
     * Symbol value. This always uses the delayed watch-list base with DataType=2.
     */
    public static String realtimeQuoteUrl(MWinner mWinner, List symbols, int lang) {
        String url = "";

        StringBuffer symbol = new StringBuffer();
        for (int i = 0; i < symbols.size(); i++) {
            symbol.append(symbols.get(i));
            if (i + 1 != symbols.size())
                symbol.append(",");
        }

        url = mWinner.getDelayWatchListUrl();
        url += "?Symbol=" + symbol.toString();
        url += "&DataType=2";
        url += "&Language=" + AppConstants.LANGUAGE_CODES[lang];
        url += "&ls=1";

        return url;
    }

    /**
     * A null symbols list returns null rather than a URL, so callers must check the result.
     * Otherwise type 27 is used for portfolio lists and 24 for others, and the request is signed
     * the same way as getRTQuoteCdfUrl, which requires non-null account info.
     */
    public static String quoteListUrl(MWinner mWinner, List symbols, int lang, boolean is_portfolio) {
        String url = null;
        if (symbols != null) {
            String api_secret_key = "YOUR_API_SECRET";
            int intType = 24;
            if (is_portfolio)
                intType = 27;

            MemberInfo memberInfo = mWinner.getAccountInfo();

            StringBuffer symbol = new StringBuffer();
            for (int i = 0; i < symbols.size(); i++) {
                symbol.append(symbols.get(i));
                if (i + 1 != symbols.size())
                    symbol.append(",");
            }

            url = mWinner.getRtWatchListUrl();
            url += "?type=" + intType;
            url += "&stockidList=" + symbol.toString();
            url += "&lang=" + AppConstants.LANGUAGE_CODES[lang];
            url += "&ls=1";
            url += "&a=1";
            url += "&u=" + memberInfo.getMemberId();
            url += "&t=" + memberInfo.getToken();
            url += "&d=" + AppUtils.sha1Hex(memberInfo.getMemberId() + api_secret_key + memberInfo.getToken()).substring(0, 8);

        }
        return url;
    }

    /**
     * memberID is appended as given; a null value is sent as "null".
     */
    public static String logoutUrl(String memberID) {
        String url = "";

        url = default_logout_url;
        url += "?MemberID=" + memberID;
        return url;
    }

    /**
     * lan selects the language code. The second index, language, is shifted from 0/1 to 1/2 and
     * sent as style, while style is sent as chgstyle. Values other than 0 and 1 pass through.
     */
    public static String profileUrl(String stockID, int lan, int language, int style) {
        String url = "";

        switch (language) {
            case 0:
                language = 1;
                break;
            case 1:
                language = 2;
                break;
            default:
                break;
        }

        switch (style) {
            case 0:
                style = 1;
                break;
            case 1:
                style = 2;
                break;
            default:
                break;
        }

        url = default_profile_url;
        url += "?symbol=" + stockID;
        url += "&language=" + AppConstants.LANGUAGE_CODES[lan];
        url += "&style=" + language;
        url += "&chgstyle=" + style;
        return url;
    }

    /**
     * The year mapping here is 0 to 4 and 1 to 2, unlike getProfitLossUrl and getBalanceSheetUrl,
     * which map 0 to 1. Other year values pass through unchanged.
     */
    public static String earningsUrl(String stockID, int year, int lan, int language, int style) {
        String url = "";

        switch (language) {
            case 0:
                language = 1;
                break;
            case 1:
                language = 2;
                break;
            default:
                break;
        }

        switch (year) {
            case 0:
                year = 4;
                break;
            case 1:
                year = 2;
                break;
            default:
                break;
        }

        switch (style) {
            case 0:
                style = 1;
                break;
            case 1:
                style = 2;
                break;
            default:
                break;
        }

        url = default_earnings_url;
        url += "?symbol=" + stockID;
        url += "&yeartype=" + year;
        url += "&language=" + AppConstants.LANGUAGE_CODES[lan];
        url += "&style=" + language;
        url += "&chgstyle=" + style;
        return url;
    }

    /**
     * This reads the device's alert settings on channel 3. DeviceVersion is the Android release
     * string from Build.VERSION.RELEASE. The token and version are appended without encoding.
     */
    public static String getSegmentUrl(String deviceToken, String version) {
        String url = "";

        url = default_get_device_alert_url;
        url += "?alertChannel=3";
        url += "&devicetoken=" + deviceToken;

        url += "&AppVersion=" + version;
        url += "&DeviceVersion=" + Build.VERSION.RELEASE;

        return url;
    }

    /**
     * code must not be null, because equals is called on it. Only "AAFN" switches the news source;
     * every other code keeps the default. A lan outside 0 to 2 keeps "Eng".
     */
    public static String newsHeadlineUrl(String code, String newsid, int lan) {
        String url = "";
        String news_source = "AA";
        String language = "Eng";

        if (code.equals("AAFN")) {
            news_source = "HK6";
        } else {
            news_source = "AA";
        }

        if (lan == 0)
            language = "Eng";
        else if (lan == 1)
            language = "Chn";
        else if (lan == 2)
            language = "Chi";

        url = default_redirect_url;
        url += "?item=newsheadline";
        url += "&newssource=" + news_source;
        url += "&newsid=" + newsid;
        url += "&lang=" + language;

        return url;
    }

    /**
     * The 0/1 type index becomes style 1/2. key is sent as the member id.
     */
    public static String portfolioDistUrl(String key, String pid, int language, int type) {
        String url = "";

        switch (type) {
            case 0:
                type = 1;
                break;
            case 1:
                type = 2;
                break;
            default:
                break;
        }

        url = default_portfolio_dist_url;
        url += "?language=" + AppConstants.LANGUAGE_CODES[language];
        url += "&style=" + type;
        url += "&memberid=" + key;
        url += "&pid=" + pid;
        return url;
    }

    /**
     * The device token fills both devicetoken and deviceID. hkexevent is always 1 whatever the
     * caller passes. Each remaining alert flag is sent as the int it was given, in a fixed order.
     */
    public static String setAlertUrl(String deviceToken, String version, int language, int ipo_appstart, int ipo_announce, int ipo_listing, int breaking_news, int dividend) {
        String url = "";
        String splitor = "&";

        url = default_set_device_alert_url;
        url += "?alertChannel=3";
        url += splitor + "devicetoken=" + deviceToken;
        url += splitor + "deviceID=" + deviceToken;
        url += splitor + "AppVersion=" + version;
        url += splitor + "DeviceVersion=" + Build.VERSION.RELEASE;

        url += splitor + "IPOAnnounceAlert=" + ipo_announce;
        url += splitor + "IPOAppStartAlert=" + ipo_appstart;
        url += splitor + "IPOListingAlert=" + ipo_listing;
        url += splitor + "hkexevent=" + "1";

        url += splitor + "breakingnewsalert=" + breaking_news;
        url += splitor + "dividendAlert=" + dividend;
        url += splitor + "language=" + AppConstants.LANGUAGE_CODES[language];

        return url;
    }

    /**
     * real is 1 for the first page or whenever is_delay is set. Page 2 without delay sends real=0.
     * The page size is fixed at 20 and datatype at 2.
     */
    public static String portfolioPageUrl(String key, String pid, int language, int page, boolean is_delay) {
        String url = "";

        int delay = 0;

        if (page == 1 || is_delay)
            delay = 1;

        url = default_portfolio_url;
        url += "?language=" + AppConstants.LANGUAGE_CODES[language];
        url += "&datatype=" + 2;
        url += "&memberid=" + key;
        url += "&pid=" + pid;
        url += "&pagesize=20";
        url += "&real=" + delay;
        url += "&pageno=" + page;

        return url;
    }

    /**
     * language 1 and 2 give chn and chi, and everything else gives eng. The password goes through
     * URLEncoder and an encoding failure becomes a RuntimeException. Username and email use
     * AppUtils.urlEncode.
     */
    public static String registerUrl(String username, String password, String email, int language) {
        String url = null;
        String splitor = "&";
        String lang = "eng";

        if (language == 0)
            lang = "eng";
        else if (language == 1)
            lang = "chn";
        else if (language == 2)
            lang = "chi";


        url = default_request_activation;
        url += "?username=" + AppUtils.urlEncode(username, "UTF-8");
        try {
            url += splitor + "password=" + URLEncoder.encode(password, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
        url += splitor + "email=" + AppUtils.urlEncode(email, "UTF-8");
        url += splitor + "lang=" + lang;
        return url;
    }

    /**
     * The char array is turned into a String and hashed with Hasher, and only the URL-encoded hash
     * goes into the URL. The logon address here is written inline and does not read default_url.
     */
    public static String loginUrl(String username, char[] password2) {
        String url = null;

        String url_password;
        url_password = new Hasher().hash(String.valueOf(password2));
        url = "https://logon.quotefeed.example/product/QWMobile/login/login.ashx?username=" + AppUtils.urlEncode(username, "UTF-8") + "&password=" + AppUtils.urlEncode(url_password, "UTF-8") + "&companymodule=Bright";
        return url;
    }

    /**
     * The two resource arrays are paired by position. The names array must be at least as long as
     * the symbols array, or the loop throws; extra names are ignored. The result is a Vector.
     */
    public static List indexConstituentList(Context context) {

        Resources resources = context.getResources();
        String[] symbols = resources.getStringArray(R.array.type_index_constituent_symbol);
        String[] names = resources.getStringArray(R.array.type_index_constituent_name);
        List<IndexConstituent> list = new Vector<IndexConstituent>();
        IndexConstituent indexconstituent = null;
        for (int i = 0; i < symbols.length; i++) {
            indexconstituent = new IndexConstituent(symbols[i], names[i]);
            list.add(indexconstituent);
        }
        return list;
    }

    public static String appUrlVersionUrl() {
        String url = "";

        // The fixed Platform=PROD parameter means this request does not follow any of the uat
        // bases above.
        url = "https://www.quotefeed.example/apps/data/iphone/GetAppSetting.ashx?request=GetUrlVersion&Platform=PROD";
        return url;
    }

    /**
     * lan must be 0 to 2, because it indexes default_bkr_id_url directly.
     */
    public static String getBKRUrl(int lan) {
        String url = "";
        url = default_bkr_id_url[lan];
        return url;
    }

    /**
     * This asks for the top five articles (pageSize=5) of the given type with datatype 2.
     */
    public static String newsTopUrl(int lan, int type) {
        String url = "";
        url = default_fin_article_url;
        url += "?languageId=" + AppConstants.LANGUAGE_CODES[lan];
        url += "&datatype=2";
        url += "&typeId=" + type;
        url += "&pageSize=5";
        return url;
    }

    /**
     * Both style and chgStyle are shifted from 0/1 to 1/2 independently. Other values pass
     * through.
     */
    public static String csiUrl(int languageIndex, int style, int chgStyle) {
        String url = "";

        url = default_csi_url;
        url += "?Language=" + AppConstants.LANGUAGE_CODES[languageIndex];

        switch (style) {
            case 0:
                style = 1;
                break;
            case 1:
                style = 2;
                break;
            default:
                break;
        }

        switch (chgStyle) {
            case 0:
                chgStyle = 1;
                break;
            case 1:
                chgStyle = 2;
                break;
            default:
                break;
        }

        url += "&style=" + style;
        url += "&chgstyle=" + chgStyle;
        return url;
    }

    /**
     * currency is sent as the against parameter without encoding.
     */
    public static String forexUrlFor(int lan, String currency) {
        String url = "";
        url = default_forex_url;
        url += "?Language=" + AppConstants.LANGUAGE_CODES[lan];
        url += "&against=" + currency;
        return url;
    }

    /**
     * This wraps one id in a list and reuses usQuoteParamsUrl, so the same upper-casing, ".US"
     * suffix and signing apply. num_pic is passed on as that method's language index.
     */
    public static String getSingleQuoteUrl(MemberInfo memberInfo, int num_pic, String stockid) {
        ArrayList array = new ArrayList();
        array.add(stockid);
        return usQuoteParamsUrl(memberInfo, num_pic, array);
    }

    /**
     * key is the portfolio id. A null memberInfo sends member id "0".
     */
    public static String getDeletePortfolioUrl(MemberInfo memberInfo, String key) {
        String url = "";
        String memberId = "0";
        if (memberInfo != null) {
            memberId = memberInfo.getMemberId();
        }

        url = default_manage_portfolio_url;
        url += "?pid=" + key;
        url += "&memberid=" + memberId;
        url += "&action=3";
        return url;
    }

    /**
     * datatype is 1 when logged in and 0 otherwise.
     */
    public static String associateStockUrl(MWinner mWinner, int lan, String symbol) {
        String url = "";

        int type = 0;
        if (mWinner.isLoggedIn())
            type = 1;

        url = default_related_quote_url;
        url += "?language=" + AppConstants.LANGUAGE_CODES[lan];
        url += "&symbol=" + symbol;
        url += "&datatype=" + type;
        return url;
    }

    /**
     * industryID is sent as typeid, and datatype is 1 when logged in, else 0.
     */
    public static String etfListUrlFor(MWinner mWinner, int lan, String industryID) {
        String url = "";

        int type = 0;
        if (mWinner.isLoggedIn())
            type = 1;

        url = default_etflist_url;
        url += "?language=" + AppConstants.LANGUAGE_CODES[lan];
        url += "&typeid=" + industryID;
        url += "&datatype=" + type;

        return url;
    }

    /**
     * The fixed real-time snapshot base is used only when account info exists and its access level
     * is exactly 1. Any other level, or no account info, uses mWinner's delayed quote base.
     * showcasvcm=1 is always added.
     */
    public static String getSnapshotQuoteUrl(MWinner mWinner, String code, int lan) {
        String url = "";

        MemberInfo memberInfo = mWinner.getAccountInfo();

        String realtime = (memberInfo != null && memberInfo.getAccessLevel() == 1) ? default_snapshot_quote_url : mWinner.getDelayQuoteUrl();

        url = realtime;
        url += "?ls=1&Symbol=" + code + "&DataType=1&Language=" + AppConstants.LANGUAGE_CODES[lan];

        url += "&showcasvcm=1";

        return url;
    }

    /**
     * This reads the delayed top-20 base from mWinner. market_id and categoryID are appended
     * without encoding.
     */
    public static String getMarketCategoryUrl(MWinner mWinner, String market_id, String categoryID, int language) {
        String url = "";
        url = mWinner.getDelayTop20Url();
        url += "?market_id=" + market_id;
        url += "&categoryID=" + categoryID;
        url += "&Language=" + AppConstants.LANGUAGE_CODES[language];
        return url;
    }

    /**
     * This is the same chart request as getHkChartUrl but with no ".HK"; ids without a dot get an
     * SH or SZ suffix instead. Ids that already contain a dot are sent unchanged.
     */
    public static String getHkChartUrlPadded(MWinner mWinner, String stockid, boolean ismdays, int lan, int style, int width, int height) {
        String url = "";

        int type = ismdays ? 0 : 20;

        switch (lan) {
            case 0:
                lan = 3;
                break;
            case 1:
                lan = 2;
                break;
            case 2:
                lan = 1;
                break;
            default:
                break;
        }

        switch (style) {
            case 0:
                style = 1;
                break;
            case 1:
                style = 2;
                break;
            default:
                break;
        }

        // codes from 600000 up are Shanghai, lower ones Shenzhen
        if (!stockid.contains(".")) {
            // For example "600000" becomes "600000.SH" and "000001" becomes "000001.SZ". A
            // non-numeric id such as "ABC" makes parseInt throw and falls back to ".SH".
            try {
                if (Integer.parseInt(stockid) >= 600000)
                    stockid += ".SH";
                else
                    stockid += ".SZ";
            } catch (Exception e) {
                stockid += ".SH";
            }
        }

        url = mWinner.getChartUrl();
        url += "?com=50001";
        url += "&stockid=" + stockid;
        url += "&period=" + type;
        url += "&lang=" + lan;
        url += "&scheme=" + style;
        url += "&width=" + width;
        url += "&height=" + height;

        return url;
    }

    /**
     * key is sent as the symbol. This request has no language or login-dependent parameter.
     */
    public static String getRelatedQuoteUrl(String key) {
        String url = "";
        url = default_ing_pick_url;
        url += "?symbol=" + key;
        return url;
    }

    /**
     * The mapping matches profileUrl: lan picks the language code, language becomes style and
     * style becomes chgstyle.
     */
    public static String getStatisticsUrl(String stockID, int lan, int language, int style) {
        String url = "";

        switch (language) {
            case 0:
                language = 1;
                break;
            case 1:
                language = 2;
                break;
            default:
                break;
        }

        switch (style) {
            case 0:
                style = 1;
                break;
            case 1:
                style = 2;
                break;
            default:
                break;
        }

        url = default_statistics_url;
        url += "?symbol=" + stockID;
        url += "&language=" + AppConstants.LANGUAGE_CODES[lan];
        url += "&style=" + language;
        url += "&chgstyle=" + style;
        return url;
    }

    /**
     * Here year 0 maps to 1 and 1 to 2, as in getBalanceSheetUrl but unlike earningsUrl.
     */
    public static String getProfitLossUrl(String stockID, int year, int lan, int language, int style) {
        String url = "";

        switch (language) {
            case 0:
                language = 1;
                break;
            case 1:
                language = 2;
                break;
            default:
                break;
        }

        switch (year) {
            case 0:
                year = 1;
                break;
            case 1:
                year = 2;
                break;
            default:
                break;
        }

        switch (style) {
            case 0:
                style = 1;
                break;
            case 1:
                style = 2;
                break;
            default:
                break;
        }

        url = default_profitloss_url;
        url += "?symbol=" + stockID;
        url += "&yeartype=" + year;
        url += "&language=" + AppConstants.LANGUAGE_CODES[lan];
        url += "&style=" + language;
        url += "&chgstyle=" + style;
        return url;
    }

    /**
     * url_password2 is sent as given after encoding. Unlike loginUrl, no hashing happens here, so
     * the caller supplies the final password value.
     */
    public static String getLoginUrl(String username, String url_password2) {
        String url = null;

        url = default_url + "?username=" + AppUtils.urlEncode(username, "UTF-8") + "&password=" + AppUtils.urlEncode(url_password2, "UTF-8");
        url += "&device=AndroidPhone";
        url += "&app=Bright";
        url += "&companymodule=Bright";
        return url;
    }

    /**
     * datatype 4 selects this listing. Unlike portfolioPageUrl, no real flag is sent.
     */
    public static String getPortfolioStockUrl(String memberID, String portfolioID, int language, int page) {
        String url = "";

        url = default_portfolio_url;
        url += "?language=" + AppConstants.LANGUAGE_CODES[language];
        url += "&datatype=" + 4;
        url += "&memberid=" + memberID;
        url += "&pid=" + portfolioID;
        url += "&pagesize=20";
        url += "&pageno=" + page;
        return url;
    }

    public static String appUrlUrl() {
        String url = "";
        url = "https://www.quotefeed.example/apps/data/iphone/GetAppSetting.ashx?request=GetUrl&Platform=PROD";
        return url;
    }

    /**
     * language must be 0 to 2, because it indexes default_reg_paid_android_url directly.
     */
    public static String getRegPaidUrl(int language) {
        String url = "";
        url = default_reg_paid_android_url[language];
        return url;
    }

    /**
     * year and month are sent as plain ints. No zero-padding or range check is applied.
     */
    public static String ipoEventsUrlFor(int language, int year, int month) {
        String url = "";

        url = default_ipo_events_url;
        url += "?language=" + AppConstants.LANGUAGE_CODES[language];
        url += "&year=" + year;
        url += "&month=" + month;
        return url;
    }

    public static String getUSQuoteUrl(int lan, String symbol) {
        String url = "";
        url = default_usquote_url;
        url += "?Language=" + AppConstants.LANGUAGE_CODES[lan];
        url += "&Symbol=" + symbol;

        return url;
    }

    /**
     * The base comes from mWinner.getIndexUrl(), not from default_index_url.
     */
    public static String stockListUrl(MWinner mWinner, String market_id, String categoryID, int language) {
        String url = "";
        url = mWinner.getIndexUrl();
        url += "?market_id=" + market_id;
        url += "&categoryID=" + categoryID;
        url += "&Language=" + AppConstants.LANGUAGE_CODES[language];
        return url;
    }

    /**
     * This is signed the same way as getRTQuoteCdfUrl, with type=21 on mWinner's real-time quote
     * base. Account info must be non-null.
     */
    public static String stockDetailUrl(MWinner mWinner, String symbol, int lan) {
        String url = "";

        MemberInfo memberInfo = mWinner.getAccountInfo();

        String api_secret_key = "YOUR_API_SECRET";

        url = mWinner.getRtQuoteUrl();
        url += "?type=21";
        url += "&stockid=" + symbol;
        url += "&lang=" + AppConstants.LANGUAGE_CODES[lan];
        url += "&ls=1";
        url += "&a=1";
        url += "&u=" + memberInfo.getMemberId();
        url += "&t=" + memberInfo.getToken();
        url += "&d=" + AppUtils.sha1Hex(memberInfo.getMemberId() + api_secret_key + memberInfo.getToken()).substring(0, 8);

        return url;
    }

    /**
     * year 0 and 1 map to 1 and 2, the same as getProfitLossUrl.
     */
    public static String getBalanceSheetUrl(String stockID, int year, int lan, int language, int style) {
        String url = "";

        switch (language) {
            case 0:
                language = 1;
                break;
            case 1:
                language = 2;
                break;
            default:
                break;
        }

        switch (year) {
            case 0:
                year = 1;
                break;
            case 1:
                year = 2;
                break;
            default:
                break;
        }

        switch (style) {
            case 0:
                style = 1;
                break;
            case 1:
                style = 2;
                break;
            default:
                break;
        }

        url = default_balancesheet_url;
        url += "?symbol=" + stockID;
        url += "&yeartype=" + year;
        url += "&language=" + AppConstants.LANGUAGE_CODES[lan];
        url += "&style=" + language;
        url += "&chgstyle=" + style;
        return url;
    }

    public static String getSpreadInfoUrl() {
        return default_spread_df;
    }

    /**
     * language must be 0 to 2.
     */
    public static String getMobileComment(int language) {
        return default_mobile_comment_url[language];
    }

    public static String topIndustryUrl(int language, String id) {
        String url = "";
        url = default_topindustry_url;
        url += "?language=" + AppConstants.LANGUAGE_CODES[language];
        url += "&indcode=" + id;
        return url;
    }

    /**
     * datatype is 1 when logged in and 0 otherwise. The code is sent as indcode.
     */
    public static String indConStockListUrl(MWinner mWinner, int language, String code) {
        String url = "";

        int type = 0;
        if (mWinner.isLoggedIn())
            type = 1;

        url = default_indconstock_url;
        url += "?language=" + AppConstants.LANGUAGE_CODES[language];
        url += "&indcode=" + code;
        url += "&datatype=" + type;
        return url;
    }

    public static String getSpreadTable3StocksUrl() {
        return default_spread_table_3stocks_url;
    }

    /**
     * language must be 0 to 2, because it indexes default_reg_free_url directly.
     */
    public static String getRegFreeUrl(int language) {
        String url = "";
        url = default_reg_free_url[language];
        return url;
    }

    public static String serverDateTimeUrlFor() {
        String url = default_serverdatetime_url;
        return url;
    }

    /**
     * The symbol list is fixed at two codes, and datatype is always 0.
     */
    public static String getIndexQuoteUrl(int lan) {
        String url = "";

        url = default_index_url;
        url += "?symbol=110000.HK,110010.HK";
        url += "&language=" + AppConstants.LANGUAGE_CODES[lan];
        url += "&datatype=0";
        return url;
    }

    public static String aboutUsUrlFor(int lan) {
        String url = "";
        url = default_about_us_url;
        url += "?language=" + AppConstants.LANGUAGE_CODES[lan];
        return url;
    }

    public static String ahUrlFor(int lan) {
        String url = "";
        url = default_ah_url;
        url += "?Language=" + AppConstants.LANGUAGE_CODES[lan];
        return url;
    }

    public static String adrUrlFor(int lan) {
        String url = "";
        url = default_adr_url;
        url += "?Language=" + AppConstants.LANGUAGE_CODES[lan];
        return url;
    }

    public static String metalUrlFor(int lan) {
        String url = "";
        url = default_metals_url;
        url += "?Language=" + AppConstants.LANGUAGE_CODES[lan];
        return url;
    }

    public static String getCurrentUrl(int lan) {
        String url = "";
        url = default_current_ipo_url;
        url += "?Language=" + AppConstants.LANGUAGE_CODES[lan];
        return url;
    }

    public static String getUpcomingUrl(int lan) {
        String url = "";
        url = default_upcoming_ipo_url;
        url += "?Language=" + AppConstants.LANGUAGE_CODES[lan];
        return url;
    }

    public static String getListedUrl(int lan) {
        String url = "";
        url = default_listed_ipo_url;
        url += "?Language=" + AppConstants.LANGUAGE_CODES[lan];
        return url;
    }

    public static String getSponsorPerformanceUrl(int lan) {
        String url = "";
        url = default_sponsor_performance_url;
        url += "?Language=" + AppConstants.LANGUAGE_CODES[lan];
        return url;
    }

    public static String getETFTypeListUrl(int language) {
        String url = "";
        url = default_etftype_url;
        url += "?language=" + AppConstants.LANGUAGE_CODES[language];
        return url;
    }

    public static String getIndustryListUrl(int language) {
        String url = "";
        url = default_industry_url;
        url += "?language=" + AppConstants.LANGUAGE_CODES[language];
        return url;
    }

    public static String indConIndustryListUrlFor(int language) {
        String url = "";
        url = default_indconindustry_url;
        url += "?language=" + AppConstants.LANGUAGE_CODES[language];
        return url;
    }

    /**
     * Only 1 and 2 are matched, and every other value, including out-of-range ones, returns the
     * English menu. This method cannot throw on a bad index, unlike the array lookups above.
     */
    public static String getMenuUrl(int lan) {
        String menu = "";

        switch (lan) {
            case 1:
                menu = "http://www.brokerhome.example/site/xml/android/menu_sc.aspx";
                break;
            case 2:
                menu = "http://www.brokerhome.example/site/xml/android/menu_tc.aspx";
                break;
            default:
                menu = "http://www.brokerhome.example/site/xml/android/menu_en.aspx";
                break;
        }

        return menu;
    }

    /**
     * This uses the same fallback as getMenuUrl: any value other than 1 or 2 returns the English
     * branch page.
     */
    public static String getBranchUrl(int lan) {
        String menu = "";

        switch (lan) {
            case 1:
                menu = "http://www.brokerhome.example/site/xml/branch_sc.aspx";
                break;
            case 2:
                menu = "http://www.brokerhome.example/site/xml/branch_tc.aspx";
                break;
            default:
                menu = "http://www.brokerhome.example/site/xml/branch_en.aspx";
                break;
        }

        return menu;
    }

    /**
     * Types 0 to 5 each map to one vendor page. Any other type returns null, so callers must check
     * the result.
     */
    public static String getVendorUrl(int type) {
        String url = null;
        switch (type) {
            case 0:
                url = "https://www.brokerage.example/portal.web/trading_mobile/VendorMoneyWithdrawal.aspx";
                break;
            case 1:
                url = "https://www.brokerage.example/portal.web/trading_mobile/VendorMoneyDeposit.aspx";
                break;
            case 2:
                url = "https://www.brokerage.example/portal.web/trading_mobile/VendorStockWithdrawal.aspx";
                break;
            case 3:
                url = "https://www.brokerage.example/portal.web/trading_mobile/VendorStockDeposit.aspx";
                break;
            case 4:
                url = "https://www.brokerage.example/portal.web/trading_mobile/VendorIPO.aspx";
                break;
            case 5:
                url = "https://www.brokerage.example/portal.web/trading_mobile/VendorOtherFunc.aspx";
                break;
            default:
                break;
        }
        return url;
    }

}
