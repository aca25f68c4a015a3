/*
 * Lists menu channels fetched from a server and opens the chosen one. onCreate starts a
 * RequestTask tagged "62" for the menu URL of the current language. For that id, handleResult
 * reads styling and item rows from the returned list of maps, builds HomeItems and sets a new
 * HomeMenuAdapter. A tap looks up the HomeItem at that position and uses its type to play a video,
 * open a page or dial a number.
 */
package com.valletro.enterprise;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valletro.android.ServiceUrls;
import com.valletro.android.adapter.HomeMenuAdapter;
import com.valletro.android.bs.R;
import com.valletro.android.model.HomeItem;
import com.valletro.android.view.HomeMenuBar;
import com.valletro.dzh.BaseActivity;
import com.valletro.dzh.RequestTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EnterpriseChannelActivity extends BaseActivity implements AdapterView.OnItemClickListener{
    private ListView channelList;
    private HomeMenuAdapter channelAdapter;
    private ArrayList channelItems;
    private String fontColor = "";
    private int fontSize = 0;

    @Override
    public final void handleResult(String requestId, List data) {

        // Results with any other id are ignored.
        boolean isChannel = requestId.equals("62");

        try {
            if (isChannel) {
                ArrayList list = (ArrayList) data;

                // Element 0 is a header map with bg_color, font_color, font_size and count; items
                // follow at indices 1 to count, so count 3 reads elements 1, 2 and 3.
                Map map = (Map) list.get(0);
                String bgColor = "" + map.get("bg_color");

                // A missing bg_color becomes the string "null", which parseColor rejects, so the
                // catch below is reached before any item is read.
                channelList.setBackgroundColor(Color.parseColor(bgColor));

                fontColor = "" + map.get("font_color");
                // font_size and count must arrive as Integer objects; any other type fails the
                // cast.
                fontSize = (Integer) map.get("font_size");
                int count = (Integer) map.get("count");

                channelItems.clear();
                for (int i = 1; i < (count + 1); i++) {
                    Map m = (Map) list.get(i);

                    String text = "" + m.get("Text");
                    String url = "" + m.get("Content");
                    String id = "" + m.get("ID");
                    String type = "" + m.get("type");
                    // The icon is parsed from its string form, so it must be a decimal integer.
                    int icon = Integer.parseInt("" + m.get("icon"));

                    HomeItem item = new HomeItem(text, url, id, type, icon);
                    channelItems.add(item);
                }

                channelAdapter = new HomeMenuAdapter(this, channelItems, fontColor, fontSize);
                channelList.setAdapter(channelAdapter);

            }
        } catch (Exception e) {
            // Any failure is only printed; no new adapter is set on this path.
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.channel_layout);
        super.initViews();

        channelList = (ListView) super.findViewById(R.id.list_view_channel_list);
        homeMenuBar = (HomeMenuBar) super.findViewById(R.id.layout_home_main_menu_bar);
        channelItems = new ArrayList();

        channelList.setOnItemClickListener(this);

        currentRequest = new RequestTask(this);
        // The id "62" is the one handleResult checks for; settings and currentRequest are
        // inherited fields.
        currentRequest.execute(new String[] { "62", ServiceUrls.getMenuUrl(settings.getLanguage()) });
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long rowId) {
        try {
            HomeItem item = (HomeItem) channelItems.get(position);
            String type = item.type;
            String url = item.url;
            String id = item.id;
            
            Intent i = new Intent();
            // Types other than video, page and phone fall through and start nothing.
            if (type.equals("video")) {
                i.setClass(this, EnterprisePlayVideoActivity.class);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
            else if (type.equals("page")) {
                i.setAction(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
            else if (type.equals("phone")) {
                i.setAction(Intent.ACTION_DIAL);
                // Here the url field holds the bare number; the tel: prefix makes it a dial URI.
                i.setData(Uri.parse("tel:" + url));
                startActivity(i);
            }            
        } catch (Exception e) {
            // Failures such as no app handling the intent are printed and the tap is dropped.
            e.printStackTrace();
        }
    }
}
