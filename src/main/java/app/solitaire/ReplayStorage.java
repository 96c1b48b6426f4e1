/*
 * Stores one replay as a JSON object in a single file in the app's internal files directory, and
 * converts between JSONArray and lists of strings. saveReplay overwrites that file with the
 * object's text, loadReplay reads it back, and deleteReplay removes it; all three build the same
 * file name from replayFileBase. loadReplay yields null when the file cannot be read, is empty or
 * does not parse. Errors are printed or ignored rather than thrown, so a caller only ever sees a
 * null result or an unchanged file.
 */
package app.solitaire;

import android.app.Activity;
import android.content.Context;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReplayStorage {
    public static String replayFileBase = "pyramid_solitaire_replay";
    public static String distributeCardsKey = "distributeCards";

    /**
     * Each element goes through String.valueOf, so numbers and nested values come back as their
     * text. A null or empty array gives an empty list, and an element that fails to read is
     * skipped.
     */
    public static ArrayList<String> toStringList(JSONArray jsonArray){
        ArrayList<String> arrList = new ArrayList<>();
        try {
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    try {
                        arrList.add(String.valueOf(jsonArray.get(i)));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return arrList;
    }

    public static JSONArray toJsonArray(ArrayList<String> arrList) {
        JSONArray jArray = new JSONArray();
        try {
            if (arrList != null && arrList.size() > 0) {
                for (String s : arrList) {
                    jArray.put(s.toString());
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return jArray;
    }

    public static void deleteReplay(Context context) {
        File file = new File(context.getFilesDir(), replayFileBase + ".json");
        if (file.exists())
            file.delete();
    }

    public static JSONObject loadReplay(Activity context) {
        File file = new File(context.getApplicationContext().getFilesDir(),
                replayFileBase + ".json");
        StringBuilder text = new StringBuilder();
        try {
            BufferedReader br = new BufferedReader(new FileReader(file));
            String line;
            // Lines are rejoined with '\n', so the parsed text matches the file's content line for
            // line.
            while ((line = br.readLine()) != null) {
                text.append(line);
                text.append('\n');
            }
            br.close();
        } catch (IOException e) {
        }
        // A missing or unreadable file leaves text empty because the IOException is ignored, and
        // that case ends in null; a parse failure likewise leaves jsonObject null.
        if (!text.toString().isEmpty()) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(text.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (jsonObject != null) {
                return jsonObject;
            }
        }
        return null;
    }

    public static void saveReplay(Activity context, JSONObject replayJson) {
        if (replayJson != null) {
            try {
                File file = new File(context.getFilesDir(),
                        replayFileBase + ".json");
                // FileWriter truncates any existing file, so each save replaces the previous
                // replay instead of appending to it. A null replayJson writes nothing.
                BufferedWriter writer = new BufferedWriter(new FileWriter(file));
                writer.write(replayJson.toString());
                writer.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
