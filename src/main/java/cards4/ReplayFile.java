/*
 * Reads, writes and deletes a single replay file, solitaire_replay.json, in the app's files
 * directory, and converts between JSON arrays and string lists. saveReplay overwrites the file
 * with the object's JSON text, loadReplay parses it back or returns null, and deleteReplay removes
 * it. Errors are printed rather than thrown.
 */
package cards4;

import android.app.Activity;
import android.content.Context;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReplayFile {
	public static String distributeCardsKey = "distributeCards";
	public static String replayFileBase = "solitaire_replay";

	/**
	 * Turns each element into text with String.valueOf, so numbers and nested objects become their
	 * string form; a null array gives an empty list, and an element that fails to read is skipped.
	 */
	public static ArrayList<String> jsonArrayToList(JSONArray ja){
		ArrayList<String> list = new ArrayList<String>();
		if(ja != null){
			try{
				if(ja.length() > 0){
					for(int i=0;i<ja.length();i++){
						try{
							list.add(String.valueOf(ja.get(i)));
						}	catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}	catch (Exception e) {
				e.printStackTrace();
			}

		}
		return list;
	}
	/**
	 * A null list gives an empty array; the strings are added in list order.
	 */
	public static JSONArray listToJsonArray(ArrayList<String> al){
		JSONArray array = new JSONArray();
		if(al != null){
			try{
				if(al.size() >0){
					for(String str : al){
						array.put(str.toString());
					}
				}
			}
			catch(Exception e){
				e.printStackTrace();
			}
		}
		return array;

	}
	public static void deleteReplay(Context context){
		File file = new File(context.getFilesDir(),
				replayFileBase + ".json");
		if (file.exists()) {
			file.delete();
		}
	}
	/**
	 * Returns null when the file is missing (its IOException is swallowed), is empty, or doesn't
	 * hold valid JSON object text. Load and save both resolve to the app's files directory, so
	 * they use the same file.
	 */
	public static JSONObject loadReplay(Activity context){
		File replayFile = new File(context.getApplicationContext().getFilesDir(),
				replayFileBase + ".json");
		StringBuilder text = new StringBuilder();
		try {
			BufferedReader br = new BufferedReader(new FileReader(replayFile));
			String line;
			while ((line = br.readLine()) != null) {
				text.append(line);
				// The newline only separates lines and doesn't affect JSON parsing.
				text.append('\n');
			}
			br.close();
		} catch (IOException e) {
		}
		if (text.length() != 0) {
			JSONObject jo = null;
			try {
				jo = new JSONObject(text.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if(jo != null)
				return jo;
		}
		return null;
	}

	/**
	 * A null game writes nothing and keeps any existing file; otherwise FileWriter truncates the
	 * file before the new text is written.
	 */
	public static void saveReplay(Activity context, JSONObject game){
		if (game != null) {
			try {
				File file = new File(context.getFilesDir(),	replayFileBase + ".json");
				Writer writer = new BufferedWriter(new FileWriter(file));
				writer.write(game.toString());
				writer.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
