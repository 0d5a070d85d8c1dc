/*
 * Turns JSON from the aspiration service into model lists for categories, aspirasi entries and
 * responses. Each parse method builds a fresh list, fills one model per JSON element through its
 * setters, and returns the list. A JSONException stops the loop and is logged through AppUtils,
 * but everything added before it is still returned, and the result is never null. The three
 * aspirasi parsers share the same field mapping, phone masking, unit fallback and attachment rule.
 * They differ in the timestamp key, a category filter and an extra "message" field.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class for JSON Parsing
 *
 * */
public class AspirasiJsonParser {

    /**
     * Maps each element's "cat_id" (int) and "cat_name" (string). A missing key or a non-object
     * element ends parsing, so the list then holds only the categories before it.
     */
    public static List<CategoryModel> parseCategories(JSONArray categoryArray){
        List<CategoryModel> categoryList = new ArrayList<>();
        try {
            for (int i = 0; i < categoryArray.length(); i++){
                JSONObject categoryObject = categoryArray.getJSONObject(i);
                CategoryModel dataCategory = new CategoryModel();
                dataCategory.setCatId(categoryObject.getInt("cat_id"));
                dataCategory.setCatName(categoryObject.getString("cat_name"));
                categoryList.add(dataCategory);
            }
        } catch (JSONException e) {
            // The exception is logged and swallowed, so the caller cannot tell a partial list from
            // a complete one.
            AppUtils.logMessage("JSONHelper", "getAllKategori : "+e.getMessage());
        }

        return categoryList;
    }

    /**
     * Builds one AspirasiModel per array element, in array order. AspirasiListFragment then turns
     * each model into a card.
     */
    public static List<AspirasiModel> parseAspirasiList(JSONArray feedArray){
        List<AspirasiModel> listAll = new ArrayList<>();
        try {
            for (int i = 0; i < feedArray.length(); i++){
                JSONObject aspirasiObject = feedArray.getJSONObject(i);
                AspirasiModel dataAspirasi = new AspirasiModel();
                dataAspirasi.setTrackId(aspirasiObject.getString("track_id"));
                dataAspirasi.setAspirasiId(aspirasiObject.getInt("id"));
                dataAspirasi.setDate(aspirasiObject.getString("tgl_sug"));
                String stringSugTelp = "-";
                // The literal text "null" or an empty string counts as absent and becomes "-".
                if (aspirasiObject.getString("telp").equals("null") || aspirasiObject.getString("telp").equals("")){
                    stringSugTelp = "-";
                } else {
                    stringSugTelp = aspirasiObject.getString("telp");
                }
                // Keeps at most the first four characters and appends six "x". For example
                // "081234567890" becomes "0812xxxxxx", "12" becomes "12xxxxxx", and an absent
                // number becomes "-xxxxxx".
                if (stringSugTelp.length() > 4){
                    stringSugTelp = stringSugTelp.substring(0, 4);
                }
                stringSugTelp = stringSugTelp+"xxxxxx";
                dataAspirasi.setPhone(stringSugTelp);
                dataAspirasi.setName(aspirasiObject.getString("name"));
                dataAspirasi.setTime(aspirasiObject.getString("jam_sug"));
                // The timestamp comes from "timestamp_date" as a long; parseTrackedAspirasi reads
                // "created_unix_timestamp" instead.
                dataAspirasi.setTimestamp(aspirasiObject.getLong("timestamp_date"));
                dataAspirasi.setTitle(aspirasiObject.getString("title"));
                dataAspirasi.setDescription(aspirasiObject.getString("content"));
                dataAspirasi.setEmail(aspirasiObject.getString("mail"));
                // Delegate is fixed to "-" and is not read from the JSON.
                dataAspirasi.setDelegate("-");
                dataAspirasi.setStatus(aspirasiObject.getString("status"));
                dataAspirasi.setMedia(aspirasiObject.getString("via"));
                dataAspirasi.setCategory(aspirasiObject.getString("cat"));
                String unitDel = "-";
                // Same absent rule as the phone: "null" or empty text gives "-".
                if (aspirasiObject.getString("unit_del").equals("null") || aspirasiObject.getString("unit_del").equals("")){
                    unitDel = "-";
                } else {
                    unitDel = aspirasiObject.getString("unit_del");
                }
                // "attach" must be present and be an array. Otherwise the exception ends parsing
                // for this entry and every later one.
                JSONArray selectAttach = aspirasiObject.getJSONArray("attach");
                // Each pass reads the entry at index 0. The image becomes that entry's "path" when
                // it has a "name" key ("-" if the path text is "null" or empty), and "x" when it
                // has no "name".
                for (int a = 0; a < selectAttach.length(); a++){
                    JSONObject attach = selectAttach.getJSONObject(0);
                    if(attach.has("name")){
                        String attachPath = "-";
                        if (attach.getString("path").equals("null") || attach.getString("path").equals("")){
                            attachPath = "-";
                        } else {
                            attachPath = attach.getString("path");
                        }
                        dataAspirasi.setImage(attachPath);
                    } else {
                        dataAspirasi.setImage("x");
                    }
                }
                // An empty attach array never enters the loop, so "x" is set here.
                // AspirasiListFragment.addCards compares images against this "x".
                if (selectAttach.length()<= 0){
                    dataAspirasi.setImage("x");
                }
                dataAspirasi.setUnit(unitDel);
                listAll.add(dataAspirasi);


            }
        } catch (JSONException e) {
            AppUtils.logMessage("JSONHelper", "getAllAspirasi : "+e.getMessage());
        }

        return listAll;
    }

    /**
     * Maps "responder_name", "c_conv" and the long "timestamp_c_date" for each element. As above,
     * a failure keeps the responses parsed so far.
     */
    public static List<ResponseModel> parseResponses(JSONArray responseArray){
        List<ResponseModel> listResponse = new ArrayList<>();
        try {
            for (int i = 0; i < responseArray.length(); i++){
                JSONObject respondObject = responseArray.getJSONObject(i);
                ResponseModel responModel = new ResponseModel();
                responModel.setResponderName(respondObject.getString("responder_name"));
                responModel.setConversation(respondObject.getString("c_conv"));
                responModel.setTimestamp(respondObject.getLong("timestamp_c_date"));
                // isNull is true for a missing key or a JSON null, so a missing, null or empty
                // "attach_image" all become "x".
                if (respondObject.isNull("attach_image") || respondObject.getString("attach_image").equalsIgnoreCase("")){
                    responModel.setAttachImage("x");
                } else {
                    responModel.setAttachImage(respondObject.getString("attach_image"));
                }
                listResponse.add(responModel);
            }
        } catch (JSONException e) {
            AppUtils.logMessage("JSONHelper", "getListRespon : "+e.getMessage());
        }

        return listResponse;
    }

    /**
     * Same mapping as parseAspirasiList, but entries whose "cat" equals either of the two fixed
     * category names are left out entirely. Skipped entries add nothing to the list.
     */
    public static List<AspirasiModel> parseAspirasiListByCategory(JSONArray feedArray){
        List<AspirasiModel> listAll = new ArrayList<>();
        try {
            for (int i = 0; i < feedArray.length(); i++){
                JSONObject aspirasiObject = feedArray.getJSONObject(i);
                AspirasiModel dataAspirasi = new AspirasiModel();
                // The comparison ignores case. A missing "cat" throws here, before the filter, and
                // ends parsing.
                if (!aspirasiObject.getString("cat").equalsIgnoreCase("Konsultasi Klinik") && !aspirasiObject.getString("cat").equalsIgnoreCase("Perlindungan Perempuan dan Anak")){
                    dataAspirasi.setTrackId(aspirasiObject.getString("track_id"));
                    dataAspirasi.setAspirasiId(aspirasiObject.getInt("id"));
                    dataAspirasi.setDate(aspirasiObject.getString("tgl_sug"));
                    String stringSugTelp = "-";
                    if (aspirasiObject.getString("telp").equals("null") || aspirasiObject.getString("telp").equals("")){
                        stringSugTelp = "-";
                    } else {
                        stringSugTelp = aspirasiObject.getString("telp");
                    }
                    if (stringSugTelp.length() > 4){
                        stringSugTelp = stringSugTelp.substring(0, 4);
                    }
                    stringSugTelp = stringSugTelp+"xxxxxx";
                    dataAspirasi.setPhone(stringSugTelp);
                    dataAspirasi.setName(aspirasiObject.getString("name"));
                    dataAspirasi.setTime(aspirasiObject.getString("jam_sug"));
                    dataAspirasi.setTimestamp(aspirasiObject.getLong("timestamp_date"));
                    dataAspirasi.setTitle(aspirasiObject.getString("title"));
                    dataAspirasi.setDescription(aspirasiObject.getString("content"));
                    dataAspirasi.setEmail(aspirasiObject.getString("mail"));
                    dataAspirasi.setDelegate("-");
                    dataAspirasi.setStatus(aspirasiObject.getString("status"));
                    dataAspirasi.setMedia(aspirasiObject.getString("via"));
                    dataAspirasi.setCategory(aspirasiObject.getString("cat"));
                    String unitDel = "-";
                    if (aspirasiObject.getString("unit_del").equals("null") || aspirasiObject.getString("unit_del").equals("")){
                        unitDel = "-";
                    } else {
                        unitDel = aspirasiObject.getString("unit_del");
                    }
                    JSONArray selectAttach = aspirasiObject.getJSONArray("attach");
                    for (int a = 0; a < selectAttach.length(); a++){
                        JSONObject attach = selectAttach.getJSONObject(0);
                        if(attach.has("name")){
                            String attachPath = "-";
                            if (attach.getString("path").equals("null") || attach.getString("path").equals("")){
                                attachPath = "-";
                            } else {
                                attachPath = attach.getString("path");
                            }
                            dataAspirasi.setImage(attachPath);
                        } else {
                            dataAspirasi.setImage("x");
                        }
                    }
                    if (selectAttach.length()<= 0){
                        dataAspirasi.setImage("x");
                    }
                    dataAspirasi.setUnit(unitDel);
                    listAll.add(dataAspirasi);
                }



            }
        } catch (JSONException e) {
            AppUtils.logMessage("JSONHelper", "getAllAspirasi : "+e.getMessage());
        }

        return listAll;
    }

    /**
     * Parses a single tracked entry into a list of zero or one element. The add is the last step,
     * so any missing key yields an empty list rather than a half-filled model.
     */
    public static List<AspirasiModel> parseTrackedAspirasi(JSONObject obaspirasi){
        List<AspirasiModel> listTracked = new ArrayList<>();
        try {
            AspirasiModel dataAspirasi = new AspirasiModel();
            dataAspirasi.setTrackId(obaspirasi.getString("track_id"));
            dataAspirasi.setAspirasiId(obaspirasi.getInt("id"));
            dataAspirasi.setDate(obaspirasi.getString("tgl_sug"));
            String stringSugTelp = "-";
            if (obaspirasi.getString("telp").equals("null") || obaspirasi.getString("telp").equals("")){
                stringSugTelp = "-";
            } else {
                stringSugTelp = obaspirasi.getString("telp");
            }
            if (stringSugTelp.length() > 4){
                stringSugTelp = stringSugTelp.substring(0, 4);
            }
            stringSugTelp = stringSugTelp+"xxxxxx";
            dataAspirasi.setPhone(stringSugTelp);
            dataAspirasi.setName(obaspirasi.getString("name"));
            dataAspirasi.setTime(obaspirasi.getString("jam_sug"));
            // This endpoint's timestamp key is "created_unix_timestamp", unlike the list parsers.
            dataAspirasi.setTimestamp(obaspirasi.getLong("created_unix_timestamp"));
            dataAspirasi.setTitle(obaspirasi.getString("title"));
            dataAspirasi.setDescription(obaspirasi.getString("content"));
            dataAspirasi.setEmail(obaspirasi.getString("mail"));
            dataAspirasi.setDelegate("-");
            dataAspirasi.setStatus(obaspirasi.getString("status"));
            dataAspirasi.setMedia(obaspirasi.getString("via"));
            dataAspirasi.setCategory(obaspirasi.getString("cat"));
            String unitDel = "-";
            if (obaspirasi.getString("unit_del").equals("null") || obaspirasi.getString("unit_del").equals("")){
                unitDel = "-";
            } else {
                unitDel = obaspirasi.getString("unit_del");
            }
            // "message" is read only for tracked entries and is required; its absence empties the
            // result.
            dataAspirasi.setMessage(obaspirasi.getString("message"));
            JSONArray selectAttach = obaspirasi.getJSONArray("attach");
            for (int a = 0; a < selectAttach.length(); a++){
                JSONObject attach = selectAttach.getJSONObject(0);
                if(attach.has("name")){
                    String attachPath = "-";
                    if (attach.getString("path").equals("null") || attach.getString("path").equals("")){
                        attachPath = "-";
                    } else {
                        attachPath = attach.getString("path");
                    }
                    dataAspirasi.setImage(attachPath);
                } else {
                    dataAspirasi.setImage("x");
                }
            }
            if (selectAttach.length()<= 0){
                dataAspirasi.setImage("x");
            }
            dataAspirasi.setUnit(unitDel);
            listTracked.add(dataAspirasi);
        } catch (JSONException e) {
            // On failure the returned list is empty, because the model is added only after every
            // field is read.
            AppUtils.logMessage("JSONHelper", "getAllTracked : "+e.getMessage());
        }

        return listTracked;
    }

}
