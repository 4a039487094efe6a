// Stand-in for the mdstream news-stream SDK (com.dm.mdstream), which no registry here serves: only the members this app calls.
package com.dm.mdstream.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dm.mdstream.MdStream;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * The stream list page: fetches the stream of the configured app key and the content key given
 * (its "sharedText" argument) from the stream service (MdStream.STREAM_ADDRESS, the backend
 * stand-in here), shows the titles in a list, and a tap opens the configured stream-details
 * activity with the item's "url" and "title". Nothing shows when the service can't be reached.
 */
public class StreamListFragment extends Fragment {

    private final List<JSONObject> items = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(getContext());
        adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MdStream stream = MdStream.current();
                if (stream == null || stream.streamDetailsActivityClass() == null) {
                    return;
                }
                JSONObject item = items.get(position);
                Intent intent = new Intent(getContext(), stream.streamDetailsActivityClass());
                intent.putExtra("url", item.optString("url"));
                intent.putExtra("title", item.optString("title"));
                startActivity(intent);
            }
        });
        load();
        return list;
    }

    private void load() {
        MdStream stream = MdStream.current();
        String key = getArguments() == null ? "" : getArguments().getString("sharedText", "");
        final String address;
        try {
            address = MdStream.STREAM_ADDRESS + "?appKey=" + URLEncoder.encode(stream == null ? "" : stream.appKey(), "UTF-8")
                    + "&contentKey=" + URLEncoder.encode(key == null ? "" : key, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            return;
        }
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
                    InputStream in = connection.getInputStream();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                    in.close();
                    final JSONArray list = new JSONObject(out.toString("UTF-8")).getJSONArray("list");
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            show(list);
                        }
                    });
                } catch (Exception e) {
                    // no stream service: the list stays empty
                }
            }
        }).start();
    }

    private void show(JSONArray list) {
        items.clear();
        adapter.clear();
        for (int i = 0; i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
            items.add(item);
            adapter.add(item.optString("title"));
        }
    }
}
