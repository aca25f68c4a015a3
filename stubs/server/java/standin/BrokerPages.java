/*
 * Stand-in for the broker's web servers: the menu feeds (Fin-TV, multi-function and promotion
 * lists), the branch lists, the jailbreak disclaimer and change-password texts, and the plain web
 * pages the app opens (about us, help, registration, vendor pages...). Every answer is computed
 * from the request (its path's language, its parameters) and the data file.
 */
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import standin.StandInServer.Call;
import standin.StandInServer.Reply;

final class BrokerPages {

    private static final String HTML = "text/html; charset=utf-8";

    private final Data data;

    BrokerPages(Data data) {
        this.data = data;
    }

    /** The language of a ..._en/_sc/_tc.aspx path (en 0, sc 1, tc 2). */
    private static int pathLanguage(Call call) {
        String path = call.path.toLowerCase(Locale.ROOT);
        return path.endsWith("_sc.aspx") ? 1 : path.endsWith("_tc.aspx") ? 2 : 0;
    }

    /** The text line of that name in the request's language (lang=en|sc|tc), else the English one. */
    private Reply text(String name, Call call) {
        String[] line = data.row(name, List.of("en", "sc", "tc").get(call.language()));
        if (line == null) {
            line = data.row(name, "en");
        }
        return new Reply(200, StandInServer.TEXT, line == null ? "" : line[1]);
    }

    /** getjailbreakdisclaimer.aspx?lang= : the disclaimer text (the enterprise start's dialog). */
    Reply jailbreakDisclaimer(Call call) {
        return text("jailbreak-disclaimer", call);
    }

    /** getchangepwdinfo.aspx?lang= : how to change the password (the login screen's dialog). */
    Reply changePasswordInfo(Call call) {
        return text("change-password-info", call);
    }

    // ---- menus --------------------------------------------------------------------------------

    /**
     * www.brokerhome.example/site/xml/android/menu_<lang>.aspx (enterprise requests 62/63): one
     * document holding the sections FinTV, Others and Promote, each a record of its own.
     */
    Reply enterpriseMenu(Call call) {
        StringBuilder xml = new StringBuilder("<Menu>");
        for (String section : new String[] {"FinTV", "Others", "Promote"}) {
            xml.append(section(section, pathLanguage(call), call));
        }
        return new Reply(200, StandInServer.XML, xml.append("</Menu>\n").toString());
    }

    /** www.broker.example/xml/android/menu_<lang>.aspx (the BS Fin-TV menu): the FinTV section as the Result record. */
    Reply finTvMenu(Call call) {
        return new Reply(200, StandInServer.XML, section("FinTV", pathLanguage(call), call).replace("ID=\"FinTV\"", "ID=\"Result\"") + "\n");
    }

    /**
     * promo.example/xml/android/menu_<lang>.aspx[?section=] (the BS promotions): the section
     * (default Promotion) as the Result record; a row of type menu links to its section here.
     */
    Reply promotionMenu(Call call) {
        String section = call.param("section") == null ? "Promotion" : call.param("section");
        if (data.row("menu-style", section) == null) {
            return new Reply(404, StandInServer.TEXT, "No menu section " + section + "\n");
        }
        return new Reply(200, StandInServer.XML, section(section, pathLanguage(call), call).replace("ID=\"" + section + "\"", "ID=\"Result\"") + "\n");
    }

    /**
     * One section: bg_color, font_color, font_size, count, then per row icon, Text, Content, ID
     * and type (rows without a type or content leave them out, which XmlParser reads as absent).
     */
    private String section(String section, int language, Call call) {
        String[] style = data.row("menu-style", section);
        List<String[]> items = new ArrayList<>();
        for (String[] item : data.rows("menu-item")) {
            if (item[0].equals(section)) {
                items.add(item);
            }
        }
        StringBuilder xml = new StringBuilder("<Section ID=\"" + section + "\"><Items>");
        element(xml, "bg_color", style[1]);
        element(xml, "font_color", style[2]);
        element(xml, "font_size", style[3]);
        element(xml, "count", String.valueOf(items.size()));
        for (int n = 0; n < items.size(); n++) {
            String[] item = items.get(n);
            String content = item[2].equals("menu")
                    ? "https://promo.example/xml/android/menu_" + List.of("en", "sc", "tc").get(language) + ".aspx?section=" + item[3]
                    : item[3];
            xml.append("<Item>");
            element(xml, "icon", item[1]);
            element(xml, "Text", item[4 + language]);
            element(xml, "Content", content);
            element(xml, "ID", String.valueOf(n + 1));
            element(xml, "type", item[2]);
            xml.append("</Item>");
        }
        return xml.append("</Items></Section>").toString();
    }

    private static void element(StringBuilder xml, String name, String value) {
        if (!value.isEmpty()) {
            xml.append('<').append(name).append('>').append(StandInServer.escape(value)).append("</").append(name).append('>');
        }
    }

    // ---- branches -----------------------------------------------------------------------------

    /**
     * branch_<lang>.aspx (www.broker.example/xml and www.brokerhome.example/site/xml): Name, Tel,
     * Fax, Address, X (latitude) and Y (longitude) of each branch, repeated.
     */
    Reply branches(Call call) {
        int language = pathLanguage(call);
        List<String[]> items = new ArrayList<>();
        for (String[] branch : data.rows("branch")) {
            items.add(new String[] {"Name", branch[language == 0 ? 0 : 1]});
            items.add(new String[] {"Tel", branch[2]});
            items.add(new String[] {"Fax", branch[3]});
            items.add(new String[] {"Address", branch[language == 0 ? 4 : 5]});
            items.add(new String[] {"X", branch[6]});
            items.add(new String[] {"Y", branch[7]});
        }
        return StandInServer.keyValues(items);
    }

    // ---- web pages ----------------------------------------------------------------------------

    /** The web-page lines: host and path ({lang} standing for en, sc and tc), with their titles. */
    List<String[]> pages() {
        List<String[]> pages = new ArrayList<>();
        for (String[] page : data.rows("web-page")) {
            for (String language : page[1].contains("{lang}") ? List.of("en", "sc", "tc") : List.of("")) {
                pages.add(new String[] {page[0], page[1].replace("{lang}", language), page[2]});
            }
        }
        return pages;
    }

    /** A plain HTML page that names what it is (title) and the request's parameters. */
    static Reply page(String title, Call call) {
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>")
                .append(StandInServer.escape(title)).append("</title></head><body><h1>")
                .append(StandInServer.escape(title)).append("</h1><p>").append(StandInServer.escape(call.host + call.path))
                .append("</p><ul>");
        for (Map.Entry<String, String> param : call.params.entrySet()) {
            html.append("<li>").append(StandInServer.escape(param.getKey())).append(": ")
                    .append(StandInServer.escape(param.getValue())).append("</li>");
        }
        return new Reply(200, HTML, html.append("</ul></body></html>\n").toString());
    }
}
