/*
 * Reads the hidden-image JSON file at FilePaths.getHideJsonPath and turns each array element into
 * an ImageEntity. Text that is null, empty, or does not parse as a JSON array yields an empty
 * list. Absent keys take the org.json opt defaults, such as 0 for numbers and NaN for optDouble.
 */
package app.hide.json;

import android.text.TextUtils;

import com.prisario.gallery.entity.ImageEntity;
import com.lb.library.FileUtil;

import app.common.FilePaths;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HiddenImageLoader {
    public static List<ImageEntity> loadHiddenImages() {
        String hiddenFilePath = FilePaths.getHideJsonPath();
        List<ImageEntity> images = new ArrayList<>();
        String jsonContent = readFileText(hiddenFilePath);

        if (jsonContent == null || TextUtils.isEmpty(jsonContent)) {
            return images;
        }

        // Only the JSONArray constructor can throw JSONException here, because the opt getters do
        // not. A parse failure therefore returns the list while it is still empty.
        try {
            JSONArray jsonArray = new JSONArray(jsonContent);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                ImageEntity entity = new ImageEntity();
                entity.setId(jsonObject.optLong("_id"));
                // The long is narrowed to int, which keeps its low 32 bits.
                entity.setBucketId((int) jsonObject.optLong("bucketId"));
                entity.setBucketName(jsonObject.optString("bucketName"));
                entity.setDateTaken(jsonObject.optLong("datetaken"));
                entity.setPath(jsonObject.optString("path"));
                entity.setWidth(jsonObject.optInt("width"));
                entity.setHeight(jsonObject.optInt("height"));
                entity.setLatitude(jsonObject.optDouble("latitude"));
                entity.setLongitude(jsonObject.optDouble("longitude"));
                entity.setSize(jsonObject.optLong("size"));
                entity.setLocation(jsonObject.optString("location"));
                entity.setAddress(jsonObject.optString("fullAddress"));
                entity.setOrientation(jsonObject.optInt("orientation"));
                entity.setDuration(jsonObject.optLong("duration"));
                entity.setHideTime(jsonObject.optLong("encryptTime"));
                // fileInfoType 1 maps to media type 3. Any other value, including an absent key
                // read as 0, maps to 1.
                entity.setMediaType(jsonObject.optInt("fileInfoType") == 1 ? 3 : 1);
                entity.setTrashTime(jsonObject.optLong("trashTime"));
                entity.setAlbumName(jsonObject.optString("tempEncrtptAlbum"));
                images.add(entity);
            }
        } catch (JSONException e) {
        }
        return images;
    }


    public static String readFileText(String filePath) {
        return FileUtil.readText(new File(filePath));
    }
}
