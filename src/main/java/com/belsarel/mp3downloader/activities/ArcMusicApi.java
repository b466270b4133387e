/*
 * Searches the ccMixter query API off the UI thread and turns the JSON reply into VideoObj
 * entries, at most one per upload that has an mp3 file. onPreExecute shows a progress dialog, and
 * doInBackground builds the URL from the first search argument, downloads the response and parses
 * it. onPostExecute then dismisses the dialog and passes the list to the AsyncResponse delegate. A
 * network or JSON failure yields null rather than an empty list.
 */
package com.belsarel.mp3downloader.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArcMusicApi extends AsyncTask<String, Void, ArrayList<VideoObj>> {
    Context context = null;

    public interface AsyncResponse {
        void processFinish(ArrayList<VideoObj> output);
    }

    public AsyncResponse delegate = null;//Call back interface

    public ArcMusicApi(AsyncResponse asyncResponse, Context ctx) {
        delegate = asyncResponse;//Assigning call back interface through constructor
        context = ctx;
    }


    ProgressDialog httpprogressDialog;

    /**
     * The dialog is not cancelable, so the back key cannot close it; the cancel listener runs only
     * if code cancels the dialog, and it then reports null to the delegate.
     */
    protected void onPreExecute() {
        super.onPreExecute();
        httpprogressDialog = new ProgressDialog(context);
        httpprogressDialog.setCancelable(false);
        httpprogressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (delegate != null)
                    delegate.processFinish(null);
            }
        });
        httpprogressDialog.setMessage("Receiving data for music...");
        httpprogressDialog.show();
    }

    @Override
    protected ArrayList<VideoObj> doInBackground(String... search) {
        ArrayList<VideoObj> list = new ArrayList<VideoObj>();
        StringBuilder urlBuilder = new StringBuilder();

        urlBuilder.append("http://ccmixter.org/api/query?lic=open");
        urlBuilder.append("&limit=50");
        urlBuilder.append("&f=js");
        urlBuilder.append("&reqtags=remix");

        urlBuilder.append("&search=");
        // The term is percent-encoded, so "lo fi" is appended as lo%20fi before the search_type
        // parameter.
        urlBuilder.append(Uri.encode(search[0]));

        urlBuilder.append("&search_type=any");

        try {
            URL url = new URL(urlBuilder.toString());
            URLConnection uc = url.openConnection();
            // Connect and read each time out after 20000 ms (20 seconds), which raises an
            // IOException and makes the result null.
            uc.setConnectTimeout(20000);
            uc.setReadTimeout(20000);
            BufferedReader in = new BufferedReader(new InputStreamReader(uc.getInputStream()));
            String inputLine;
            StringBuilder strBuilder = new StringBuilder();
            try {
                // Lines are joined without separators; JSON needs no newlines between tokens, so
                // parsing is unaffected.
                while ((inputLine = in.readLine()) != null)
                    strBuilder.append(inputLine);
            } finally {
                in.close();
            }

            JSONArray arr = new JSONArray(strBuilder.toString());
            for (int i = 0; i < arr.length(); i++) {
                JSONObject curJson = arr.getJSONObject(i);
                String title = "";
                String artist_name = "";

                // Missing fields fall back to empty strings: the upload name becomes the item name
                // and the user name becomes its description.
                if (curJson.has("upload_name"))
                    title = curJson.getString("upload_name");

                if (curJson.has("user_name"))
                    artist_name = curJson.getString("user_name");

                if (curJson.has("user_real_name")) {
                    curJson.getString("user_real_name");
                }

                JSONArray files = null;
                if (curJson.has("files"))
                    files = curJson.getJSONArray("files");
                // Uploads with no files array are skipped and add nothing.
                if (files == null)
                    continue;

                for (int m = 0; m < files.length(); m++) {
                    JSONObject file = files.getJSONObject(m);
                    JSONObject format = null;

                    if (file.has("file_format_info"))
                        format = file.getJSONObject("file_format_info");
                    // Files without format info are skipped, and only a default-ext of exactly mp3
                    // qualifies, so an upload with only ogg or flac files adds nothing.
                    if (format == null)
                        continue;

                    String str_ext = "";
                    if (format.has("default-ext"))
                        str_ext = format.getString("default-ext");
                    if (str_ext != null && str_ext.equals("mp3")) {
                        // take the first mp3 file of the upload
                        VideoObj detData = new VideoObj();
                        // download_url is read without a has check, so a qualifying file that
                        // lacks it raises JSONException and the whole result becomes null.
                        detData.setLinkMp4(file.getString("download_url"));
                        detData.setName(title);
                        detData.setDescription(artist_name);

                        list.add(detData);
                        break;
                    }
                }
            }
        } catch (IOException ex) {
            list = null;
        } catch (JSONException ex) {
            list = null;
        }
        return list;
    }

    /**
     * Runs on the UI thread; the delegate receives null on failure and an empty list when nothing
     * matched.
     */
    protected void onPostExecute(ArrayList<VideoObj> result) {
        if (httpprogressDialog != null)
            httpprogressDialog.dismiss();

        if (delegate != null)
            delegate.processFinish(result);
        super.onPostExecute(result);
    }
}
