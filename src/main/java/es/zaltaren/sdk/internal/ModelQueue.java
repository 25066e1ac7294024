/*
 * Works through a queue of model files one at a time against a list of known buildings. The head
 * file's name gives a building id. Files whose building is not in the list are dropped and the
 * next head is tried. A matching file is handed to the BuildingRequestQueue with a
 * ModelLoadCallback that carries this queue and the buildings, so any further progress goes
 * through that callback.
 */
package es.zaltaren.sdk.internal;

import es.zaltaren.sdk.model.cartography.Building;

import java.util.List;

public class ModelQueue {
  public static final String TAG = ModelQueue.class.getSimpleName();
  public final BuildingRequestQueue loader;

  public ModelQueue(BuildingRequestQueue loader){
    this.loader = loader;
  }

  public void processQueue(List<Building> buildings, List<ModelFile> queue) {
    // Stops when either list is empty. The queue shrinks only by removals, so emptying it ends the
    // run.
    if (buildings.isEmpty() || queue.isEmpty()) return;
    ModelFile currModelFile = queue.get(0);
    String[] nameSplits = currModelFile.file.getName().split("_");
    // The id is the first "_"-separated piece, or the fifth when the name starts with "_". For
    // example, "B1_model" gives "B1", and "_a_b_c_B1_x" splits to "", "a", "b", "c", "B1", "x" and
    // gives "B1".
    final String buildingID = currModelFile.file.getName().startsWith("_") ? nameSplits[4] : nameSplits[0];

    if (buildingID == null) {
      return;
    }

    boolean isZaltarenBuilding = false;
    for (Building building : buildings) {
      if(building.getIdentifier().equals(buildingID)) {
        isZaltarenBuilding = true;
        break;
      }
    }
    // Files of unknown buildings are dropped and the rest of the queue is processed
    if (!isZaltarenBuilding) {
      // Drops the head and recurses, so one call can walk through many unknown files, one stack
      // frame each.
      queue.remove(0);
      processQueue(buildings, queue);
      return;
    }

    loader.loadBuilding(buildingID, currModelFile.file, new ModelLoadCallback(this,
      currModelFile, queue, buildings));
  }
}
