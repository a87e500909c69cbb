/*
 * Keeps the full prescription object and builds prescriptionObject from seven of its keys: l_sph,
 * l_cyl, l_axis, r_sph, r_cyl, r_axis and pd. The prescription key must be present and hold an
 * object; a JSON null value leaves both fields at their defaults.
 */
package com.talrabex.corelib.actions.models;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.talrabex.corelib.actions.BaseAction;

public class PublishPrescriptionAction extends BaseAction {

  @SerializedName("prescription")
  public JsonObject prescriptionObjectFull;

  public JsonObject prescriptionObject = new JsonObject();

  @Override
  public void parseJson(JsonObject jsonObject) {
    super.parseJson(jsonObject);

    if (!jsonObject.get("prescription").isJsonNull()) {
      JsonObject prescriptionJson = jsonObject.get("prescription").getAsJsonObject();
      prescriptionObjectFull = prescriptionJson;
      if (prescriptionObjectFull != null) {
        // Gson's add stores a JSON null when the source lacks a key, so all seven keys appear in
        // the copy; a repeated parse overwrites the same keys.
        prescriptionObject.add("l_sph", prescriptionObjectFull.get("l_sph"));
        prescriptionObject.add("l_cyl", prescriptionObjectFull.get("l_cyl"));
        prescriptionObject.add("l_axis", prescriptionObjectFull.get("l_axis"));
        prescriptionObject.add("r_sph", prescriptionObjectFull.get("r_sph"));
        prescriptionObject.add("r_cyl", prescriptionObjectFull.get("r_cyl"));
        prescriptionObject.add("r_axis", prescriptionObjectFull.get("r_axis"));
        prescriptionObject.add("pd", prescriptionObjectFull.get("pd"));
      }
    }
  }
}
