/*
 * Handles one building's model files on disk, using directories that DiskRepository resolves from
 * the CalibrationData's building id. It can delete either the live model directory or the update
 * directory, and saves a downloaded zip under the configured file name. It reads a generation
 * number from generation.txt, and reads outdoor thresholds and an optional confusion matrix from
 * outdoor-thresholds.json into OutdoorOptions. Both reads look only in the live model directory.
 */
package es.zaltaren.sdk.internal;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class ModelStorage {
  /**
   * Taken from DiskRepository without a building id, unlike the model and update directories.
   */
  public final File zipDir;
  public final File modelDir;
  public final File updateDir;
  public final CalibrationData config;


  public ModelStorage(CalibrationData config, DiskRepository modelDiskRepository) {
    this.config = config;
    this.modelDir = modelDiskRepository.getModelDir(config.getBuildingId());
    this.zipDir = modelDiskRepository.getZipDir();
    this.updateDir = modelDiskRepository.getUpdateDir(config.getBuildingId());
  }

  public void deleteModel(boolean isUpdate) {
    // isUpdate selects the update directory; otherwise the live model directory is removed.
    File modelDir = isUpdate ? updateDir : this.modelDir;
    Logger.log("Thread removeModelOfBuilding: " + Thread.currentThread().getName(), "thread_info");
    if (modelDir.exists()) {
      FileUtils.traverse(modelDir, 0);
      // Contents are cleared before the directory is deleted, because File.delete removes only
      // empty directories.
      FileUtils.deleteContents(modelDir);
      modelDir.delete();
    }
  }

  public boolean saveZip(byte[] model) {
    return FileUtils.write(new File(zipDir, config.fileName + ".zip"), model);
  }

  public long getGenerationDate() {
    Logger.log("Thread readModelUpdatedDate: " + Thread.currentThread().getName(), "thread_info");
    String path = String.format("%s/generation.txt", modelDir.getAbsolutePath());
    File file = new File(path);
    long result = 0;
    if (file.exists()) {
      try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
        // Any failure yields 0: a missing file, a read error, an empty file (readLine returns
        // null, which parseLong rejects) or text that is not a number.
        result = Long.parseLong(reader.readLine());
      } catch (final NumberFormatException | IOException e) {
        // do nothing
      }
    }

    return result;
  }


  public OutdoorOptions readThresholds() throws JSONException, IOException {
    File thresholdsFile = new File(modelDir, "outdoor-thresholds.json");
    if (!thresholdsFile.exists()) {
      // A missing file is reported as an IOException with no message.
      throw new IOException();
    }
    FileReader reader;
    char[] buffer = new char[4096];
    StringBuilder builder = new StringBuilder();
    try {
      reader = new FileReader(thresholdsFile);
      try {
        int read;
        // Stops when read returns -1 at end of file.
        while ((read = reader.read(buffer)) > 0) {
          builder.append(buffer, 0, read);
        }
      } finally {
        reader.close();
      }
    } catch (IOException e) {
      // do nothing
    }

    JSONObject thresholdsJSON = new JSONObject(builder.toString());
    // Both thresholds are required: getDouble throws JSONException when either key is missing or
    // not numeric.
    float wifiThreshold = (float) thresholdsJSON.getDouble("ThresholdWifi");
    float gpsThreshold = (float) thresholdsJSON.getDouble("ThresholdGPS");
    try {
      // The matrix is optional. If it or any of its four entries is missing, the whole default
      // matrix is used instead of a partial one.
      JSONObject confusionMatrixJSON = thresholdsJSON.getJSONObject("ConfusionMatrix");
      float inin = (float) confusionMatrixJSON.getDouble("In-In");
      float inout = (float) confusionMatrixJSON.getDouble("In-Out");
      float outin = (float) confusionMatrixJSON.getDouble("Out-In");
      float outout = (float) confusionMatrixJSON.getDouble("Out-Out");
      // Rows are [In-In, In-Out] and [Out-In, Out-Out]. The constructor takes the GPS threshold
      // first and the WiFi threshold last.
      return new OutdoorOptions(gpsThreshold, new float[][]{{inin, inout}, {outin, outout}}, wifiThreshold);
    } catch (JSONException ignored) {
      return new OutdoorOptions(gpsThreshold, OutdoorOptions.DEFAULT_CONFUSION_MATRIX, wifiThreshold);
    }

  }
}
